/*
 * Connects the Facebook SDK login to Firebase through a hidden LoginButton in SignInActivity's
 * layout. The constructor registers a callback on that button through a CallbackManager, and
 * SignInActivity.onActivityResult feeds that manager. On a successful login the access token is
 * stored, an asynchronous Graph request copies the profile email into Config, and the token
 * becomes a Firebase credential passed to SignInActivity.signInWithCredential. Cancel and error
 * are only logged.
 */
package com.welvavo.chessfimee.signin;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.Log;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

public class SignInWithFacebook {

    private static final String TAG = SignInWithFacebook.class.getSimpleName();
    private final FirebaseAuth mAuth;

    /**
     * Replaced on each successful login; handleFacebookAccessToken and extractEmailAddress both
     * read it, so it must be set before either runs.
     */
    private AccessToken mAccessToken;
    private final SignInActivity mSignInActivity;
    private CallbackManager mCallbackManager;

    public SignInWithFacebook(FirebaseAuth FirebaseAuth, SignInActivity signInActivity){
        mSignInActivity = signInActivity;
        mAuth = FirebaseAuth;
        setupAuth();
    }

    /**
     * Looks up the hidden button through the activity, so it must run after the layout is
     * inflated. The email permission is what lets the Graph request return an email.
     */
    private void setupAuth() {
        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = mSignInActivity.findViewById(R.id.facebook_login_hidden_button);
        loginButton.setPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
                mAccessToken = loginResult.getAccessToken();
                handleFacebookAccessToken();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }
        });
    }

    /**
     * Shows the loading view, starts the email request, then starts the Firebase sign-in. The
     * Graph request runs asynchronously and nothing here waits for it, so Config's email can be
     * set before or after the credential sign-in completes.
     */
    private void handleFacebookAccessToken() {
        Log.d(TAG, "handleFacebookAccessToken:" + mAccessToken);
        mSignInActivity.setLoadingViewVisible(true);
        extractEmailAddress();

        AuthCredential credential = FacebookAuthProvider.getCredential(mAccessToken.getToken());
        mSignInActivity.signInWithCredential(credential);
    }

    /**
     * SignInActivity forwards non-Google activity results to this manager, which is how the
     * LoginButton result reaches the callback above.
     */
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void signOut(){
        // Facebook signout
        LoginManager.getInstance().logOut();
    }

    // Reads the email address from the Facebook profile and stores it in Config
    void extractEmailAddress() {
        GraphRequest request = GraphRequest.newMeRequest(
                mAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            Log.v("LoginActivity", response.toString());
                            // The response object can be null, for example when the Graph request
                            // fails; then nothing is stored.
                            if (object == null) return;
                            if (object.has("email")) {
                                Config.setProvidedEmail(object.getString("email"));
                            }
                        } catch (Throwable e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG, "onCompleted: ", e);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Asks only for id, name and email, but only email is read, and only when the response
        // contains it.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

}
