/*
 * Robolectric tests of the profile screens: a tournament row on the profile pager, the
 * account-photo camera after the camera permission result, and the image picker that hands back a
 * saved copy of a picked photo. Each test drives the AboutActivity built for its test instance.
 * Each test checks what the screens start through the shadow's recorded started-for-result
 * intents, and builds the next screen from that intent by hand.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.api.model.TournamentModel;
import com.welvavo.chessfimee.game.TournamentActivity;
import com.welvavo.chessfimee.profile.ProfileFragment;
import com.welvavo.chessfimee.profile.ProfilePagerFragment;
import com.welvavo.chessfimee.profile.camera.AccountImageCamera;
import com.welvavo.chessfimee.profile.camera.AccountImagePickerActivity;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own fully set-up
     * AboutActivity to host fragments and receive permission results.
     */
    private final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

    @Test
    public void theProfilesTournamentRowsShowTheirDateAndOpenTheTournaments() {
        // Gson fills only start_date and every other field keeps its default, which is all the row
        // needs to show a date.
        TournamentModel tournament = new Gson().fromJson("{\"start_date\":\"2024-03-01\"}", TournamentModel.class);
        // The page gets one tournament and an empty second list; the test relies on the position
        // argument 1 set below making the page show the tournament list.
        ProfilePagerFragment page = new ProfilePagerFragment(new ProfileFragment(), Arrays.asList(tournament), new ArrayList<>());
        Bundle args = new Bundle();
        args.putInt("position", 1);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously so requireView works, and idling the main
        // looper lets the RecyclerView lay out its rows; without it findViewByPosition(0) would
        // return null.
        about.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView rows = page.requireView().findViewById(R.id.profile_recyclerview);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("2024-03-01", ((TextView) row.findViewById(R.id.tournament_date)).getText().toString());
        // Robolectric records the started activity instead of launching it, so the click is
        // checked by reading the next started-for-result entry from the shadow.
        row.performClick();
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(TournamentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.TOURNAMENTS_REQ_CODE, started.requestCode);
    }

    @Test
    public void theProfilePhotoCameraOpensOnceTheCameraIsAllowed() {
        // Granting through the application shadow makes permission checks pass, and calling
        // onRequestPermissionsResult directly stands for the user allowing the dialog under the
        // edit-profile request code.
        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE);
        about.onRequestPermissionsResult(BaseActivity.CAMERA_EDIT_PROFILE_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(AccountImageCamera.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.ACCOUNT_IMAGE_CAMERA_REQ_CODE, started.requestCode);

        // Robolectric has no camera device to take the photo with.
        AccountImageCamera camera = Robolectric.buildActivity(AccountImageCamera.class, started.intent).setup().get();
        // Tapping the shutter with no camera ends in a snackbar with the connection failure text,
        // which only appears once the looper is idled.
        camera.findViewById(R.id.take_photo_fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(camera.getString(R.string.failed_to_connect_to_camera),
                ((TextView) camera.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aPickedPhotoGoesBackAsASavedCopy() {
        // As the edit-profile dialog starts it.
        AccountImagePickerActivity picker = Robolectric.buildActivity(AccountImagePickerActivity.class,
                new Intent(about, AccountImagePickerActivity.class)).setup().get();
        // Creating the picker at once asks for any image through ACTION_GET_CONTENT, which
        // Robolectric records instead of showing.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        assertEquals("image/*", system.intent.getType());

        // A 40 by 30 PNG is registered under a content URI so the picker's resolver reads real
        // image bytes; the width 40 later tells that the copy was decoded from this image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // RESULT_OK with the photo URI is delivered against the system request, as the chooser
        // would return it.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(photo));

        assertTrue(picker.isFinishing());
        assertEquals(BaseActivity.ACCOUNT_IMAGE_PICKER_RES_CODE, shadowOf(picker).getResultCode());
        // imagePath holds a URI string whose path is a local file; decoding that file to width 40
        // shows the bytes were written out, not just the URI passed on.
        Uri copy = Uri.parse(shadowOf(picker).getResultIntent().getStringExtra("imagePath"));
        assertEquals(40, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }
}
