package com.welvavo.chessfimee.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.AboutActivity;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.LocalApiServer;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.limits.AvailablePackage;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    private static final String USER = "{\"nickname\":\"magnus\",\"full_name\":\"Magnus Carlsen\",\"email\":\"magnus@chess.example\","
            + "\"country_code\":\"no\",\"rating\":[2830,2820,2810],\"tournaments\":{\"42\":{\"start_date\":\"2024-03-01\"},\"7\":\"closed\"},"
            + "\"limits\":{\"stockfish_analysis\":\"0\",\"consumable_analysis\":\"3\"},"
            + "\"android_sub\":{\"product_id\":\"goldyear\",\"active\":\"true\"}}";

    private LocalApiServer server;
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        server = new LocalApiServer();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-id", null));
    }

    @After
    public void tearDown() {
        server.close();
        FirebaseAuth.getInstance().signOut();
        BaseActivity.USER_INFO = null;
    }

    /**
     * Task listeners run on the main looper, the server's replies on OkHttp's threads, and Picasso
     * batches its results for 200 ms of the looper clock.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Loads the signed-in user's info as the app does, and tells whether it succeeded. */
    private boolean updateUserInfo() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] success = new boolean[1];
        about.updateUserInfo(new CallbackResponse() {
            @Override
            public void onSuccess() {
                success[0] = true;
                done.countDown();
            }

            @Override
            public void onFail() {
                done.countDown();
            }

            @Override
            public void onError() {
                done.countDown();
            }
        });
        waitFor(() -> done.getCount() == 0);
        return success[0];
    }

    @Test
    public void theServersUserInfoSetsTheSubscriptionAndFillsTheProfileForm() throws Exception {
        server.replies.put("mobile_user_info", "{\"status\":200,\"data\":{\"userInfo\":" + USER + ",\"games\":[]}}");
        assertTrue(updateUserInfo());
        assertEquals(Config.getIdToken(), server.token("mobile_user_info"));

        assertEquals(AvailablePackage.GOLD, Config.getAvailablePackage());
        assertTrue(Config.isSubscribedToPackage("goldyear"));
        assertTrue(BaseActivity.USER_INFO.getTournaments().has("42"));
        // A rapid game's challenge carries the rapid rating.
        assertEquals(2820, Utils.getPlayerRating(15, 10));

        about.switchToEditProfilePage();
        ShadowLooper.idleMainLooper();
        DialogFragment profile = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("editProfileFragment");
        assertEquals("magnus", ((TextView) profile.requireView().findViewById(R.id.text_edit_nickname)).getText().toString());
        Spinner country = profile.requireView().findViewById(R.id.spinner_country);
        assertEquals(250, country.getCount());
        assertEquals("Norway", country.getSelectedItem());

        // The avatar, until the user has a photo, is the placeholder cut to a ringed circle.
        ImageView avatar = profile.requireView().findViewById(R.id.account_image_edit);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap circle = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(96, circle.getWidth());
        assertEquals(0, circle.getPixel(2, 2) >>> 24);
        assertEquals(about.getColor(R.color.dark_green_light_grey), circle.getPixel(1, 48));
        assertEquals(0xFF, circle.getPixel(48, 48) >>> 24);

        // Saving sends the edited profile, the country as its lowercase code.
        server.replies.put("user_update", "{\"status\":204,\"message\":\"No changes\"}");
        country.setSelection(((ArrayAdapter<String>) country.getAdapter()).getPosition("Germany"));
        profile.requireView().findViewById(R.id.save_button).performClick();
        waitFor(() -> server.received("user_update"));
        assertEquals(Config.getIdToken(), server.token("user_update"));
        JSONObject sent = new JSONObject(server.body("user_update"));
        assertEquals("de", sent.getString("flag"));
        assertEquals("Magnus Carlsen", sent.getString("full_name"));
        assertEquals("magnus@chess.example", sent.getString("email"));
        assertFalse(sent.has("nickname"));
    }

    @Test
    public void aFailedReplySignsTheUserOutAndSaysSo() throws Exception {
        server.replies.put("mobile_user_info", "{\"status\":200,\"data\":{\"userInfo\":" + USER + "}}");
        assertTrue(updateUserInfo());
        server.replies.put("mobile_user_info", "{\"status\":401,\"message\":\"Invalid token\"}");
        assertFalse(updateUserInfo());

        waitFor(() -> !about.isUserRegistered());
        assertNull(BaseActivity.USER_INFO);
        assertEquals(AvailablePackage.FREE_UNREGISTERED, Config.getAvailablePackage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.automatic_sign_out_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
