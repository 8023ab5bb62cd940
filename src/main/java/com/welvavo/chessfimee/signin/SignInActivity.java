/*
 * Runs the sign-in screen and switches among three panels: provider buttons, code verification and
 * final registration. The current panel is kept in mUIMode and shown by updateUIMode. A button
 * click picks a RegistrationType, signs out any earlier session and hands off to the Google,
 * Facebook or phone-number helper built in setupAuth; the Google and Facebook helpers come back
 * through signInWithCredential. A successful credential sign-in goes to checkUserAccount, which
 * refreshes the ID token and asks the server for the user, then finishes, moves to final
 * registration, or signs out on error. setLoadingViewVisible is overridden so that during final
 * registration the loading view stays up until a nickname exists.
 */
package com.welvavo.chessfimee.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.login.widget.LoginButton;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ConfirmationDialog;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.interfaces.CallbackResponseMessage;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.api.model.RequestUserUpdateModel;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * SignInActivity.java class extends class(BaseActivity.java) done simple signIn
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SignInActivity.class.getSimpleName();
    private FirebaseAuth mAuth;
    /**
     * Request codes for startActivityForResult; RC_SIGN_IN_GOOGLE is passed by
     * SignInWithGoogle.signIn and matched again in onActivityResult.
     */
    public static final int RC_SIGN_IN_GOOGLE = 123;
    public static final int RC_SIGN_IN_FACEBOOK = 124;
    public static final int RC_SIGN_IN_PHONE_NUMBER = 125;

    /**
     * Static, so it outlives this instance and holds the last provider chosen; each provider click
     * sets it before its sign-in starts.
     */
    public static RegistrationType registrationType;

    /**
     * mFinalRegistration is built in initViews and mCodeVerification in setupAuth; both must exist
     * before updateUIMode runs, since it calls into whichever panel it shows.
     */
    private FinalRegistration mFinalRegistration;
    private CodeVerification mCodeVerification;

    private SignInWithGoogle mSignInWithGoogle;
    private SignInWithFacebook mSignInWithFacebook;
    private SignInWithPhoneNumber mSignInWithPhoneNumber;
    /**
     * Starts as MAIN and is changed only through updateUIMode, which the loading-view override
     * reads.
     */
    private UIMode mUIMode = UIMode.MAIN;

    private LinearLayout mContentMain, mContentCodeVerification, mContentFinalRegistration;
    /**
     * Set to false whenever this screen closes by the close button, by plain back navigation or in
     * onDestroy.
     */
    public static boolean IS_SHOWING;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen first opens, even if a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The translucent-status flag is cleared and system bar backgrounds are enabled because
        // setStatusBarColor only takes effect with that flag set.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.sigin_background));

        // Order matters: initViews finds the panels and builds FinalRegistration, setupAuth needs
        // the inflated layout for the helpers, and updateUIMode needs the panels and
        // CodeVerification from both.
        initViews();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        setupAuth();
        updateUIMode(UIMode.MAIN);
    }

    private void initViews() {
        TextView textView = findViewById(R.id.sign_in_privacy_view);

        final ClickableSpan clickTermOfUse = new ClickableSpan() {
            public void onClick(View widget) {
                openLink(Config.getTermsOfUseUrl());
            }
        };

        final ClickableSpan clickPrivacyPolicy = new ClickableSpan() {
            public void onClick(View widget) {
                openLink(Config.getPrivacyPolicyUrl());
            }
        };

        String[] urls = {
                getResources().getString(R.string.term_of_use),
                getResources().getString(R.string.privacy_policy)
        };
        ClickableSpan[] clickableSpans = {clickTermOfUse, clickPrivacyPolicy};

        // The two labels are put into the format string, and makeLinks then searches the formatted
        // text for the same labels, so urls[i] must pair with clickableSpans[i] (terms of use
        // first, privacy policy second).
        String text = String.format(getResources().getString(R.string.sign_in_privacy_text), urls[0], urls[1]);
        textView.setText(text);

        makeLinks(textView, urls, clickableSpans);

        mContentMain = findViewById(R.id.content_sign_in);
        mContentCodeVerification = findViewById(R.id.content_code_verification);
        mContentFinalRegistration = findViewById(R.id.content_final_registration);

        findViewById(R.id.close_layout).setOnClickListener(this);
        findViewById(R.id.facebook_layout).setOnClickListener(this);
        findViewById(R.id.google_plus_layout).setOnClickListener(this);
        findViewById(R.id.send_code_button).setOnClickListener(this);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.send_again_layout).setOnClickListener(this);
        findViewById(R.id.done_layout).setOnClickListener(this);

        if (Config.isValentine()) {
            ImageView imageIcon = findViewById(R.id.image_icon);
            imageIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chessify_icon_valentine));
        }

        mFinalRegistration = new FinalRegistration(this);
    }

    /**
     * Wraps the view's current text in a SpannableString and attaches each span to the first
     * occurrence of the matching link string, found with indexOf. Example: for the text "Accept
     * Terms and Privacy" and the link "Terms", the span covers indices 7 to 12. LinkMovementMethod
     * lets taps reach the spans, and the transparent highlight stops a colored box from showing
     * after a tap.
     */
    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setLinkTextColor(getResources().getColor(R.color.colorPrimaryGreen));
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Back steps out of the current panel instead of closing: code verification returns to the
     * main panel, and final registration asks for confirmation, then signs out and returns to
     * main.
     */
    public void onBackPressed() {
        if (mUIMode.equals(UIMode.CODE_VERIFICATION)) {
            updateUIMode(UIMode.MAIN);
        } else if (mUIMode.equals(UIMode.FINAL_REGISTRATION)) {
            showConfirmationDialog(new ConfirmationDialog.Callback() {
                @Override
                public void onPositiveButtonClick() {
                    signOut();
                    updateUIMode(UIMode.MAIN);
                }
            });
        } else {
            // On the main panel a visible loading view means a sign-in may be running, so leaving
            // asks for confirmation and signs out before finishing.
            if (isLoadingViewVisible()) {
                showConfirmationDialog(new ConfirmationDialog.Callback() {
                    @Override
                    public void onPositiveButtonClick() {
                        signOut();
                        finish();
                    }
                });
            } else {
                // IS_SHOWING is cleared only on a plain back, not on the confirmed-finish path
                // above, which is left to onDestroy.
                super.onBackPressed();
                IS_SHOWING = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_layout) {
            IS_SHOWING = false;
            SignInActivity.this.finish();
        } else if (id == R.id.facebook_layout) {
            registrationType = RegistrationType.FACEBOOK;
            signOut();
            setLoadingViewVisible(true);
            LoginButton loginButton = findViewById(R.id.facebook_login_hidden_button);
            loginButton.performClick();

        } else if (id == R.id.google_plus_layout) {
            // The account picker's result arrives in onActivityResult under RC_SIGN_IN_GOOGLE.
            registrationType = RegistrationType.GOOGLE;
            signOut();
            setLoadingViewVisible(true);
            mSignInWithGoogle.signIn();
        } else if (id == R.id.send_code_button) {
            registrationType = RegistrationType.PHONE_NUMBER;
            // An invalid number returns here, after only registrationType has changed; the panel
            // and loading view stay as they were.
            if (!mSignInWithPhoneNumber.validatePhoneNumber()) return;

            signOut();
            setLoadingViewVisible(true);
            mSignInWithPhoneNumber.startPhoneNumberVerification();
            updateUIMode(UIMode.CODE_VERIFICATION);
        } else if (id == R.id.send_again_layout) {
            // Resending needs a valid number too, and it clears any partly typed code before the
            // new one is sent.
            if (!mSignInWithPhoneNumber.validatePhoneNumber()) return;
            mCodeVerification.clearInputCode();
            mSignInWithPhoneNumber.resendVerificationCode();
        } else if (id == R.id.back_layout) {
            updateUIMode(UIMode.MAIN);
        } else if (id == R.id.done_layout) {
            mFinalRegistration.sendRegisterRequest();
        }
    }

    /**
     * Shows exactly one of the three panels and runs that panel's entry step. mUIMode is assigned
     * first so that setLoadingViewVisible(false) in the MAIN case sees MAIN and is not blocked by
     * the final-registration rule.
     */
    void updateUIMode(UIMode uiMode) {
        mUIMode = uiMode;
        int mainVisibility = View.GONE;
        int codeVerificationVisibility = View.GONE;
        int finalRegistrationVisibility = View.GONE;
        switch (uiMode) {
            case CODE_VERIFICATION:
                codeVerificationVisibility = View.VISIBLE;
                // Entering verification wipes any old code and moves focus to the code input.
                mCodeVerification.clearInputCode();
                mCodeVerification.startFocus();
                break;
            case FINAL_REGISTRATION:
                finalRegistrationVisibility = View.VISIBLE;
                mFinalRegistration.updateUI();
                break;
            case MAIN:
            default:
                mainVisibility = View.VISIBLE;
                setLoadingViewVisible(false);
                break;
        }
        mContentMain.setVisibility(mainVisibility);
        mContentCodeVerification.setVisibility(codeVerificationVisibility);
        mContentFinalRegistration.setVisibility(finalRegistrationVisibility);
    }


    /**
     * All three helpers share one FirebaseAuth instance, so signOut here ends the same session
     * they sign in to. CodeVerification's callback forwards each entered code to the phone helper.
     */
    private void setupAuth() {
        mAuth = FirebaseAuth.getInstance();
        mSignInWithGoogle = new SignInWithGoogle(mAuth, this);
        mSignInWithFacebook = new SignInWithFacebook(mAuth, this);
        mSignInWithPhoneNumber = new SignInWithPhoneNumber(mAuth, this);
        View viewCodeVerification = findViewById(R.id.content_code_verification);
        mCodeVerification = new CodeVerification(this, viewCodeVerification, code -> mSignInWithPhoneNumber.verifyPhoneNumberWithCode(code));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts phone verification when the phone helper still reports one in progress and the
        // number still validates.
        if (mSignInWithPhoneNumber.isVerificationInProgress() && mSignInWithPhoneNumber.validatePhoneNumber()) {
            mSignInWithPhoneNumber.startPhoneNumberVerification();
        }

        // Hides the keyboard each time the activity becomes visible again.
        hideSoftKeyboard();
    }

    /**
     * Hides the loading view and only logs the user's fields; a null user is logged as not signed
     * in.
     */
    protected void updateUI(FirebaseUser user) {
        setLoadingViewVisible(false);
        if (user != null) {
            String name = user.getDisplayName();
            String email = user.getEmail();
            String phone = user.getPhoneNumber();
            String uid = user.getUid();
            Log.i(TAG, "updateUI: USER SIGNED IN : name=" + name + " email=" + email + " uid =" + uid + " phone=" + phone);
        } else {
            Log.w(TAG, "updateUI: USER NOT SIGN IN");
        }
    }

    /**
     * Ends the Firebase session and both provider sessions, so the next provider click does not
     * pick up an earlier account.
     */
    public void signOut() {
        mAuth.signOut();
        mSignInWithGoogle.signOut();
        mSignInWithFacebook.signOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                mSignInWithGoogle.firebaseAuth(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                updateUI(null);
            }
        } else {
            // Every other request code goes to the Facebook CallbackManager, which delivers the
            // hidden LoginButton's result to the callback registered in SignInWithFacebook.
            mSignInWithFacebook.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the Google and Facebook helpers. The listener is bound to this activity, so Play
     * services removes it when the activity stops. Success continues to checkUserAccount; failure
     * signs out of every provider and hides the loading view. Any exception thrown while starting
     * the call is only logged.
     */
    protected void signInWithCredential(final AuthCredential credential) {
        try {
            setLoadingViewVisible(true);
            mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:verified");
                        FirebaseUser user = mAuth.getCurrentUser();
                        checkUserAccount(user);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "Authentication Failed. signInWithCredential:failure", task.getException());
                        // A user-collision failure, such as an email already linked to another
                        // sign-in method, also gets an indefinite snackbar before the reset below.
                        if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                            showSnackBarMessageIndefiniteTime(R.string.you_already_signed_in_with_same_account);
                        }
                        signOut();
                        updateUI(null);
                        setLoadingViewVisible(false);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "signInWithCredential: ", e);
        }
    }

    /**
     * Chains the calls: refresh the Firebase ID token, then userInfoRequest with it. On success it
     * welcomes the user, sends a profile update and finishes, after an optional tournament step.
     * onFail opens final registration, and onError signs out and closes. If the token refresh
     * fails, only the loading view is hidden.
     */
    public void checkUserAccount(final FirebaseUser user) {
        setLoadingViewVisible(true);
        updateFirebaseUserIdToken(new CallbackUpdateToken() {
            @Override
            public void onSuccess(final String token, String refreshedToken) {
                userInfoRequest(token, new CallbackResponse() {
                    @Override
                    public void onSuccess() {
                        showSnackBarMessageIndefiniteTime(R.string.sign_in_welcome);
                        // Prefers the photo URL the server already has; when it is null or empty,
                        // the provider photo from Utils.getUserPhotoUrlHighQuality is used.
                        String imageUrl = TextUtils.isEmpty(USER_INFO.getPhotoUrl()) ? Utils.getUserPhotoUrlHighQuality(user) : USER_INFO.getPhotoUrl();

                        RequestUserUpdateModel model = new RequestUserUpdateModel(token, user.getDisplayName(), null, getAvailableEmailAddress(user), user.getPhoneNumber(), USER_INFO.getCountryCode(), imageUrl);
                        // Sent with a null callback, so nothing below waits for the update to
                        // finish.
                        userUpdateRequest(model, null);

                        // When a tournament applies, the guest ID is updated and the user info
                        // refreshed before finishing. All three outcomes of the refresh end with
                        // updateUI and finish, and only success may show the server message.
                        if (isTournamentAvailableForCurrentUser()) {
                            updateGuestIdRequest(token, Config.getTournamentToken(), Config.getTournamentId(), new CallbackResponseMessage() {
                                @Override
                                public void onReceive(final String msg, final boolean shouldShowMsg) {
                                    updateUserInfo(new CallbackResponse() {
                                        @Override
                                        public void onSuccess() {
                                            if (shouldShowMsg)
                                                showSnackBarMessageIndefiniteTime(msg);
                                            updateUI();
                                            finish();
                                        }

                                        @Override
                                        public void onFail() {
                                            updateUI();
                                            finish();
                                        }

                                        @Override
                                        public void onError() {
                                            updateUI();
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            // No tournament: the screen closes right after the welcome message and
                            // the update request.
                            finish();
                        }

                    }

                    @Override
                    public void onFail() {
                        Log.w(TAG, "onFail: checkUserAccount");
                        updateUIMode(UIMode.FINAL_REGISTRATION);
                        // Calls the base method directly because mUIMode is already
                        // FINAL_REGISTRATION, and the override would ignore a hide until a
                        // nickname exists.
                        SignInActivity.super.setLoadingViewVisible(false);
                    }

                    @Override
                    public void onError() {
                        // A server error closes the screen signed out, so the user does not stay
                        // signed in to Firebase without a server account.
                        Log.w(TAG, "onError: checkUserAccount");
                        SignInActivity.super.setLoadingViewVisible(false);
                        showSnackBarMessageIndefiniteTime(R.string.sorry_server_unavailable);
                        signOut();
                        SignInActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFail() {
                // Token refresh failed: only the loading view is hidden, and the user stays on the
                // current panel.
                SignInActivity.this.setLoadingViewVisible(false);
            }
        });
    }

    /**
     * The callback runs only for the positive button; no negative action is given.
     */
    private void showConfirmationDialog(ConfirmationDialog.Callback callback) {
        ConfirmationDialog.create(this, getResources().getString(R.string.are_you_sure_dialog), null, callback, null);
    }

    public FinalRegistration getFinalRegistration() {
        return mFinalRegistration;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IS_SHOWING = false;
    }

    @Override
    protected void onResume() {
        // Read before super.onResume() and restored after it, so resuming leaves the loading view
        // as it was. The restore goes through the override below.
        boolean isLoadingViewVisible = isLoadingViewVisible();
        super.onResume();
        // Restore the loading view state it had before resuming
        setLoadingViewVisible(isLoadingViewVisible);
    }


    /**
     * Example: with mUIMode FINAL_REGISTRATION and nickNameExists false, a call with false is
     * dropped and a call with true goes through; in any other mode both pass.
     */
    public void setLoadingViewVisible(boolean visible) {
        // In final registration the loading view is only hidden once the nickname exists
        if (!UIMode.FINAL_REGISTRATION.equals(mUIMode) || visible || FinalRegistration.nickNameExists)
            super.setLoadingViewVisible(visible);
    }

    /**
     * Acts only when some view has focus, since its window token is needed. Any failure is logged
     * and sent to Crashlytics rather than thrown.
     */
    public void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Throwable e) {
            Log.e(TAG, "hideSoftKeyboard: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
