/*
 * Wraps Google Sign-In for SignInActivity. The client asks for an ID token for the web client ID
 * plus the email, and signIn launches the account picker under RC_SIGN_IN_GOOGLE.
 * SignInActivity.onActivityResult passes the returned account to firebaseAuth, which stores the
 * email in Config and exchanges the ID token for a Firebase credential handled by
 * SignInActivity.signInWithCredential.
 */
package com.welvavo.chessfimee.signin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.Log;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class SignInWithGoogle {

    private static final String TAG = SignInWithGoogle.class.getSimpleName();
    private GoogleSignInClient mGoogleSignInClient;
    private final FirebaseAuth mAuth;
    private final SignInActivity mSignInActivity;

    public SignInWithGoogle(FirebaseAuth FirebaseAuth, SignInActivity signInActivity) {
        mSignInActivity = signInActivity;
        mAuth = FirebaseAuth;
        setupAuth();
    }

    private void setupAuth() {
        // requestIdToken is needed for acct.getIdToken() in firebaseAuth to return a token
        // Firebase accepts; requestEmail makes acct.getEmail() available for Config.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mSignInActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mSignInActivity, gso);
    }

    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mSignInActivity.startActivityForResult(signInIntent, SignInActivity.RC_SIGN_IN_GOOGLE);
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    /**
     * Shows the loading view before the credential sign-in. The credential is built from the ID
     * token alone, with null for the access token.
     */
    public void firebaseAuth(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuth:" + acct.getId());
        mSignInActivity.setLoadingViewVisible(true);
        Config.setProvidedEmail(acct.getEmail());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mSignInActivity.signInWithCredential(credential);
    }

    private void revokeAccess() {
        // Google revoke access
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(mSignInActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Clears the Google client's signed-in account. The listener is empty, so completion is not
     * awaited before the next sign-in.
     */
    public void signOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener(mSignInActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

}
