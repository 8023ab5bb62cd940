/*
 * Shows the options dialog for starting a game with a friend and turns the chosen settings into an
 * online challenge. The QuickGameHelper, built in onCreate and bound to the layout in onCreateView
 * in PLAY_WITH_FRIEND mode, calls back startCustomGame when the player confirms. That callback
 * shows the loading indicator and gets an ID token, by anonymous sign-in or by a token refresh.
 * initStartGame then asks the host activity for a dynamic link, builds the challenge JSON from the
 * helper's selections and the link id, and switches to the online game activity. Every failure
 * path hides the loading indicator again.
 */
package com.welvavo.chessfimee.game;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.interfaces.CallbackGenerateDeepLink;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.signin.SignInWithAnonymous;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.MessageFormat;

public class PlayWithFriendOptionsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Each constructor overwrites this and onDestroy clears it, so getInstance returns the most
     * recently constructed fragment until it is destroyed, otherwise null.
     */
    private static DialogFragment instance;
    private static final String TAG = "PlayWithFriendOptionsFragment";
    private QuickGameHelper mQuickGameHelper;
    private View mLoadingView;
    /**
     * Set only by the second constructor; otherwise getBaseActivity fills it from getContext on
     * first use.
     */
    private Context mContext;

    public static DialogFragment getInstance() {
        return instance;
    }

    public PlayWithFriendOptionsFragment() {
        instance = this;
    }

    public PlayWithFriendOptionsFragment(Context context) {
        mContext = context;
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        // Created in onCreate so the helper exists before onCreateView calls onCreateViews on it;
        // only the custom-game callback does anything here.
        mQuickGameHelper = new QuickGameHelper(getActivity(), new CallbackStartGame() {
            @Override
            public void startCustomGame() {
                // Shown before the asynchronous token request; each failure branch below hides it
                // again.
                setLoadingViewVisible(true);
                // With no user object, an anonymous sign-in supplies the token and player uid;
                // otherwise the existing user's ID token is refreshed.
                if (getBaseActivity().getUser_2() == null) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    new SignInWithAnonymous(firebaseAuth, getBaseActivity()).signIn(new CallbackUpdateToken() {
                        @Override
                        public void onSuccess(String token, String playerUid) {
                            initStartGame(token, playerUid);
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
                            initStartGame(token, playerUid);
                        }

                        @Override
                        public void onFail() {
                            // Unregistered users also get an indefinite snackbar asking them to
                            // sign in; the indicator is hidden in both cases.
                            if (!getBaseActivity().isUserRegistered()) {
                                getBaseActivity().showSnackBarMessageIndefiniteTime(R.string.please_sign_in_to_start_game);
                            }
                            setLoadingViewVisible(false);
                        }
                    });
                }
            }

            @Override
            public void startQuickGame(QuickItem item) {
                // no need in this class
            }
        });

        FirebaseCrashlytics.getInstance().log("Play with friend options");
    }

    /**
     * Time and increment are read once into finals, so the link label and the challenge JSON use
     * the same values. Both catch blocks log, record to Crashlytics and hide the indicator so the
     * dialog can be used again. On success the indicator stays up; onResume hides it when the
     * dialog comes back.
     */
    private void initStartGame(String idToken, String playerUid) {
        try {
            final int time = mQuickGameHelper.getSelectedTimeMSec(), increment = mQuickGameHelper.getSelectedIncrementMSec();
            getBaseActivity().generatePlayWithFriendDynamicLink(getDisplayTime(time, increment), new CallbackGenerateDeepLink() {
                @Override
                public void onSuccess(Uri dynamicLink, String linkId) {
                    try {
                        // Rating is chosen from the selected time control in minutes and increment
                        // in seconds; the JSON also carries the side, rated flag, rating range and
                        // link id.
                        long playerRating = Utils.getPlayerRating(Utils.msecToMin(time), Utils.msecToSec(increment));
                        String dynamicLinkStr = dynamicLink.toString();
                        Log.i(TAG, "initStartGame: dynamic link = " + dynamicLinkStr + " id = " + linkId);
                        String json = Utils.getChallengeJsonStr(idToken, time, increment,
                                mQuickGameHelper.getSelectedPlayerSide(), mQuickGameHelper.getRatedValue(),
                                playerRating, mQuickGameHelper.getSelectedRatingMinRange(),
                                mQuickGameHelper.getSelectedRatingMaxRange(), linkId);
                        getBaseActivity().switchToOnlineGameActivity(json, dynamicLinkStr);
                    } catch (Throwable t) {
                        Log.e(TAG, "initStartGame: ", t);
                        FirebaseCrashlytics.getInstance().recordException(t);
                        setLoadingViewVisible(false);
                    }
                }

                @Override
                public void onFail() {
                    getBaseActivity().showSnackBarMessageIndefiniteTime(R.string.something_went_wrong);
                    setLoadingViewVisible(false);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "initStartGame: ", t);
            FirebaseCrashlytics.getInstance().recordException(t);
            setLoadingViewVisible(false);
        }
    }

    /**
     * Casts the stored context, so the host must be a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        if (mContext == null) {
            mContext = getContext();
        }
        return (BaseActivity) mContext;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used.
        View view = View.inflate(getContext(), R.layout.fragment_play_game, null);
        mQuickGameHelper.onCreateViews(view, Mode.PLAY_WITH_FRIEND);
        view.findViewById(R.id.back_button).setOnClickListener(this);
        view.findViewById(R.id.screen_wait).setVisibility(View.VISIBLE);
        // The loading overlay is looked up here and hidden at once, so the dialog opens without a
        // spinner.
        mLoadingView = view.findViewById(R.id.loading_indicator_layout);
        setLoadingViewVisible(false);
        setCancelable(true);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Routes the system back key through onBackClick, so it dismisses the dialog the same way
        // the back button does.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onBackClick();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any indicator left visible by a started or interrupted attempt when the dialog
        // resumes.
        setLoadingViewVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper and clears the static reference so getInstance no longer returns
        // this fragment.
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

    /**
     * mLoadingView is null until onCreateView runs, so calls made before then do nothing.
     */
    private void setLoadingViewVisible(boolean isVisible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the time-control label used for the link: if msecToMin gives 5 and msecToSec gives 3,
     * the result is "(5+3)". MessageFormat applies locale number formatting, so large values may
     * gain grouping separators.
     */
    public String getDisplayTime(long time, long increment) {
        return MessageFormat.format("({0}+{1})", Utils.msecToMin(time), Utils.msecToSec(increment));
    }
}
