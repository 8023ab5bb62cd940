/*
 * Robolectric tests that walk the saved-board folders, the PDF reader and scanner, subscriptions,
 * one-time purchases and the new-game dialogs, mostly by building each activity from the intent
 * its caller recorded and replaying the callee's result to the caller by hand. ShadowBoardPage is
 * installed for every test so a board WebView can be marked loaded and the page functions the app
 * calls can be read back by name. Tests that sign in through StandInHost clear the Firebase
 * sign-in and BaseActivity.USER_INFO in finally blocks, because both are static and would
 * otherwise carry into later tests.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.viewpager2.widget.ViewPager2;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.limits.AvailablePackage;
import com.welvavo.chessfimee.game.SinglePlayerGameActivity;
import com.welvavo.chessfimee.pdfreader.PdfReaderActivity;
import com.welvavo.chessfimee.pdfreader.PdfScannerActivity;
import com.welvavo.chessfimee.pdfreader.SavedPdfBoardsActivity;
import com.welvavo.chessfimee.pdfreader.db.BookDatabase;
import com.welvavo.chessfimee.pdfreader.db.FenPDF;
import com.welvavo.chessfimee.savedgames.SavedGamesActivity;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.database.PositionData;
import com.welvavo.chessfimee.subscriptions.SubscriptionsActivity;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.text.DecimalFormatSymbols;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class SavedScreensTest {

    /**
     * A legal position holding only the two kings, white to move; the tests check that this exact
     * string reaches the board page and the saved rows.
     */
    private static final String FEN = "8/8/8/4k3/8/8/4K3/8 w - - 0 1";

    /**
     * Takes the next recorded started-for-result entry from caller and fails unless it targets
     * screen with requestCode; the entry is consumed, so a second call sees the following start.
     */
    private static ShadowActivity.IntentForResult started(Activity caller, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * Idles the main looper first because RecyclerView lays out rows on a later pass; the result
     * is null for a position outside the laid-out rows.
     */
    private static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void aBoardPickedInItsFolderComesBackToTheBoard() throws Exception {
        // Rows written through DBHandler on the application context show up on the activities'
        // screens, which is what the folder counts below rely on.
        DBHandler db = new DBHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertFolder("Openings");
        db.insertFolder("Empty");
        // The board goes into Openings only, so Empty is a folder with no boards and Openings is
        // listed first.
        db.setData(new PositionData("Endgame", "2024.01.02", FEN, "1. e4 *", false, true, "Openings"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The board screen is reached the way the app reaches it, through AboutActivity's recorded
        // intent, and its WebView is marked loaded before the saved boards are requested.
        about.switchToLiveStreamsActivity();
        Intent liveIntent = shadowOf(about).getNextStartedActivityForResult().intent;
        LiveStreamActivity board = Robolectric.buildActivity(LiveStreamActivity.class, liveIntent).setup().get();
        ShadowBoardPage.loaded(board.getWebView());
        board.switchToSavedBoardsActivity();
        // The request intent is kept so the result can later be replayed against the same request.
        Intent request = started(board, SavedGamesActivity.class, BaseActivity.SAVED_SCANNED_REQ_CODE).intent;

        SavedGamesActivity saved = Robolectric.buildActivity(SavedGamesActivity.class, request).setup().get();
        RecyclerView folders = saved.findViewById(R.id.folders_recycler_view);
        // Both inserted folders are listed, including Empty with no boards.
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals("Openings", ((TextView) row(folders, 0).findViewById(R.id.folder_text)).getText().toString());
        // Clicking a folder switches the same activity to that folder's boards and titles it with
        // the folder name.
        row(folders, 0).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView boards = saved.findViewById(R.id.recycler_view);
        assertEquals("Openings", saved.getTitle().toString());
        assertEquals(1, boards.getAdapter().getItemCount());
        row(boards, 0).performClick();
        // Picking a board finishes SavedGamesActivity with RESULT_OK and the board in its result
        // intent.
        assertTrue(saved.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());

        // Replaying the result on the board screen makes it load the board; the FEN is matched
        // JSON-quoted because it is passed to the page as a string literal.
        shadowOf(board).receiveResult(request, Activity.RESULT_OK, shadowOf(saved).getResultIntent());
        assertTrue(ShadowBoardPage.callsTo("setFen").get(0).contains(JSONObject.quote(FEN)));
        assertTrue(ShadowBoardPage.callsTo("setPgn").get(0).contains("1. e4 *"));
        // Orientation arrives after FEN and PGN, so the loop polls up to 100 times with 20 ms
        // sleeps, about two seconds, idling the looper each round before the check.
        for (int i = 0; i < 100 && ShadowBoardPage.callsTo("setBoardOrientation").isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowBoardPage.callsTo("setBoardOrientation").get(0).contains("black"));
    }

    @Test
    public void aBoardMovedToAnotherFolderLeavesThisOne() {
        DBHandler db = new DBHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertFolder("Openings");
        db.insertFolder("Endgames");
        db.setData(new PositionData("Endgame", "2024.01.02", FEN, "", false, false, "Openings"));
        // Built with no intent, so the screen opens on its folder list.
        SavedGamesActivity saved = Robolectric.buildActivity(SavedGamesActivity.class).setup().get();
        row(saved.findViewById(R.id.folders_recycler_view), 0).performClick();
        ShadowLooper.idleMainLooper();

        // A long click opens the row's context menu and Move to then shows a dialog listing the
        // folders.
        row(saved.findViewById(R.id.recycler_view), 0).performLongClick();
        shadowOf(saved).clickMenuItem(R.id.action_move_to);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup folderList = dialog.findViewById(R.id.folder_list);
        // Child 1 of the dialog's list is expected to be Endgames with 0 boards before the move.
        assertEquals("Endgames", ((TextView) folderList.getChildAt(1).findViewById(R.id.folder_name)).getText().toString());
        assertEquals("0", ((TextView) folderList.getChildAt(1).findViewById(R.id.folder_boards_count)).getText().toString());
        folderList.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        // After the move Openings is empty, so the screen falls back to the folder list and its
        // folders title.
        assertEquals(1, db.getFolderBoardsCount("Endgames"));
        assertEquals(0, db.getFolderBoardsCount("Openings"));
        assertEquals(saved.getString(R.string.folders), saved.getTitle().toString());
    }

    @Test
    public void aCopiedBoardStaysListedAsTheOriginal() {
        DBHandler db = new DBHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertFolder("Openings");
        db.insertFolder("Endgames");
        db.setData(new PositionData("Endgame", "2024.01.02", FEN, "", false, false, "Openings"));
        SavedGamesActivity saved = Robolectric.buildActivity(SavedGamesActivity.class).setup().get();
        row(saved.findViewById(R.id.folders_recycler_view), 0).performClick();
        ShadowLooper.idleMainLooper();

        // Copy then move, both into Endgames: the copy adds a second Endgames board, and moving
        // the row still listed in Openings leaves it empty. Two in Endgames and none in Openings
        // shows the row left listed after copying was the original, not the copy.
        for (int menuItem : new int[]{R.id.action_copy_to, R.id.action_move_to}) {
            row(saved.findViewById(R.id.recycler_view), 0).performLongClick();
            shadowOf(saved).clickMenuItem(menuItem);
            android.view.ViewGroup folderList = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.folder_list);
            folderList.getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, db.getFolderBoardsCount("Endgames"));
        assertEquals(0, db.getFolderBoardsCount("Openings"));
    }

    @Test
    public void aFolderIsNotRenamedToTheNameOfAnother() {
        DBHandler db = new DBHandler(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertFolder("Openings");
        db.insertFolder("Endgames");
        SavedGamesActivity saved = Robolectric.buildActivity(SavedGamesActivity.class).setup().get();
        RecyclerView folders = saved.findViewById(R.id.folders_recycler_view);
        // The second folder's shown name is read so the rename targets whatever is listed there,
        // without assuming the list order.
        String other = ((TextView) row(folders, 1).findViewById(R.id.folder_text)).getText().toString();
        row(folders, 0).performLongClick();
        shadowOf(saved).clickMenuItem(R.id.menu_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.folder_name_edit_text)).setText(other);
        rename.findViewById(R.id.ok_text).performClick();
        ShadowLooper.idleMainLooper();
        // Renaming to an existing name shows folder_already_exists and both names are still
        // stored.
        assertEquals(saved.getString(R.string.folder_already_exists),
                ((TextView) saved.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertTrue(db.getFoldersName().containsAll(Arrays.asList("Openings", "Endgames")));
    }

    @Test
    public void aFolderWithNoBoardsStaysOnTheFolders() {
        new DBHandler(org.robolectric.RuntimeEnvironment.getApplication()).insertFolder("Empty");
        SavedGamesActivity saved = Robolectric.buildActivity(SavedGamesActivity.class).setup().get();
        RecyclerView folders = saved.findViewById(R.id.folders_recycler_view);
        // A folder with no boards does not open: the title stays on folders and a snackbar says
        // there are no saved boards.
        row(folders, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(saved.getString(R.string.folders), saved.getTitle().toString());
        assertEquals(saved.getString(R.string.no_saved_boards),
                ((TextView) saved.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void scannedPdfBoardsAreListedAndOneOpensInTheEditor() {
        // The Room database is opened under the name pdf_database, which the saved PDF boards
        // screen then lists from; main-thread queries are allowed just for this insert, and
        // closing releases it before the activities open it.
        BookDatabase books = Room.databaseBuilder(org.robolectric.RuntimeEnvironment.getApplication(), BookDatabase.class, "pdf_database")
                .allowMainThreadQueries().build();
        books.fenPDFDao().insertAll(new FenPDF("f1", "Diagram 12", FEN, "2024.01.02", false));
        books.close();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToPDFReaderActivity();
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class,
                shadowOf(about).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(reader).clickMenuItem(R.id.action_saved_pdf_boards);
        // Choosing the saved PDF boards menu item must start SavedPdfBoardsActivity with
        // SAVED_PDF_BOARDS_REQ_CODE.
        Intent request = started(reader, SavedPdfBoardsActivity.class, BaseActivity.SAVED_PDF_BOARDS_REQ_CODE).intent;

        SavedPdfBoardsActivity saved = Robolectric.buildActivity(SavedPdfBoardsActivity.class, request).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = saved.findViewById(R.id.gridView);
        // Grid children exist once the looper has run layout; the first holds the inserted
        // diagram's name, and no_boards is gone because the list is not empty.
        View item = grid.getChildAt(0);
        assertEquals("Diagram 12", ((TextView) item.findViewById(R.id.text_board_info)).getText().toString());
        assertEquals(View.GONE, saved.findViewById(R.id.no_boards).getVisibility());
        item.findViewById(R.id.image).performClick();
        assertTrue(saved.isFinishing());

        // Replaying the saved screen's code and intent to the reader must make it start
        // EditBoardActivity for the chosen board.
        shadowOf(reader).receiveResult(request, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals(EditBoardActivity.class.getName(),
                shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aBookOpensInTheScannerAndBackGivesItsPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The test only checks that back from the scanner finishes it with
        // PDF_SCANNER_BACK_RES_CODE.
        about.switchToPdfScannerActivity("content://books/endgames.pdf", "md5", 3);
        Intent request = started(about, PdfScannerActivity.class, BaseActivity.PDF_SCANNER_REQ_CODE).intent;

        PdfScannerActivity scanner = Robolectric.buildActivity(PdfScannerActivity.class, request).setup().get();
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        assertEquals(BaseActivity.PDF_SCANNER_BACK_RES_CODE, shadowOf(scanner).getResultCode());
    }

    @Test
    public void thePlansListTheirPricesAndBuyingEndsUnpaidUnlessBillingPays() throws Exception {
        // try-with-resources closes StandInHost even when an assertion fails, and the finally then
        // clears the sign-in and the static user info.
        try (StandInHost standIn = new StandInHost().withUrlList()) {
            // Subscription options are taken from StandInHost's remote values and set in Config
            // before the plans screen builds its tabs.
            Config.setSubscriptionOptionsStr(standIn.server.getRemoteValues().get("subscriptionOptions"));
            standIn.signIn("anna", "am");
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.switchToSubscriptionsActivity();
            Intent request = started(about, SubscriptionsActivity.class, BaseActivity.SUBSCRIPTIONS_REQ_CODE).intent;

            SubscriptionsActivity plans = Robolectric.buildActivity(SubscriptionsActivity.class, request).setup().get();
            ViewPager2 pager = plans.findViewById(R.id.pager);
            // ViewPager2 tags its fragments f plus the page id; the loop polls for f1 up to 200
            // times with 50 ms sleeps, about ten seconds, before its view is read.
            for (int i = 0; i < 200 && plans.getSupportFragmentManager().findFragmentByTag("f1") == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(3, ((TabLayout) plans.findViewById(R.id.subscription_tabs)).getTabCount());
            // Three tabs, with the second page, position 1, selected on opening.
            assertEquals(1, pager.getCurrentItem());
            View silver = plans.getSupportFragmentManager().findFragmentByTag("f1").requireView();
            // The yearly line adds a per-month figure: 39.99 divided by 12 is 3.3325, shown as
            // 3.33.
            assertEquals("$ 39.99/year\n$ 3.33/month", ((TextView) silver.findViewById(R.id.yearly_price_textview)).getText().toString());
            assertEquals("$ 4.99/month", ((TextView) silver.findViewById(R.id.monthly_price_textview)).getText().toString());

            // The billing stand-in ends the flow unpaid: nothing reaches the server.
            plans.findViewById(R.id.subscribe_layout).performClick();
            ShadowLooper.idleMainLooper();
            // The subscribe label still showing and the package still FREE_REGISTERED show that
            // the unpaid flow changed nothing.
            assertEquals(View.VISIBLE, plans.findViewById(R.id.subscribe_textview).getVisibility());
            assertEquals(AvailablePackage.FREE_REGISTERED, Config.getAvailablePackage());

            // Paid, the purchase goes to the server, and the user's info comes back with the plan.
            BillingClient.payNextFlow();
            plans.findViewById(R.id.subscribe_layout).performClick();
            // The server round trip is awaited by polling for the subscribed label, after which
            // Config must report SILVER.
            for (int i = 0; i < 200 && plans.findViewById(R.id.subscribed_textview).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(View.VISIBLE, plans.findViewById(R.id.subscribed_textview).getVisibility());
            assertEquals(AvailablePackage.SILVER, Config.getAvailablePackage());
        } finally {
            // Sign-out and clearing USER_INFO run even on failure, since both are static and would
            // change later tests.
            FirebaseAuth.getInstance().signOut();
            BaseActivity.USER_INFO = null;
        }
    }

    @Test
    public void anUnlimitedAnalysesPurchaseReachesTheServerAndTheProfileShowsNoLimit() throws Exception {
        try (StandInHost standIn = new StandInHost().withUrlList()) {
            standIn.signIn("anna", "am");
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // The argument is false here and true in the next test, where the dialog asks to sign
            // in; here the user is signed in and the purchase pages load.
            about.switchToOneTimePurchasePage(false);
            ShadowLooper.idleMainLooper();
            DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("oneTimePurchaseFragment");
            // Child fragment f2 is the dialog's third pager page, the one bought from below.
            StandInHost.waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("f2") != null);

            BillingClient.payNextFlow();
            dialog.getChildFragmentManager().findFragmentByTag("f2").requireView().findViewById(R.id.buy_layout).performClick();
            // The wait ends when the user info comes back with consumable analysis at -1, which
            // the profile is expected to show as the locale's infinity symbol; taking it from
            // DecimalFormatSymbols keeps the check true in any locale.
            StandInHost.waitFor(() -> BaseActivity.USER_INFO != null
                    && "-1".equals(BaseActivity.USER_INFO.getLimits().getConsumableAnalysis()));
            about.switchToProfilePage(false);
            ShadowLooper.idleMainLooper();
            View profile = ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("profileFragment")).requireView();
            assertEquals(DecimalFormatSymbols.getInstance().getInfinity(),
                    ((TextView) profile.findViewById(R.id.sessions_super_fast_analysis_value)).getText().toString());
        } finally {
            FirebaseAuth.getInstance().signOut();
            BaseActivity.USER_INFO = null;
        }
    }

    @Test
    public void theOneTimePurchaseDialogLeadsToThePlans() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToOneTimePurchasePage(true);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("oneTimePurchaseFragment");
        assertEquals(about.getString(R.string.please_signin_to_use_this_feature),
                ((TextView) dialog.requireView().findViewById(R.id.reached_limit_textview)).getText().toString());
        // Subscribe in the dialog must start the plans screen with SUBSCRIPTIONS_REQ_CODE, which
        // started() enforces.
        dialog.requireView().findViewById(R.id.subscribe_text).performClick();
        started(about, SubscriptionsActivity.class, BaseActivity.SUBSCRIPTIONS_REQ_CODE);
    }

    @Test
    public void aGameAgainstTheMachineStartsWithTheChosenOptions() throws Throwable {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.openPlayWithMachineGamePage();
        ShadowLooper.idleMainLooper();
        View options = ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("playVsMachineDialog")).requireView();
        assertEquals(about.getString(R.string.play_with_machine),
                ((TextView) options.findViewById(R.id.game_options_title)).getText().toString());
        ((Spinner) options.findViewById(R.id.side_spinner)).setSelection(2);
        ((Spinner) options.findViewById(R.id.increment_spinner)).setSelection(5);
        // Idling lets the spinners' selection callbacks run before the game is created, so the
        // chosen options and not the defaults are read.
        ShadowLooper.idleMainLooper();
        options.findViewById(R.id.create_game_button).performClick();

        // The game reaches SinglePlayerGameActivity as a JSON string extra; the asserts expect the
        // standard start position, the player black and the machine white at 1600, 600000 ms of
        // time, which is 10 minutes, and a 5000 ms, 5 second, increment.
        JSONObject game = new JSONObject(started(about, SinglePlayerGameActivity.class, BaseActivity.SINGLE_PLAYER_GAME_REQ_CODE)
                .intent.getStringExtra("game"));
        assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", game.getString("fen"));
        assertEquals("b", game.getJSONObject("player").getString("color"));
        assertEquals("w", game.getJSONObject("opponent").getString("color"));
        assertEquals(1600, game.getJSONObject("opponent").getInt("rating"));
        assertEquals(600000, game.getInt("time"));
        assertEquals(5000, game.getInt("increment"));
    }

    @Test
    public void withAFriendTheOptionsShowTheSideButNoEngineLevel() throws Throwable {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.openPlayWithFriendGamePage();
        ShadowLooper.idleMainLooper();
        View options = ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("playWithFriendDialog")).requireView();
        // For a friend game the side row shows, the engine level row is gone, and the time spinner
        // has choices.
        assertEquals(View.VISIBLE, options.findViewById(R.id.layout_side).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.layout_level).getVisibility());
        assertFalse(((Spinner) options.findViewById(R.id.time_spinner)).getAdapter().isEmpty());
    }
}
