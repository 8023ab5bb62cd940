/*
 * Checks dialogs opened from an AboutActivity that the field initialiser builds anew for each test
 * method. Each test shows a dialog through the app's own call. It then finds the dialog through
 * ShadowDialog.getLatestDialog or by fragment tag, sets its fields or presses its buttons, and
 * reads the outcome from a callback, from the activity's state or prefs, or from the fragment
 * manager. The main looper is idled after showing a DialogFragment and after clicks, because
 * fragment commits and click handling are posted rather than run at once.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.settings.NotificationDialog;
import com.welvavo.chessfimee.settings.ParentalControlDialog;
import com.welvavo.chessfimee.utils.LoadingDialogFragment;
import com.welvavo.chessfimee.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own activity, set up to
     * resumed.
     */
    private final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

    @Test
    public void saveBoardHandsOnTheNameTheEditedPgnAndTheFolder() {
        // The folder named in the save call is put in the database before the dialog is shown.
        new DBHandler(about).insertFolder("Openings");
        List<String> saved = new ArrayList<>();
        // The dialog fills its White field from the PGN's White tag. The test changes it to Carla
        // and checks that the callback gets the title, a PGN with the rewritten tag and the same
        // moves, and the folder, in that order.
        about.showSaveBoardDialog("[Event \"Club\"]\n[White \"Anna\"]\n[Black \"Ben\"]\n\n1. e4 c5 *", "Sicilian", "Openings",
                (title, pgn, folder) -> saved.addAll(Arrays.asList(title, pgn, folder)));
        // The save dialog is a DialogFragment whose commit is posted, so the looper must run
        // before it can be found by tag.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("saveBoardDialog")).getDialog();
        assertEquals("Anna", ((EditText) dialog.findViewById(R.id.text_edit_white)).getText().toString());
        ((EditText) dialog.findViewById(R.id.text_edit_white)).setText("Carla");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Sicilian", saved.get(0));
        assertTrue(saved.get(1).contains("[White \"Carla\"]"));
        assertTrue(saved.get(1).contains("1. e4 c5"));
        assertEquals("Openings", saved.get(2));
    }

    @Test
    public void parentalControlIsSetWithANewPinAndLiftedOnlyWithThatPin() {
        List<Boolean> locks = new ArrayList<>();
        // With no PIN set, typing one is enough: no button is pressed, yet the callback gets true
        // and parental control is on.
        ParentalControlDialog setPin = new ParentalControlDialog(about);
        setPin.setOnPinConfirmation(locks::add);
        setPin.create();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pin_hidden)).setText("1234");
        assertEquals(Arrays.asList(true), locks);
        assertTrue(about.isParentalControlEnabled());

        // With control on, a second dialog checks the PIN: 9999 shows wrong_pin and the dialog
        // stays open, while 1234 calls back false and lifts control.
        ParentalControlDialog unlock = new ParentalControlDialog(about);
        unlock.setOnPinConfirmation(locks::add);
        unlock.create();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_hidden)).setText("9999");
        assertEquals(about.getString(R.string.wrong_pin), ((TextView) dialog.findViewById(R.id.PIN_text)).getText().toString());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.pin_hidden)).setText("1234");
        assertEquals(Arrays.asList(true, false), locks);
        assertFalse(about.isParentalControlEnabled());
    }

    @Test
    public void notificationHelpTellsWhereToSwitchNotifications() {
        // create shows the AlertDialog straight away, so no looper idle is needed before reading
        // it.
        new NotificationDialog(about).create();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(about.getString(R.string.dialog_notification_settings),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theLoadingOverlayCannotBeCancelledAndGoesWhenHidden() {
        about.showLoadingViewDialog(true);
        ShadowLooper.idleMainLooper();
        DialogFragment loading = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG);
        assertTrue(loading.getDialog().isShowing());
        // The overlay's fragment is not cancelable, so a back press or outside tap does not remove
        // it.
        assertFalse(loading.isCancelable());

        about.showLoadingViewDialog(false);
        // 100 ms of looper time is enough for the hide to remove the fragment, after which its tag
        // finds nothing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(about.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));
    }

    @Test
    public void theUpdateDialogShowsItsWordsAndSkipsTheVersionItOffers() {
        // 280 is the version offered. Pressing the negative button stores it in prefs under
        // app_last_update_checked_version.
        UpdateUtils.showUpdateDialog(about, false, 280);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.update_available_description), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Next time", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Skip this version", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(280, about.getPrefs().getInt("app_last_update_checked_version", 0));
    }
}
