/*
 * Robolectric tests of the analysis board, the board editor and the local engine, run with
 * ShadowBoardPage as a shadow. The app's calls to the board page are recorded by function name,
 * and the tests read those records. The tests answer the app's waiting calls through the web
 * view's deviceOnData, as the page would. These calls leave from the app's worker thread, so the
 * helpers alternate short sleeps with main-looper runs until a call shows up. Static state in
 * BaseWebViewActivity, BaseActivity, FirebaseAuth and Config is reset after each test.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.GameModel;
import com.welvavo.chessfimee.api.model.UserInfoModel;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.engine.StockfishEngineLocal;
import com.welvavo.chessfimee.profile.ProfileFragment;
import com.welvavo.chessfimee.profile.ProfilePagerFragment;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.database.PositionData;
import com.welvavo.chessfimee.utils.FenUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class AnalysisScreensTest {

    /**
     * Counts per function name how many calls have been answered, so answer waits for the next
     * call rather than one already answered. JUnit's new test object per test gives each test a
     * fresh map.
     */
    private final Map<String, Integer> answered = new HashMap<>();

    @After
    public void tearDown() {
        BaseWebViewActivity.savedGameDataInDB = null;
        BaseWebViewActivity.setSelectedEngine(null);
        BaseActivity.USER_INFO = null;
        FirebaseAuth.getInstance().signOut();
        Config.setReportEnabled(false);
    }

    /**
     * Answers the page's next call to funcName, as the page does through deviceOnData, once the
     * app's worker thread has sent it.
     */
    private void answer(ChessifyWebView webView, String funcName, String data) throws InterruptedException {
        // merge starts the count at 1 and adds 1 on each later call. So the third answer to getFen
        // waits until at least three getFen calls have been recorded.
        int n = answered.merge(funcName, 1, Integer::sum);
        // Waits up to 200 rounds of 10 ms, about two seconds. On timeout the answer is sent
        // anyway.
        for (int i = 0; i < 200 && ShadowBoardPage.callsTo(funcName).size() < n; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // After the answer, 20 more rounds give the app time to act on the data on its worker
        // thread and the main looper.
        webView.deviceOnData(data);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits until the app's worker thread has sent its first call to funcName, or a second long. */
    private static void waitForCall(String funcName) throws InterruptedException {
        // Stops at the first recorded call, after at most 100 rounds of 10 ms.
        for (int i = 0; i < 100 && ShadowBoardPage.callsTo(funcName).isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The app's calls that wait for the page's answer, in the order the page got them. */
    private static List<String> blockingCalls() {
        // Keeps only the calls that start with androidBlockingExecFunction, in recorded order, so
        // the n-th answer can be matched to the n-th waiting call.
        return ShadowBoardPage.calls.stream().filter(call -> call.startsWith("androidBlockingExecFunction")).collect(Collectors.toList());
    }

    private static ShadowActivity.IntentForResult started(BaseActivity caller, Class<?> screen, int requestCode) {
        // Takes the next activity started for a result and checks its class and request code. Each
        // call takes one started activity off the queue, so the checks must follow the order in
        // which the screens were opened.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private static ActivityController<MainActivity> openAnalysisBoard() {
        // Goes the user's way: the home screen's analysis item must start MainActivity with
        // ANALYZE_REQ_CODE, and that intent opens the board. The controller is returned so a test
        // can drive the lifecycle.
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_analysis).performClick();
        Intent intent = started(home, MainActivity.class, BaseActivity.ANALYZE_REQ_CODE).intent;
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static MainActivity openAnalysis() {
        return openAnalysisBoard().get();
    }

    /**
     * Starts the local analysis as the page does and polls its lines until the first one is the mate.
     */
    private static JSONObject analyseUntilMate(ChessifyWebView webView, String fen, String engineId) throws Exception {
        // Polls every 50 ms, up to 300 times (about fifteen seconds), until the first variation
        // begins with d1d8. The error message shows the last analysis seen.
        webView.deviceStartLocalAnalysis(fen, "-", "-", 1, 2, engineId);
        for (int i = 0; i < 300; i++) {
            Thread.sleep(50);
            JSONObject analysis = new JSONObject(webView.deviceGetLocalAnalysis());
            if (analysis.has("variations") && analysis.getJSONArray("variations").getJSONObject(0).getString("pgn").startsWith("d1d8")) {
                return analysis.getJSONArray("variations").getJSONObject(0);
            }
        }
        throw new AssertionError("no mate in the analysis: " + webView.deviceGetLocalAnalysis());
    }

    private static boolean engineRuns() {
        // The engine runs as a child process whose command ends with "stockfish", and only live
        // ones count.
        return ProcessHandle.current().children().anyMatch(p -> p.isAlive() && p.info().command().orElse("").endsWith("stockfish"));
    }

    @Test
    public void theFirstListedEngineFindsAMateInOneAndIsReleasedWhenTheBoardIsLeft() throws Exception {
        // White's rook on d1 mates at once on d8, because the black king on g8 is shut in by its
        // own pawns. The expected score is "#1".
        String mateInOne = "6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1";
        ActivityController<MainActivity> board = openAnalysisBoard();
        ChessifyWebView webView = board.get().getWebView();
        ShadowBoardPage.loaded(webView);
        String engineId = Utils.getLocalEngines(board.get()).get(0).getId();
        assertEquals("#1", analyseUntilMate(webView, mateInOne, engineId).getString("score"));
        webView.deviceStopLocalAnalysis();
        assertFalse(board.get().isAnalyzing());

        // Destroying the board must end the engine process. Polling for up to five seconds gives
        // it time to exit.
        board.pause().stop().destroy();
        for (int i = 0; i < 100 && engineRuns(); i++) {
            Thread.sleep(50);
        }
        assertFalse(engineRuns());

        // A second board using the same engine id must start a fresh engine and find the mate
        // again.
        webView = openAnalysis().getWebView();
        ShadowBoardPage.loaded(webView);
        assertEquals("#1", analyseUntilMate(webView, mateInOne, engineId).getString("score"));
        webView.deviceStopLocalAnalysis();
    }

    @Test
    public void analysisOpensFromHomeWithTheBoardAndItsCastlingDialogSendsTheChosenRights() throws Exception {
        MainActivity main = openAnalysis();
        // The board's web view must sit in webview_container, and once loaded the page must be
        // switched to analysis mode.
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        assertSame(main.findViewById(R.id.webview_container), main.getWebView().getParent());
        ShadowBoardPage.loaded(main.getWebView());
        assertFalse(ShadowBoardPage.callsTo("switchToAnalysisMode").isEmpty());

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.castling_button, 0);
        // The castling item asks the page which rights are possible, and the answer "Kk" leaves
        // white's queen side disabled. Unticking black's O-O leaves only "K", which is sent as
        // setCastling's argument list ["K"].
        answer(main.getWebView(), "getAvailableCastling", "Kk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.white_O_O_O).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.black_O_O)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowBoardPage.callsTo("setCastling").get(0).contains("[\"K\"]"));
    }

    @Test
    public void theEditorOpensFromTheAnalysisMenuAndOffersToTurnAnUpsideDownBoard() throws Exception {
        MainActivity main = openAnalysis();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit_board, 0);
        // The editor opens from the toolbar with EDIT_BOARD_REQ_CODE. Once loaded, it switches the
        // page to edit mode exactly once.
        Intent intent = started(main, EditBoardActivity.class, BaseActivity.EDIT_BOARD_REQ_CODE).intent;

        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, intent).setup().get();
        assertEquals(Lifecycle.State.RESUMED, edit.getLifecycle().getCurrentState());
        assertSame(edit.findViewById(R.id.webview_container), edit.getWebView().getParent());
        ShadowBoardPage.loaded(edit.getWebView());
        assertEquals(1, ShadowBoardPage.callsTo("switchToEditMode").size());

        // White's pieces at the top and black's at the bottom: the board is probably upside down.
        answer(edit.getWebView(), "getFen", "RNBQKBNR/PPPPPPPP/8/8/8/8/pppppppp/rnbqkbnr w - - 0 1");
        // With castling "-", every castling box is disabled. The dialog's up button makes one
        // rotateBoard call, after which the editor asks for the castling rights again.
        answer(edit.getWebView(), "getAvailableCastling", "-");
        assertFalse(edit.findViewById(R.id.white_O_O).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_up).performClick();
        assertEquals(1, ShadowBoardPage.callsTo("rotateBoard").size());
        answer(edit.getWebView(), "getAvailableCastling", "-");
    }

    @Test
    public void aScannedBoardsEditorReportsBadRecognitionAndCanStopAsking() throws Exception {
        // Reporting must be on for the report item to be shown.
        Config.setReportEnabled(true);
        MainActivity main = openAnalysis();
        main.switchToGalleryActivity(null);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // A gallery result with CHESSCAMERA_RES_CODE, carrying a fen and a "fid", opens the editor
        // for the scanned board.
        shadowOf(main).receiveResult(request, BaseActivity.CHESSCAMERA_RES_CODE,
                new Intent().putExtra("fen", "8/8/8/4k3/8/8/4K3/8 w - - 0 1").putExtra("fid", "77"));
        Intent intent = started(main, EditBoardActivity.class, BaseActivity.EDIT_BOARD_REQ_CODE).intent;
        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, intent).setup().get();

        Toolbar toolbar = edit.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_report).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_report, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.report_bad_recognition_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The never-ask-again box is reached as the first child of the first child of the dialog's
        // custom view.
        CheckBox neverAskAgain = (CheckBox) ((ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0);
        neverAskAgain.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The ticked choice is kept in Config. A later report tap opens no new dialog, so the
        // latest dialog is still the old one.
        assertTrue(Config.isReportNeverAskAgainChecked());

        toolbar.getMenu().performIdentifierAction(R.id.action_report, 0);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEditedSavedBoardIsUpdatedInTheDatabaseAndTheAnalysisReopens() throws Exception {
        MainActivity main = openAnalysis();
        DBHandler db = new DBHandler(main);
        String folder = db.getFoldersName().get(0);
        // The board is saved in the first folder and set as savedGameDataInDB, so the editor works
        // on a stored board.
        db.setData(new PositionData("Mine", "2024-03-01", "8/8/8/4k3/8/8/4K3/8 w - - 0 1", "", false, false, folder));
        BaseWebViewActivity.savedGameDataInDB = db.getBoardsInFolder(folder).get(0);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit_board, 0);
        Intent intent = started(main, EditBoardActivity.class, BaseActivity.EDIT_BOARD_REQ_CODE).intent;
        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(edit.getWebView());
        answer(edit.getWebView(), "getFen", "8/8/8/4k3/8/8/4K3/8 w - - 0 1");
        answer(edit.getWebView(), "getAvailableCastling", "-");

        // Choosing black to move and then Done validates the position and sends setTurn with "b".
        // The app then reads the fen, pgn and flip state before asking to save. Confirming writes
        // the new fen over the stored board, reopens the analysis with ANALYZE_REQ_CODE and
        // finishes the editor.
        edit.findViewById(R.id.turn_black_background).performClick();
        edit.onDoneClick(null);
        answer(edit.getWebView(), "validateCurrentPosition", "true");
        assertTrue(ShadowBoardPage.callsTo("setTurn").get(0).contains("[\"b\"]"));
        answer(edit.getWebView(), "getFen", "8/8/8/4k3/8/8/4K3/3Q4 b - - 0 1");
        answer(edit.getWebView(), "getPgn", "");
        answer(edit.getWebView(), "isBoardFlipped", "false");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("8/8/8/4k3/8/8/4K3/3Q4 b - - 0 1", db.getBoardsInFolder(folder).get(0).getFen());
        started(edit, MainActivity.class, BaseActivity.ANALYZE_REQ_CODE);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theThreadCountChosenInTheEngineSelectorSurvivesARestart() throws Exception {
        MainActivity main = openAnalysis();
        ShadowBoardPage.loaded(main.getWebView());
        // A long press on Analyze shows the engine selector, and deviceSetEngine then reports its
        // OK with 3 threads.
        main.findViewById(R.id.bottomBarAnalyze).performLongClick();
        assertTrue(ShadowBoardPage.callsTo("setEngineSelectorVisible").get(0).contains("[true]"));
        // The selector's OK, as the page reports it.
        main.getWebView().deviceSetEngine(StockfishEngineLocal.ID, 3, 2, true);

        // Starting LaunchActivity again sends setEngineParams, whose JSON must carry the saved
        // thread count.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        String params = ShadowBoardPage.callsTo("setEngineParams").get(0);
        assertTrue(params, params.contains("\"thread\":3"));
    }

    @Test
    public void aGameOpenedFromTheProfileReachesTheBoard() throws Exception {
        // The PGN holds quotes, line breaks and an apostrophe, and all of them must reach the page
        // unchanged.
        String pgn = "[White \"A\"]\n[Black \"B\"]\n\n1. e4 {A's move} e5 *";
        GameModel game = new Gson().fromJson(new JSONObject().put("pgn", pgn).put("result", "*").toString(), GameModel.class);
        BaseActivity.USER_INFO = new Gson().fromJson("{\"nickname\":\"A\"}", UserInfoModel.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The pager page is built directly with the game as its only entry at position 0 and added
        // to the activity's content. Tapping its first row opens the board with that game.
        ProfilePagerFragment page = new ProfilePagerFragment(new ProfileFragment(), new ArrayList<>(), Arrays.asList(game));
        Bundle args = new Bundle();
        args.putInt("position", 0);
        page.setArguments(args);
        about.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = page.requireView().findViewById(R.id.profile_recyclerview);
        rows.getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = started(about, MainActivity.class, BaseActivity.ANALYZE_REQ_CODE).intent;

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(main.getWebView());
        List<String> setPgn = ShadowBoardPage.callsTo("setPgn");
        assertEquals(1, setPgn.size());
        // The page parses the call as JSON: the game reaches it whole, quotes, line breaks and apostrophe as they were
        String call = setPgn.get(0);
        // The JSON is cut from the first "{" to the last "}" of the recorded call, and the first
        // item of its "args" array must equal the PGN exactly.
        assertEquals(pgn, new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1)).getJSONArray("args").getString(0));
    }

    @Test
    public void anInvalidEditedPositionShowsItsMessage() throws Exception {
        MainActivity main = openAnalysis();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit_board, 0);
        Intent intent = started(main, EditBoardActivity.class, BaseActivity.EDIT_BOARD_REQ_CODE).intent;
        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(edit.getWebView());
        answer(edit.getWebView(), "getFen", "8/8/8/4k3/8/8/4K3/8 w - - 0 1");
        answer(edit.getWebView(), "getAvailableCastling", "-");

        // Done with an invalid position: the page answers validateCurrentPosition with "false" and
        // reports two white kings. After the fen is read, the matching text shows in a snackbar
        // and the editor stays open.
        edit.onDoneClick(null);
        answer(edit.getWebView(), "validateCurrentPosition", "false");
        // The page's report of a board with two white kings.
        edit.getWebView().deviceShowMessage("ERROR_INVALID_NUMBER_OF_KINGS");
        answer(edit.getWebView(), "getFen", "8/8/8/4k3/8/8/4K3/4K3 w - - 0 1");
        assertEquals(edit.getString(R.string.error_invalid_number_of_kings),
                ((TextView) edit.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theGameComesBackToTheBoardWhenTheAnalysisScreenIsRecreated() throws Exception {
        MainActivity main = openAnalysis();
        Intent intent = main.getIntent();
        ShadowBoardPage.loaded(main.getWebView());
        Bundle state = new Bundle();
        // Saving the instance state makes the app ask the page for the pgn from its worker thread.
        main.onSaveInstanceState(state);
        waitForCall("getPgn");
        // Meanwhile the page shows a message, and the app asks it for the position in the background.
        // The page answers each call at once as it comes; each caller gets its own answer.
        main.getWebView().deviceShowMessage("ERROR_INVALID_NUMBER_OF_KINGS");
        waitForCall("getFen");
        // Each blocking call gets the data for its own funcName, in the order the calls arrived.
        // So whatever order getPgn, getFen and getAnalysisData come in, each caller receives its
        // own answer.
        Map<String, String> answers = new HashMap<>();
        answers.put("getPgn", "1. d4 d5 *");
        answers.put("getFen", "rnbqkbnr/ppp1pppp/8/3p4/3P4/8/PPP1PPPP/RNBQKBNR w KQkq - 0 2");
        answers.put("getAnalysisData", "{}");
        for (int n = 0; n < answers.size(); n++) {
            // Waits for the n-th blocking call, up to about two seconds, before matching it.
            for (int i = 0; i < 200 && blockingCalls().size() <= n; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            String call = blockingCalls().get(n);
            answers.forEach((funcName, data) -> {
                if (call.contains("\"funcName\":\"" + funcName + "\"")) main.getWebView().deviceOnData(data);
            });
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // Recreating the screen from the saved bundle must send setPgn once, carrying the saved
        // game.
        Robolectric.buildActivity(MainActivity.class, intent).setup(state);
        List<String> setPgn = ShadowBoardPage.callsTo("setPgn");
        assertEquals(1, setPgn.size());
        assertTrue(setPgn.get(0), setPgn.get(0).contains("1. d4 d5 *"));
    }

    @Test
    public void aNewPositionsFirstAnalysisLinesAreItsOwn() throws Exception {
        MainActivity main = openAnalysis();
        ChessifyWebView page = main.getWebView();
        ShadowBoardPage.loaded(page);
        // As the page starts the analysis, then again after a move.
        page.deviceStartLocalAnalysis(FenUtils.START_FULL_FEN, "KQkq", "KQkq", 1, 1, StockfishEngineLocal.ID);
        // Waits up to five seconds for the first lines, then 300 ms more so the engine is well
        // into the start position.
        for (int i = 0; i < 500 && main.getLastLocalAnalysis() == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(300);

        String next = "4k3/8/8/8/8/8/8/4K2R b K - 0 1";
        JSONObject[] first = new JSONObject[1];
        // A separate thread polls deviceGetLocalAnalysis for up to ten seconds while the new
        // analysis starts. It keeps the first lines tagged with the new initialFen, and first[0]
        // stays null on timeout.
        Thread poll = new Thread(() -> {
            for (long end = System.currentTimeMillis() + 10000; first[0] == null && System.currentTimeMillis() < end; ) {
                try {
                    JSONObject lines = new JSONObject(page.deviceGetLocalAnalysis());
                    if (next.equals(lines.optString("initialFen"))) first[0] = lines;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        poll.start();
        page.deviceStartLocalAnalysis(next, "K", "K", 1, 1, StockfishEngineLocal.ID);
        poll.join();
        page.deviceStopLocalAnalysis();

        // Only black's king can move, and White, a rook up, is ahead.
        JSONObject line = first[0].getJSONArray("variations").getJSONObject(0);
        // The first line must be a move of the king from e8. "#?-.*" matches negative scores such
        // as "-1.2" or "#-3", and the score must not match it.
        assertTrue(line.toString(), line.getString("pgn").startsWith("e8"));
        assertFalse(line.toString(), line.getString("score").matches("#?-.*"));
    }

    @Test
    public void aUserOverTheCloudLimitIsStoppedAtTheFirstAnalyseTapToo() throws Exception {
        // The user is signed in with stockfish and consumable analysis limits of "0", and the
        // cloud engine is chosen.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("anna", null));
        BaseActivity.USER_INFO = new Gson().fromJson("{\"nickname\":\"anna\","
                + "\"limits\":{\"stockfish_analysis\":\"0\",\"consumable_analysis\":\"0\"}}", UserInfoModel.class);
        BaseWebViewActivity.setSelectedEngine(Config.getCloudEngineId());
        MainActivity main = openAnalysis();
        ShadowBoardPage.loaded(main.getWebView());

        // The first tap shows the engine guide; when it ends, the engines open instead of the analysis.
        main.findViewById(R.id.bottomBarAnalyze).performClick();
        // Advances the main looper's clock by five seconds, running whatever falls due, so the
        // guide ends.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (int i = 0; i < 50; i++) { // the page calls go out from the app's worker thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The engine selector is shown, and no analysis is started.
        assertTrue(ShadowBoardPage.callsTo("setEngineSelectorVisible").get(0).contains("[true]"));
        assertTrue(ShadowBoardPage.callsTo("analyzeOrSwitchToAnalysis").isEmpty());
    }
}
