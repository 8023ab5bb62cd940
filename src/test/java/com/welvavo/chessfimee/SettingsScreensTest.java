/*
 * Drives the settings, chess clock, support and about screens, starting from an AboutActivity
 * built fresh for each test, or from the launcher, and checks what each one stores or starts.
 * setUp turns on Robolectric's real spinner selection, so selection listeners fire after layout.
 * tearDown clears that property and the default night mode, both of which last for the whole
 * process. Values are checked where other code reads them: Config, ThemeUtils and the preferences,
 * the clock's text views, started intents, and the loading fragment.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.chessclock.ChessClockActivity;
import com.welvavo.chessfimee.settings.SettingsActivity;
import com.welvavo.chessfimee.support.SupportActivity;
import com.welvavo.chessfimee.utils.LoadingDialogFragment;
import com.welvavo.chessfimee.utils.ThemeUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class SettingsScreensTest {

    private AboutActivity about;

    @Before
    public void setUp() {
        // Spinners report a selection after layout, as on Android, and not from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Choosing dark in a test sets AppCompatDelegate's process-wide night mode, so it is reset
        // here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    @Test
    public void settingsStoreTheBoardSizeNotationAndBoardWhereTheBoardReadsThem() {
        about.switchToSettingsActivity();
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        // Settings is started for a result with SETTINGS_REQ_CODE, which is how the caller learns
        // that something changed.
        assertEquals(BaseActivity.SETTINGS_REQ_CODE, started.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();

        ((Spinner) settings.findViewById(R.id.board_size_spinner)).setSelection(0);
        ((Spinner) settings.findViewById(R.id.spinner_notation)).setSelection(1);
        // Spinner listeners run only once the looper idles; only then has index 0 been stored as
        // board size "s" and index 1 as notation "letters".
        ShadowLooper.idleMainLooper();
        assertEquals("s", Config.getBoardSize());
        assertEquals("letters", Config.getNotationStyle());

        // Board thumbnails carry tags "board_N"; clicking board_3 stores theme index 3 and widens
        // that thumbnail to the selected size.
        View metal = settings.findViewById(R.id.boards_container).findViewWithTag("board_3");
        metal.performClick();
        assertEquals(3, ThemeUtils.getBoardThemeIndex(settings.getApplication()));
        assertEquals(settings.getResources().getDimensionPixelSize(R.dimen.board_size_selected), metal.getLayoutParams().width);

        settings.findViewById(R.id.linear_dark_mode).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_dark)).setChecked(true);
        assertFalse(settings.getPrefs().getBoolean("system_follows", true));
        assertEquals(13, shadowOf(settings).getResultCode());
    }

    @Test
    public void theClockDialogStartsAClockThatCountsDownForTheSideToMove() throws Exception {
        about.switchToChessClockActivity();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the clock dialog's defaults starts the clock with 3 minutes, 3 × 60 × 1000 =
        // 180000 ms, for the first player.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(ChessClockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3 * 60 * 1000, intent.getIntExtra("BASIC_TIME_OF_FIRST_PLAYER", 0));

        // Registers media info for the click sound's resource URI; Robolectric's MediaPlayer needs
        // it before that data source can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + about.getPackageName() + "/" + R.raw.click),
                new ShadowMediaPlayer.MediaInfo());
        ChessClockActivity clock = Robolectric.buildActivity(ChessClockActivity.class, intent).setup().get();
        TextView first = clock.findViewById(R.id.time_of_first), second = clock.findViewById(R.id.time_of_second);
        assertEquals(" 03 : 00 ", second.getText().toString());
        // The first player's tap starts the second player's clock.
        clock.findViewById(R.id.view_first_player).performClick();
        // After 1.5 s of real time and an idled looper, the second player's clock has lost one
        // whole second, from 03:00 to 02:59, while the first player's clock is unchanged.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(" 03 : 00 ", first.getText().toString());
        assertEquals(" 02 : 59 ", second.getText().toString());
        // Pausing stops further ticks once the test ends.
        clock.findViewById(R.id.clock_pause).performClick();
    }

    @Test
    public void aPenaltyClockWithoutTimeIsRefusedAndTheDialogStays() {
        about.switchToChessClockActivity();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.time_spinner_of_player2)).setSelection(0);
        ((Spinner) dialog.findViewById(R.id.time_type_spinner)).setSelection(3);
        // Index 0 of player 2's time and type 3 make up the timeless penalty clock; it is refused,
        // so the dialog stays open, the validation text shows, and nothing starts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.time_field_validation).getVisibility());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void theSupportCornerOpensSupportOnlyWithANetwork() {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_support).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        WebView page = support.findViewById(R.id.webview);
        assertEquals(support.getString(R.string.nav_support), support.getTitle().toString());
        assertNotNull(shadowOf(page).getLastLoadedUrl());
        // The loading overlay stays until the support page has loaded.
        ShadowLooper.idleMainLooper();
        // The loading fragment is still present after idling; it goes only after onPageFinished,
        // and the 100 ms idle lets its removal run.
        assertNotNull(support.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(support.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));

        // Networks the app can name (Robolectric's own have no type name), none connected.
        for (String name : new String[] {"MOBILE", "WIFI"}) {
            int type = name.equals("WIFI") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
            NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
            // The type name is set through reflection, since the existing comment notes that
            // Robolectric's network infos lack one.
            ReflectionHelpers.setField(network, "mTypeName", name);
            shadowOf(home.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, network);
        }
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.menu_support).performClick();
        // With every named network disconnected, the support tap starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinkOnceAndDarkStaysDarkForTheBoard() throws Exception {
        about.switchToSettingsActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // The screen has its loading indicator.
        settings.setLoadingViewVisible(true);
        assertTrue(settings.isLoadingViewVisible());
        settings.setLoadingViewVisible(false);

        shadowOf(settings).clickMenuItem(R.id.menu_about);
        AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(shown.getString(R.string.app_version) + " 6.5.4", ((TextView) shown.findViewById(R.id.app_version)).getText().toString());
        // Closed, the stand-in lets the url list be read again.
        try (StandInHost host = new StandInHost()) {
            // The URL list is set after the StandInHost constructor saved Config's fields, so
            // closing the host puts back the earlier list.
            Config.setUrlList("{\"privacy_policy\":\"https://chess-app.example/privacy\"}");
            shown.findViewById(R.id.privacy_policy).performClick();
            assertEquals("https://chess-app.example/privacy", shadowOf(shown).getNextStartedActivity().getDataString());
            // Exactly one activity is started for the privacy link.
            assertNull(shadowOf(shown).getNextStartedActivity());
        }

        settings.findViewById(R.id.linear_dark_mode).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_dark)).setChecked(true);
        // What the board's theme is set from.
        assertEquals("dark", ThemeUtils.getThemeColor(settings).getThemeName());
    }
}
