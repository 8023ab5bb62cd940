/*
 * Verifies a phone number by SMS in a full-screen dialog and links it to the signed-in Firebase
 * user. Creating the view builds the verification callbacks, then requests a code for the number
 * given to setPhoneNumber. onCodeSent stores the verification id and resend token, which the typed
 * code and the send-again button later use. A typed code, or a credential from automatic
 * verification, is linked to the current user, and the outcome goes to the CallbackResult set
 * through setCallback.
 */
package com.welvavo.chessfimee.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.signin.CodeVerification;
import com.welvavo.chessfimee.utils.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneVerificationDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = PhoneVerificationDialog.class.getSimpleName();

    /**
     * Set by the constructor and cleared in onDestroy, so it holds the most recently constructed
     * dialog that has not been destroyed.
     */
    private static DialogFragment instance;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Set by onCodeSent; the code the user types is paired with it to build the credential.
     */
    private String mVerificationId;
    /**
     * Also set by onCodeSent and passed to the resend request.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private CodeVerification mCodeVerification;
    private CallbackResult mCallbackResult;
    private String mPhoneNumber;

    /**
     * verified follows a successful link, including one after automatic verification. failed
     * follows a verification error or a failed link.
     */
    public interface CallbackResult {
        void verified();

        void failed();
    }

    public static DialogFragment getInstance() {
        return instance;
    }

    /**
     * Creates new instance of PhoneVerificationDialog
     *
     * @return dialog where the phone number is verified
     */
    public static PhoneVerificationDialog newInstance() {

        return new PhoneVerificationDialog();
    }

    public PhoneVerificationDialog() {
        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setStyle(STYLE_NORMAL, R.style.FUllScreenDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initViews must run before startPhoneNumberVerification because it creates mCallbacks,
        // which the request needs. setPhoneNumber and setCallback have to be called before the
        // view is created, since the request reads the number and the callbacks report to
        // mCallbackResult.
        View view = inflater.inflate(R.layout.content_code_verification, container, false);
        initViews(view);
        startPhoneNumberVerification();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Send again clears the typed digits before requesting a new code; back closes the dialog
        // without reporting to the callback.
        if (v.getId() == R.id.send_again_layout) {
            mCodeVerification.clearInputCode();
            resendVerificationCode();
        } else if (v.getId() == R.id.back_layout) {
            getDialog().dismiss();
        }
    }

    private void initViews(View view) {
        mCodeVerification = new CodeVerification(getActivity(), view,
                code -> linkPhoneNumberWithCredential(PhoneAuthProvider.getCredential(mVerificationId, code)));
        mCodeVerification.clearInputCode();

        view.findViewById(R.id.send_again_layout).setOnClickListener(this);
        view.findViewById(R.id.back_layout).setOnClickListener(this);
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                String smsCode = credential.getSmsCode();
                Log.d(TAG, "onVerificationCompleted:" + credential + " CODE = " + smsCode);
                // Linking registers its listener against the activity, so it is skipped when the
                // fragment is no longer attached.
                if (getActivity() != null) {
                    linkPhoneNumberWithCredential(credential);
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                // Both toasts check for a detached activity. Both error kinds, and any
                // other, end in failed().
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Invalid phone number.", Toast.LENGTH_LONG).show();
                    }
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.quota_exceeded), Toast.LENGTH_LONG).show();
                    }
                }
                mCallbackResult.failed();
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + verificationId);
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };
    }

    /**
     * Requires a signed-in user, because getCurrentUser() is dereferenced directly. The listener
     * is tied to the activity, so Firebase removes it when that activity stops and no result is
     * reported after that.
     */
    private void linkPhoneNumberWithCredential(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            mCallbackResult.verified();
                        } else {
                            mCallbackResult.failed();
                        }
                    }
                });
    }

    public void setCallback(CallbackResult callbackResult) {
        mCallbackResult = callbackResult;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * Asks Firebase to send a code to the stored number, waiting up to 60 seconds for automatic
     * retrieval; results arrive through mCallbacks.
     */
    private void startPhoneNumberVerification() {
        String mPhoneNumber = this.mPhoneNumber;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mPhoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),        // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Same request as startPhoneNumberVerification plus the token from the last onCodeSent, which
     * lets Firebase send another SMS for the same number.
     */
    private void resendVerificationCode() {
        String mPhoneNumber = this.mPhoneNumber;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mPhoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),        // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                mResendToken);      // ForceResendingToken from callbacks
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
    }
}
