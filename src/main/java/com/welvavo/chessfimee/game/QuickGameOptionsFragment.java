package com.welvavo.chessfimee.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.api.model.GameTypeData;
import com.welvavo.chessfimee.api.model.QuickGameOptionsModel;
import com.welvavo.chessfimee.signin.SignInWithAnonymous;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick game: a grid of the time controls from the remote quick-game options, plus the custom
 * tile when the options allow it. A tile, or "create game" on the custom form, starts an online
 * game with a random opponent.
 */
public class QuickGameOptionsFragment extends DialogFragment implements View.OnClickListener {

    private static DialogFragment instance;
    private static final String TAG = "QuickGameOptionsFragment";
    private QuickGameHelper mQuickGameHelper;
    private View mLoadingView;
    private Context mContext;

    public static DialogFragment getInstance() {
        return instance;
    }

    public QuickGameOptionsFragment() {
        // Publishes this object through getInstance(). onDestroy clears it again.
        instance = this;
    }

    public QuickGameOptionsFragment(Context context) {
        mContext = context;
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        mQuickGameHelper = new QuickGameHelper(getActivity(), new CallbackStartGame() {
            @Override
            public void startCustomGame() {
                startGame(mQuickGameHelper.getSelectedTimeMSec(), mQuickGameHelper.getSelectedIncrementMSec());
            }

            @Override
            public void startQuickGame(QuickItem item) {
                startGame(Utils.minToMSec(item.getTimeMin()), Utils.secToMSec(item.getIncrementSec()));
            }
        });

        // Without options (not received yet) the grid stays empty.
        QuickGameOptionsModel optionsModel = Config.getQuickGameOptionsModel();
        if (optionsModel != null) {
            mQuickGameHelper.setQuickItemList(getQuickItems(optionsModel), optionsModel.getNumberOfColumns());
        }

        FirebaseCrashlytics.getInstance().log("Quick game options");
    }

    /**
     * One tile per time control in the options' order, then the custom tile last.
     */
    private List<QuickItem> getQuickItems(QuickGameOptionsModel optionsModel) {
        List<QuickItem> items = new ArrayList<>();
        if (optionsModel.getData() != null) {
            for (GameTypeData gameTypeData : optionsModel.getData()) {
                items.add(new QuickItem((long) gameTypeData.getTime(), (long) gameTypeData.getIncrement(), false));
            }
        }
        if (optionsModel.isCustomMenu()) {
            items.add(new QuickItem(0, 0, true));
        }
        return items;
    }

    /**
     * As in PlayWithFriendOptionsFragment: a user without a Firebase account signs in
     * anonymously first; otherwise the ID token is refreshed. Both go on to initStartGame.
     */
    private void startGame(final long time, final long increment) {
        setLoadingViewVisible(true);
        if (getBaseActivity().getUser_2() == null) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            new SignInWithAnonymous(firebaseAuth, getBaseActivity()).signIn(new CallbackUpdateToken() {
                @Override
                public void onSuccess(String token, String playerUid) {
                    initStartGame(token, time, increment);
                }

                @Override
                public void onFail() {
                    setLoadingViewVisible(false);
                }
            });
        } else {
            getBaseActivity().updateFirebaseUserIdToken(new CallbackUpdateToken() {
                @Override
                public void onSuccess(String token, String playerUid) {
                    initStartGame(token, time, increment);
                }

                @Override
                public void onFail() {
                    if (!getBaseActivity().isUserRegistered()) {
                        getBaseActivity().showSnackBarMessageIndefiniteTime(R.string.please_sign_in_to_start_game);
                    }
                    setLoadingViewVisible(false);
                }
            });
        }
    }

    /**
     * Builds the challenge from the chosen time (milliseconds), the rated box and the rating
     * range, and opens the online game, which looks for an opponent.
     */
    private void initStartGame(String idToken, long time, long increment) {
        try {
            long playerRating = Utils.getPlayerRating(Utils.msecToMin(time), Utils.msecToSec(increment));
            String json = Utils.getChallengeJsonStr(idToken, time, increment,
                    mQuickGameHelper.getSelectedPlayerSide(), mQuickGameHelper.getRatedValue(),
                    playerRating, mQuickGameHelper.getSelectedRatingMinRange(),
                    mQuickGameHelper.getSelectedRatingMaxRange(), null);
            getBaseActivity().switchToOnlineGameActivity(json);
        } catch (Throwable t) {
            Log.e(TAG, "initStartGame: ", t);
            FirebaseCrashlytics.getInstance().recordException(t);
            setLoadingViewVisible(false);
        }
    }

    private BaseActivity getBaseActivity() {
        if (mContext == null) {
            mContext = getContext();
        }
        return (BaseActivity) mContext;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_play_game, null);
        mQuickGameHelper.onCreateViews(view, Mode.QUICK);
        view.findViewById(R.id.back_button).setOnClickListener(this);
        view.findViewById(R.id.screen_wait).setVisibility(View.VISIBLE);
        mLoadingView = view.findViewById(R.id.loading_indicator_layout);
        setLoadingViewVisible(false);
        setCancelable(true);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onBackClick();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from sign-in the rated box may now be allowed; back from a game the indicator goes.
        mQuickGameHelper.onResume();
        setLoadingViewVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQuickGameHelper.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackClick();
        }
    }

    private boolean onBackClick() {
        dismiss();
        return true;
    }

    private void setLoadingViewVisible(boolean isVisible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
