/*
 * One page of the profile pager. The "position" argument picks games (0) or tournaments (any other
 * value), and the page lists them in a vertical RecyclerView or, when the list is empty, shows a
 * text saying there are none. Tapping a game opens it in the analysis screen and tapping a
 * tournament opens the tournament screen, closing the profile afterwards in both cases. The lists
 * and the owning ProfileFragment come only through the three-argument constructor, so an instance
 * made through the empty constructor has no content.
 */
package com.welvavo.chessfimee.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.LiveStreamActivity;
import com.welvavo.chessfimee.MainActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.model.GameModel;
import com.welvavo.chessfimee.api.model.TournamentModel;
import com.welvavo.chessfimee.game.OnlineGameActivity;
import com.welvavo.chessfimee.game.TournamentActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class ProfilePagerFragment extends Fragment {

    private static final String TAG = ProfilePagerFragment.class.getSimpleName();

    private ProfileFragment profileFragment;
    private List<TournamentModel> tournaments;
    private List<GameModel> games;
    private RecyclerView recyclerView;
    private Context mContext;

    public ProfilePagerFragment() {
        // required empty ctor by system
    }

    public ProfilePagerFragment(ProfileFragment profileFragment,
                                List<TournamentModel> tournaments, List<GameModel> userGames) {
        this.profileFragment = profileFragment;
        this.tournaments = tournaments;
        this.games = userGames;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: " + profileFragment);

        // Without the owning profile fragment, as after construction through the empty
        // constructor, no view is created.
        if (profileFragment == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_profile_pager, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        try {
            // A missing arguments bundle throws here; the catch below records it and the page
            // keeps its layout's default visibility.
            int tabPosition = getArguments().getInt("position");

            TextView noGames = view.findViewById(R.id.no_games);
            recyclerView = view.findViewById(R.id.profile_recyclerview);

            if (tabPosition == 0) {
                // Games
                if (!games.isEmpty()) {
                    recyclerView.setAdapter(new ProfileRecyclerViewAdapter(getContext(), games, new OnItemSelectedListener() {
                        @Override
                        public void onSelect(final int position) {
                            try {
                                // Leaves the current screen in a set order. In MainActivity the
                                // profile is dismissed first. Online game and tournament screens
                                // are finished before the analysis screen opens with this game's
                                // PGN, while a live stream screen is finished only after it opens.
                                // The profile is then dismissed.
                                if (getBaseActivity() instanceof MainActivity) {
                                    profileFragment.dismiss();
                                }

                                if (getBaseActivity() instanceof OnlineGameActivity || getBaseActivity() instanceof TournamentActivity) {
                                    getBaseActivity().finish();
                                }

                                getBaseActivity().switchToAnalysisActivity(games.get(position).getPgn());

                                if (getBaseActivity() instanceof LiveStreamActivity) {
                                    getBaseActivity().finish();
                                }

                                profileFragment.dismiss();
                            } catch (Throwable e) {
                                // Failures, such as a host that is not a BaseActivity, are only
                                // reported to Crashlytics, so the tap does nothing visible.
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }));

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                } else {
                    // Games tab
                    recyclerView.setVisibility(View.GONE);
                    noGames.setVisibility(View.VISIBLE);
                    noGames.setText(getString(R.string.no_games));
                }
            } else {
                // Tournaments
                if (tournaments.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    noGames.setVisibility(View.VISIBLE);
                    noGames.setText(getString(R.string.no_tournaments));
                } else {
                    recyclerView.setAdapter(new ProfileTournamentsAdapter(getContext(), tournaments, new OnItemSelectedListener() {
                        @Override
                        public void onSelect(int position) {
                            try {
                                // Every tournament row leads to the same screen; the tapped
                                // position is not used.
                                getBaseActivity().switchToTournamentActivity();

                                profileFragment.dismiss();
                            } catch (Throwable e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }));

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "initViews: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps the first non-null context and casts it to BaseActivity; a host of another type throws
     * ClassCastException, which each caller's catch records.
     */
    private BaseActivity getBaseActivity() {
        if (mContext == null) {
            mContext = getContext();
        }

        return ((BaseActivity) mContext);
    }
}
