/*
 * Signs in to Firebase anonymously. On success it hands the caller's CallbackUpdateToken to
 * BaseActivity.updateFirebaseUserIdToken, which delivers the refreshed ID token; on failure it
 * signs out and reports onFail. The completion listener is bound to the given activity, so it is
 * removed if that activity stops first.
 */
package com.welvavo.chessfimee.signin;

import androidx.annotation.NonNull;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.utils.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class SignInWithAnonymous {
    private static final String TAG = SignInWithAnonymous.class.getSimpleName();
    private final BaseActivity mBaseActivity;
    private final FirebaseAuth mAuth;


    public SignInWithAnonymous(FirebaseAuth FirebaseAuth, BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mAuth = FirebaseAuth;
    }

    public void signIn(final CallbackUpdateToken callback) {
        mAuth.signInAnonymously()
                .addOnCompleteListener(mBaseActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Only failure checks the callback for null; onFail is skipped when none
                        // was given, after the Firebase sign-out.
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d(TAG, "signInAnonymously:verified");
                            mBaseActivity.updateFirebaseUserIdToken(callback);
                        } else {
                            // If sign in fails, don't display a message to the user.
                            signOut();
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    }
                });
    }

    private void signOut() {
        mAuth.signOut();
    }

}
