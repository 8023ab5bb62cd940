/*
 * Drives Firebase phone-number sign-in for SignInActivity. The constructor looks up the country
 * picker and phone field in the activity's layout and builds the verification callbacks, so the
 * activity must already have its content view set. startPhoneNumberVerification sends the country
 * code plus the typed number to PhoneAuthProvider. The callbacks then either sign in at once with
 * an instant credential, or store the verification id and resend token for a later
 * verifyPhoneNumberWithCode or resendVerificationCode. Every path ends in
 * signInWithPhoneAuthCredential, which hands the Firebase user to the activity's account check or
 * reports an invalid code.
 */
package com.welvavo.chessfimee.signin;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

public class SignInWithPhoneNumber {

    private static final String TAG = SignInWithPhoneNumber.class.getSimpleName();

    private final FirebaseAuth mAuth;

    private final SignInActivity mSignInActivity;

    private CountryCodePicker mCountryCodePicker;

    private EditText mPhoneNumberField;

    /**
     * True from the moment a verification request is sent until the callbacks report completion or
     * failure; the activity can read or reset it through the accessors below.
     */
    private boolean mVerificationInProgress = false;

    /**
     * Set by onCodeSent and combined with the typed SMS code in verifyPhoneNumberWithCode; it is
     * null until a code has been sent.
     */
    private String mVerificationId;
    /**
     * Token from onCodeSent that lets resendVerificationCode ask for a new SMS for the same
     * number.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * Applied to the full string from getPhoneNumber, which includes the plus sign and country
     * code, so "+1" followed by "5551234" has length 9 and just passes before the picker's own
     * validity check runs.
     */
    private static final int MINIMUM_PHONE_NUMBER_LENGTH = 9;

    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;

    public SignInWithPhoneNumber(FirebaseAuth mAuth, SignInActivity signInActivity) {
        mSignInActivity = signInActivity;
        this.mAuth = mAuth;
        setupAuth();
    }

    private void setupAuth() {
        mCountryCodePicker = mSignInActivity.findViewById(R.id.ccp);
        mPhoneNumberField = mSignInActivity.findViewById(R.id.phone_edit_text);
        // Linking the field lets the picker judge the typed digits against the selected country,
        // which validatePhoneNumber relies on through isValidFullNumber.
        mCountryCodePicker.registerCarrierNumberEditText(mPhoneNumberField);

        mPhoneNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // One callbacks object serves both the first request and every resend, so each SMS round
        // reports back here.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                mVerificationInProgress = false;
                String code = credential.getSmsCode();
                Log.d(TAG, "onVerificationCompleted:" + credential);

                // An instant or auto-retrieved credential may carry the SMS code; if it does, the
                // code is rebuilt into a credential with the stored verification id, otherwise the
                // given credential is signed in directly.
                if (code != null) {
                    verifyPhoneNumberWithCode(code);
                } else {
                    signInWithPhoneAuthCredential(credential);
                }


            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);
                mVerificationInProgress = false;

                // Invalid-credential failures mark the phone field, quota failures show a toast,
                // and any failure returns the activity to MAIN mode so the number can be entered
                // again.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    mPhoneNumberField.setError("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(mSignInActivity, "Quota exceeded.", Toast.LENGTH_SHORT).show();
                }
                mSignInActivity.updateUIMode(UIMode.MAIN);
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                mVerificationId = verificationId;
                mResendToken = token;
                // Only hides the loading view; the stored id and token carry the flow into the
                // code entry step.
                mSignInActivity.setLoadingViewVisible(false);

            }
        };

    }

    /**
     * On success the signed-in user goes to the activity for the registration check; on failure an
     * invalid code shows an indefinite snackbar, and the loading view is hidden for every failure.
     * Tying the listener to the activity drops it when the activity stops.
     */
    private void signInWithPhoneAuthCredential(@NonNull PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(mSignInActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull final Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:verified");
                            FirebaseUser user = task.getResult().getUser();
                            //Check if the user is already registered
                            mSignInActivity.checkUserAccount(user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());

                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                mSignInActivity.showSnackBarMessageIndefiniteTime(mSignInActivity.getString(R.string.invalid_code));
                            }
                            mSignInActivity.setLoadingViewVisible(false);
                        }
                    }
                });
    }

    /**
     * Requests an SMS with a 60 second timeout; an empty field yields an empty string here, so
     * validatePhoneNumber is the place that rejects it.
     */
    void startPhoneNumberVerification() {
        String phoneNumber = getPhoneNumber();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                mSignInActivity,
                mCallbacks);

        mVerificationInProgress = true;
    }

    /**
     * Depends on onCodeSent having stored mVerificationId.
     */
    public void verifyPhoneNumberWithCode(String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Same 60 second request as startPhoneNumberVerification but with the stored resend token, so
     * it also depends on onCodeSent having run.
     */
    public void resendVerificationCode() {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                getPhoneNumber(),
                60,
                TimeUnit.SECONDS,
                mSignInActivity,
                mCallbacks,
                mResendToken);
    }

    public boolean isVerificationInProgress() {
        return mVerificationInProgress;
    }

    public void setVerificationInProgress(boolean mVerificationInProgress) {
        this.mVerificationInProgress = mVerificationInProgress;
    }

    /**
     * Rejects an empty or too-short number first, then asks the picker whether the full number is
     * valid for the chosen country; either failure puts the same error on the field.
     */
    public boolean validatePhoneNumber() {
        String phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < MINIMUM_PHONE_NUMBER_LENGTH) {
            mPhoneNumberField.setError(mSignInActivity.getResources().getString(R.string.invalid_phone_number));
            return false;
        }
        if (!mCountryCodePicker.isValidFullNumber()) {
            mPhoneNumberField.setError(mSignInActivity.getResources().getString(R.string.invalid_phone_number));
            return false;
        }
        return true;
    }

    /**
     * Adds the picker's plus-prefixed country code only when text was typed, so an empty field
     * yields an empty string instead of a bare country code.
     */
    private String getPhoneNumber() {
        String phoneNumberFieldText = mPhoneNumberField.getText().toString();
        String phoneNumber = "";
        if (!TextUtils.isEmpty(phoneNumberFieldText))
            phoneNumber = mCountryCodePicker.getSelectedCountryCodeWithPlus() + phoneNumberFieldText;
        return phoneNumber;
    }

}
