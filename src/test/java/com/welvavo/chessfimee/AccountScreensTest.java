/*
 * Robolectric tests of the account screens reached from AboutActivity: sign-in by phone number and
 * code, the profile page, and profile editing with a new photo uploaded on save. Each test drives
 * the same AboutActivity field and reads the activities it starts from its shadow. Signed-in state
 * lives in FirebaseAuth and the static BaseActivity.USER_INFO, so tearDown clears both to keep the
 * tests apart.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.UserInfoModel;
import com.welvavo.chessfimee.profile.camera.AccountImagePickerActivity;
import com.welvavo.chessfimee.signin.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * JUnit makes a new test object for each test, so each test gets a freshly set-up activity.
     */
    private final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

    @After
    public void tearDown() {
        BaseActivity.USER_INFO = null;
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about ten seconds. Each round runs the main looper's
     * tasks so that posted callbacks can finish. On timeout it returns quietly, and the caller's
     * assertion then fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Signs in with a Google credential and builds USER_INFO from the JSON, so the screens see a
     * registered user with just the fields given.
     */
    private void signInRegistered(String json) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("anna", null));
        BaseActivity.USER_INFO = new Gson().fromJson(json, UserInfoModel.class);
    }

    @Test
    public void signInStartsAsAGuestAndSignsInWithAPhoneNumberAndItsCode() {
        // Signing out first makes the app treat the user as a guest, so sign-in starts with no
        // user.
        FirebaseAuth.getInstance().signOut();
        about.switchToSignInActivity();
        // switchToSignInActivity must start SignInActivity for a result with SIGN_IN_REQ_CODE. The
        // returned intent then opens that screen.
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.SIGN_IN_REQ_CODE, started.requestCode);

        // With no user, the stand-in signs in anonymously and hands out an id token.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        // Runs the posted tasks so the anonymous sign-in has completed before the user is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertFalse(signIn.isUserRegistered());
        assertFalse(Config.getIdToken().isEmpty());

        ((CountryCodePicker) signIn.findViewById(R.id.ccp)).setCountryForNameCode("US");
        EditText phone = signIn.findViewById(R.id.phone_edit_text);
        // Five digits are too few for a US number, so sending is refused with an error on the
        // field and the code section stays hidden.
        phone.setText("20155");
        signIn.findViewById(R.id.send_code_button).performClick();
        assertEquals(signIn.getString(R.string.invalid_phone_number), phone.getError().toString());
        assertEquals(View.GONE, signIn.findViewById(R.id.content_code_verification).getVisibility());

        // A full ten-digit number opens the code section. Once all six code boxes hold a digit,
        // the current user carries the number in international form: "+1" followed by the ten
        // digits.
        phone.setText("2015550123");
        signIn.findViewById(R.id.send_code_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.content_code_verification).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.content_sign_in).getVisibility());
        int[] code = {R.id.editCode1, R.id.editCode2, R.id.editCode3, R.id.editCode4, R.id.editCode5, R.id.editCode6};
        for (int field : code) {
            ((EditText) signIn.findViewById(field)).setText("7");
        }
        assertEquals("+12015550123", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        assertTrue(signIn.isUserRegistered());

        // Back from the code returns to the choices; close leaves.
        signIn.onBackPressed();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.content_sign_in).getVisibility());
        signIn.findViewById(R.id.close_layout).performClick();
        // Closing also clears SignInActivity.IS_SHOWING.
        assertTrue(signIn.isFinishing());
        assertFalse(SignInActivity.IS_SHOWING);
    }

    @Test
    public void theProfileShowsTheUsersInfoAndExpandsItsGames() {
        // The rating array holds three values, and the rapid field must show the second one, 1620.
        signInRegistered("{\"nickname\":\"anna\",\"rating\":[1510,1620,1730]}");
        about.switchToProfilePage(false);
        ShadowLooper.idleMainLooper();

        // The profile is a dialog fragment added under the tag "profileFragment". requireView
        // fails if its view doesn't exist yet, which is why the looper is idled first.
        View page = ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("profileFragment")).requireView();
        assertEquals("anna", ((TextView) page.findViewById(R.id.signed_account_nickname)).getText().toString());
        assertEquals("1620", ((TextView) page.findViewById(R.id.rating_rapid_value)).getText().toString());
        assertEquals(about.getString(R.string.upgrade), ((TextView) page.findViewById(R.id.upgrade_textview)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.popup_menu_image).getVisibility());

        // The expand control toggles: the first click hides the rating section and the second
        // shows it again.
        page.findViewById(R.id.expand_games).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.rating_layout).getVisibility());
        page.findViewById(R.id.expand_games).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating_layout).getVisibility());
    }

    @Test
    public void aPickedPhotoReachesTheEditedProfileAndIsUploadedOnSave() throws Exception {
        // The full name "Anna Lee" must appear on the edit page as the last name "Lee", and the
        // country code "am" as Armenia. The nickname field stays disabled.
        signInRegistered("{\"nickname\":\"anna\",\"full_name\":\"Anna Lee\",\"country_code\":\"am\"}");
        about.switchToEditProfilePage();
        ShadowLooper.idleMainLooper();

        DialogFragment edit = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("editProfileFragment");
        View page = edit.requireView();
        assertFalse(page.findViewById(R.id.text_edit_nickname).isEnabled());
        assertEquals("Lee", ((TextView) page.findViewById(R.id.text_edit_lastname)).getText().toString());
        assertEquals("Armenia", ((Spinner) page.findViewById(R.id.spinner_country)).getSelectedItem());

        // The photo control opens a chooser dialog, and its choose-photo entry starts
        // AccountImagePickerActivity for a result.
        page.findViewById(R.id.account_image_edit).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.choose_photo_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(AccountImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        // A three-byte file is returned as the picked photo, and that length identifies it after
        // the upload.
        File photo = new File(about.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The picker's answer carries the file's URI in the "imagePath" extra under
        // ACCOUNT_IMAGE_PICKER_RES_CODE.
        shadowOf(about).receiveResult(picker.intent, BaseActivity.ACCOUNT_IMAGE_PICKER_RES_CODE,
                new Intent().putExtra("imagePath", Uri.fromFile(photo).toString()));
        ShadowLooper.idleMainLooper();

        // Saving uploads the photo to user_profile_pictures/anna.jpg, and the upload finishes
        // asynchronously. The test therefore polls until a download URL exists, then checks that
        // the stored file has the three bytes written above.
        page.findViewById(R.id.save_button).performClick();
        StorageReference uploaded = FirebaseStorage.getInstance().getReference().child("user_profile_pictures").child("anna.jpg");
        waitFor(() -> uploaded.getDownloadUrl().isSuccessful());
        assertEquals(3, new File(uploaded.getDownloadUrl().getResult().getPath()).length());
    }
}
