package com.welvavo.chessfimee.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.LaunchActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.StandInHost;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.hbb20.CountryCodePicker;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    private StandInHost standIn;
    /**
     * Set only by openProfile, which tearDown depends on, so every test has to open the profile.
     */
    private ActivityController<LaunchActivity> controller;
    private LaunchActivity home;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInHost().withUrlList();
        // Every test runs signed in with this credential, and the uid the tests register comes
        // from it.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-id", null));
    }

    @After
    public void tearDown() throws Exception {
        // Its dialogs, kept as the app's single instances, go with it
        controller.pause().stop().destroy();
        standIn.close();
        FirebaseAuth.getInstance().signOut();
        // USER_INFO is static, so without this reset the next test would start with this test's
        // account.
        BaseActivity.USER_INFO = null;
    }

    private View openProfile() {
        // Builds a new LaunchActivity on each call and stores it in both controller and home.
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.profile_image).performClick();
        // Idling lets the fragment transaction commit before the dialog is looked up by its tag.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("profileFragment")).requireView();
    }

    @Test
    public void theProfileShowsTheServersAccountAndTheEditSaveShowsItsReply() throws Exception {
        standIn.register(FirebaseAuth.getInstance().getCurrentUser().getUid(), "magnus", "no");
        View profile = openProfile();
        TextView nickname = profile.findViewById(R.id.signed_account_nickname);
        StandInHost.waitFor(() -> "magnus".equals(nickname.getText().toString()));
        // register is given no rating, yet 1200 is expected for rapid.
        assertEquals("1200", ((TextView) profile.findViewById(R.id.rating_rapid_value)).getText().toString());

        // The profile's menu (a popup) offers the edit once the info is loaded.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.popup_menu_image).getVisibility());
        home.switchToEditProfilePage();
        ShadowLooper.idleMainLooper();
        DialogFragment edit = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("editProfileFragment");
        View form = edit.requireView();
        assertEquals("magnus", ((TextView) form.findViewById(R.id.text_edit_nickname)).getText().toString());
        Spinner country = form.findViewById(R.id.spinner_country);
        // The code the account was registered with shows in the spinner as its country name.
        assertEquals("Norway", country.getSelectedItem());

        ((EditText) form.findViewById(R.id.text_edit_firstname)).setText("Magnus");
        ((EditText) form.findViewById(R.id.text_edit_lastname)).setText("Carlsen");
        country.setSelection(((ArrayAdapter<String>) country.getAdapter()).getPosition("Germany"));
        form.findViewById(R.id.save_button).performClick();
        StandInHost.waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The toast may appear before USER_INFO is refreshed, so each is awaited; Germany is
        // expected to be stored as "de".
        StandInHost.waitFor(() -> "de".equals(BaseActivity.USER_INFO.getCountryCode()));
        assertEquals("Magnus Carlsen", BaseActivity.USER_INFO.getFullName());
        // A successful save dismisses the form.
        assertFalse(edit.isAdded());

        // Saved again unchanged: the stand-in answers 204, and the form stays open with its loading overlay gone
        home.switchToEditProfilePage();
        ShadowLooper.idleMainLooper();
        View again = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("editProfileFragment")).requireView();
        again.findViewById(R.id.save_button).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.loading_indicator_layout).getVisibility());
        StandInHost.waitFor(() -> again.findViewById(R.id.loading_indicator_layout).getVisibility() == View.GONE);
    }

    /** The edit form open over the profile of the registered user, once the profile has the server's account. */
    private View editForm() throws Exception {
        openProfile();
        StandInHost.waitFor(() -> BaseActivity.USER_INFO != null);
        home.switchToEditProfilePage();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("editProfileFragment")).requireView();
    }

    @Test
    public void aNewPhoneIsSavedOnceVerifiedAlsoWhenTheScreenIsRecreatedDuringTheCode() throws Exception {
        standIn.register(FirebaseAuth.getInstance().getCurrentUser().getUid(), "magnus", "no");
        View form = editForm();
        ((CountryCodePicker) form.findViewById(R.id.ccp)).setCountryForNameCode("US");
        ((EditText) form.findViewById(R.id.text_edit_phone)).setText("2015550123");
        // A changed phone number opens verification rather than saving at once.
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("PhoneVerificationDialog"));

        // Turned while the code is awaited: the verification closes with the old screen and the form comes back
        controller.recreate();
        // recreate replaces the activity, so home has to be read again.
        home = controller.get();
        ShadowLooper.idleMainLooper();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PhoneVerificationDialog"));

        // Saved again from the restored form (its country picker keeps no state), the code sent for the number saves it
        form = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("editProfileFragment")).requireView();
        ((CountryCodePicker) form.findViewById(R.id.ccp)).setCountryForNameCode("US");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        View code = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PhoneVerificationDialog")).requireView();
        // No button is pressed: filling all six fields leads to the saved phone that the next wait
        // expects.
        for (int field : new int[]{R.id.editCode1, R.id.editCode2, R.id.editCode3, R.id.editCode4, R.id.editCode5, R.id.editCode6}) {
            ((EditText) code.findViewById(field)).setText("7");
        }
        // The US picker's +1 is joined with the ten typed digits.
        StandInHost.waitFor(() -> "+12015550123".equals(BaseActivity.USER_INFO.getPhone()));
    }

    @Test
    public void aNicknameTypedByAUserWhoHasNoneIsSaved() throws Exception {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        standIn.register(uid, "magnus", "no");
        // An account made without one, not by this app, whose registration asks for it
        standIn.server.getAccount(uid).remove("nickname");
        View form = editForm();
        ((EditText) form.findViewById(R.id.text_edit_nickname)).setText("magnus");
        // The form sends the typed nickname, which the account lacked.
        form.findViewById(R.id.save_button).performClick();
        StandInHost.waitFor(() -> "magnus".equals(BaseActivity.USER_INFO.getNickname()));
    }

    @Test
    public void anAccountTheServerDoesNotKnowIsSignedOutWithAMessage() throws Exception {
        openProfile();
        // The uid was never registered, so the wait ends once the app treats the user as
        // unregistered.
        StandInHost.waitFor(() -> !home.isUserRegistered());
        assertNull(BaseActivity.USER_INFO);
        // Takes the last AlertDialog shown, since other dialogs may come before it; get() throws
        // if there is none.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof AlertDialog).reduce((first, second) -> second).get();
        assertEquals(home.getString(R.string.automatic_sign_out_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
