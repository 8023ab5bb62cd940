package com.welvavo.chessfimee.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.LocalApiServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalApiServer();
    }

    @After
    public void tearDown() {
        server.close();
        FirebaseAuth.getInstance().signOut();
        BaseActivity.USER_INFO = null;
    }

    @Test
    public void aNewAccountIsRegisteredWithItsNicknameCountryAndEmail() throws Exception {
        server.replies.put("user_register", "{\"status\":200,\"message\":\"Registered\"}");
        server.replies.put("mobile_user_info", "{\"status\":200,\"data\":{\"userInfo\":{\"nickname\":\"magnus\",\"country_code\":\"no\"}}}");
        server.replies.put("user_update", "{\"status\":200,\"message\":\"Updated\"}");
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-id", null));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // As when the server does not know the account yet (checkUserAccount's onFail, which
        // Retrofit runs on the main thread on Android but on OkHttp's thread here).
        signIn.updateUIMode(UIMode.FINAL_REGISTRATION);
        // The Google account gave neither an email nor a phone number, so one is asked for.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.layout_email).getVisibility());

        EditText nickname = signIn.findViewById(R.id.nickname_edit_text);
        // Typed key by key, a space is dropped.
        for (String key : "mag nus".split("")) {
            nickname.append(key);
        }
        assertEquals("magnus", nickname.getText().toString());
        EditText email = signIn.findViewById(R.id.email_edit_text);
        email.setText("magnus@");
        signIn.findViewById(R.id.done_layout).performClick();
        assertEquals(signIn.getString(R.string.enter_valid_email),
                ((TextInputLayout) signIn.findViewById(R.id.text_input_layout_email)).getError().toString());

        email.setText("magnus@chess.example");
        Spinner country = signIn.findViewById(R.id.country_spinner);
        country.setSelection(((ArrayAdapter<String>) country.getAdapter()).getPosition("Norway"));
        signIn.findViewById(R.id.done_layout).performClick();
        for (int i = 0; i < 100 && !signIn.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        JSONObject sent = new JSONObject(server.body("user_register"));
        assertEquals(Config.getIdToken(), sent.getString("token"));
        assertEquals("magnus", sent.getString("nickname"));
        assertEquals("magnus@chess.example", sent.getString("email"));
        assertEquals("no", sent.getString("flag"));
        assertFalse(sent.has("file_url"));

        // Registered, the account's info is loaded and the screen closes.
        assertTrue(signIn.isFinishing());
        assertEquals(16, shadowOf(signIn).getResultCode());
        assertEquals("magnus", signIn.getPrefs().getString("USER_NICKNAME", null));
        assertEquals("magnus", BaseActivity.USER_INFO.getNickname());
    }
}
