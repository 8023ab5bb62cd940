package com.welvavo.chessfimee.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.LaunchActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.StandInHost;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * The local server the app talks to during these tests; it is closed after each test.
     */
    private StandInHost standIn;
    private LaunchActivity home;
    /**
     * Kept so the sign-in screen's result can later be delivered back to home under the same
     * request.
     */
    private ShadowActivity.IntentForResult signInRequest;
    /**
     * Kept for tearDown, which takes the sign-in screen through pause, stop and destroy.
     */
    private ActivityController<SignInActivity> signInScreen;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInHost().withUrlList();
        home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        signInScreen.pause().stop().destroy();
        standIn.close();
        // FirebaseAuth and the static USER_INFO outlive a test, so both are cleared to let the
        // next test start signed out.
        FirebaseAuth.getInstance().signOut();
        BaseActivity.USER_INFO = null;
    }

    private View profile() {
        // The profile dialog is found by its fragment tag; requireView fails if the dialog has not
        // been shown yet.
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("profileFragment")).requireView();
    }

    /** From the home screen's profile, signs in with Google: Play services hands back the account. */
    private SignInActivity signInWithGoogle() throws Exception {
        home.findViewById(R.id.profile_image).performClick();
        // The profile dialog is only added once the main looper runs the pending fragment work.
        ShadowLooper.idleMainLooper();
        profile().findViewById(R.id.upgrade_layout).performClick();
        // Clicking upgrade starts the sign-in screen for a result; the request is captured rather
        // than launched.
        signInRequest = shadowOf(home).getNextStartedActivityForResult();
        // The sign-in screen is built from the captured intent, as the system would start it.
        signInScreen = Robolectric.buildActivity(SignInActivity.class, signInRequest.intent).setup();
        SignInActivity signIn = signInScreen.get();
        ShadowLooper.idleMainLooper();

        signIn.findViewById(R.id.google_plus_layout).performClick();
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        // The Google button must start the Google sign-in request under the request code the
        // activity checks.
        assertEquals(SignInActivity.RC_SIGN_IN_GOOGLE, google.requestCode);
        // The account's email and display name are what the later assertions compare against.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"1077\",\"tokenId\":\"google-id-token\","
                + "\"email\":\"magnus@chess.example\",\"displayName\":\"Magnus Carlsen\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"1077\",\"grantedScopes\":[]}");
        // The extras carry a success status and the account, the form in which a Google sign-in
        // result is read back from an intent.
        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS).putExtra("googleSignInAccount", account));
        // The server does not know the account yet, so the final registration asks for a nickname.
        StandInHost.waitFor(() -> signIn.findViewById(R.id.nickname_edit_text).isShown());
        return signIn;
    }

    /**
     * Fills the registration form and presses done; the country is chosen by its label's position
     * in the spinner's adapter.
     */
    private static void register(SignInActivity signIn, String nickname, String country) {
        ((EditText) signIn.findViewById(R.id.nickname_edit_text)).setText(nickname);
        Spinner countries = signIn.findViewById(R.id.country_spinner);
        countries.setSelection(((ArrayAdapter<String>) countries.getAdapter()).getPosition(country));
        signIn.findViewById(R.id.done_layout).performClick();
    }

    @Test
    public void aNewGoogleAccountRegistersWithItsNicknameAndCountryAndTheProfileShowsIt() throws Exception {
        SignInActivity signIn = signInWithGoogle();
        register(signIn, "magnus", "Norway");
        StandInHost.waitFor(signIn::isFinishing);
        // The sign-in screen finishes with this result code, which is then handed on to home as
        // is.
        assertEquals(16, shadowOf(signIn).getResultCode());
        assertEquals("magnus", BaseActivity.USER_INFO.getNickname());
        // Choosing Norway by name stores the country code no.
        assertEquals("no", BaseActivity.USER_INFO.getCountryCode());
        assertEquals("magnus@chess.example", BaseActivity.USER_INFO.getEmail());

        // Delivers the sign-in result to home as the framework would, with no data intent.
        shadowOf(home).receiveResult(signInRequest.intent, shadowOf(signIn).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("magnus", ((TextView) profile().findViewById(R.id.signed_account_nickname)).getText().toString());
        // After registration the profile shows the new nickname and the upgrade label.
        assertEquals(home.getString(R.string.upgrade), ((TextView) profile().findViewById(R.id.upgrade_textview)).getText().toString());
    }

    @Test
    public void aNicknameThatAnotherAccountHasIsRefused() throws Exception {
        // The server already holds magnus for another account, so the same nickname must be
        // refused.
        standIn.register("another-user", "magnus", "us");
        SignInActivity signIn = signInWithGoogle();
        register(signIn, "magnus", "Norway");
        TextInputLayout nickname = signIn.findViewById(R.id.text_input_layout_nickname);
        StandInHost.waitFor(() -> nickname.getError() != null);
        assertEquals(signIn.getString(R.string.nickname_already_exists), nickname.getError().toString());
        // The screen stays open so the user can pick another nickname.
        assertFalse(signIn.isFinishing());
    }
}
