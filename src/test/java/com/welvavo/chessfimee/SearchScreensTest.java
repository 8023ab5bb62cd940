/*
 * Exercises the board screen's database search, cloud analysis and share-as-video flows under
 * Robolectric against a StandInHost server whose URL list is installed before each test and closed
 * after it. Each test opens the board the way the home menu does, then takes the page's part
 * itself. It reads the arguments the app passed to page functions, as ShadowBoardPage recorded
 * them, sends the page's HTTP requests with those URLs and the id token, and calls the WebView's
 * bridge methods. StandInHost.waitFor idles the main looper while replies arrive asynchronously.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.welvavo.chessfimee.api.Config;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The board page's server modes that search and analyse, and sharing as video, against the
 * stand-in server: the Java side from the home menu, the page's part as the page does it (the
 * requests it makes with what the app handed it, then its calls to the bridge).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class SearchScreensTest {

    /**
     * A FEN of the position after 1.e4 e5. It is both the search query and the FEN the page
     * reports when sharing, so the test can find it again in the frames file the video server
     * returns.
     */
    private static final String AFTER_E4_E5 = "rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2";

    private StandInHost standIn;

    @Before
    public void setUp() throws IOException {
        // withUrlList points Config's URL list at this server, so the URLs the app hands the page
        // through setInitialParams resolve to it.
        standIn = new StandInHost().withUrlList();
    }

    @After
    public void tearDown() throws Exception {
        // close puts back Config's static fields and the monthly limits; the sign-out and the
        // USER_INFO reset are needed too, because both are process-wide and would carry a
        // signed-in user into the next test.
        standIn.close();
        FirebaseAuth.getInstance().signOut();
        BaseActivity.USER_INFO = null;
    }

    private static MainActivity openAnalysis() {
        // Goes through the launcher rather than building MainActivity directly, so the board gets
        // exactly the intent extras the analysis menu item puts on it.
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_analysis).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        MainActivity board = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // loaded clears the recorded calls and fires onPageFinished, so the calls the app held
        // back until page load are sent now and recorded afresh.
        ShadowBoardPage.loaded(board.getWebView());
        return board;
    }

    /** The first argument of the page's last call to funcName. */
    private static Object lastArgument(String funcName) throws Exception {
        List<String> calls = ShadowBoardPage.callsTo(funcName);
        String call = calls.get(calls.size() - 1);
        // The recorded script embeds one JSON object: slicing from the first '{' through the last
        // '}' keeps it whole even with nested braces, and args[0] is the first argument.
        String json = call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1);
        return new JSONObject(json).getJSONArray("args").get(0);
    }

    /** A request of the page: JSON to one of the URLs the app handed it, with its id token. */
    private static JSONObject request(String url, String token, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Access-Token", token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Statuses of 400 or more are read from the error stream, so a refused request still
        // yields its JSON body (as the 401 check below needs) instead of an IOException from
        // getInputStream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            // A body that is not JSON surfaces as an IOException, keeping the method's single
            // checked exception.
            throw new IOException(e);
        }
    }

    @Test
    public void theDatabaseSearchFindsTheGamesAndVideosOfThePositionAndAGuestHasNoProVideos() throws Exception {
        MainActivity board = openAnalysis();
        JSONObject urls = (JSONObject) lastArgument("setInitialParams");
        board.findViewById(R.id.bottomBarDatabase).performClick();
        // Waits until the Database tap has made the app ask the page to search, the point at which
        // the page would send its request with the token it was given.
        StandInHost.waitFor(() -> !ShadowBoardPage.callsTo("doDatabaseSearch").isEmpty());
        String token = (String) lastArgument("setIdToken");

        JSONArray games = request(urls.getString("databaseSearchUrl") + "database_search", token,
                new JSONObject().put("fen", AFTER_E4_E5)).getJSONArray("games");
        assertEquals(3, games.length());
        assertEquals("Paul Morphy", games.getJSONObject(0).getString("white"));
        assertEquals("Nf3", games.getJSONObject(0).getString("next"));
        // The same search with an empty token is refused, and the refusal's body carries status
        // 401.
        assertEquals(401, request(urls.getString("databaseSearchUrl") + "database_search", "",
                new JSONObject().put("fen", AFTER_E4_E5)).getInt("status"));

        String opera = "rn1qkbnr/ppp2ppp/3p4/4p3/3PP1b1/5N2/PPP2PPP/RNBQKB1R w KQkq - 1 4";
        JSONArray videos = request(urls.getString("proVideoDbUrl") + "pro_video_search", token,
                new JSONObject().put("fen", opera)).getJSONArray("videos");
        // A guest pressing play on a pro video gets the monthly-limit dialog instead of playback;
        // idling the looper lets the dialog show before it is read.
        board.getWebView().deviceProVideoPlayPressed(videos.getJSONObject(0).getString("id"));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(board.getString(R.string.reached_monthly_limit_of_video_search),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The limit dialog is kept app-wide: while it shows, no other opens.
        dialog.dismiss();
    }

    @Test
    public void theCloudEngineAnalysesOnTheServerForARegisteredUserAndCountsTheAnalysis() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("anna", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The uid is registered on the server so that the app's user-info fetch for this account
        // succeeds.
        standIn.register(uid, "anna", "us");
        // Takes the cloud engine options from the server's remote values, so
        // Config.getCloudEngineId matches the engine the server offers.
        Config.setCloudEngineOptionsStr(standIn.server.getRemoteValues().get("cloudEngineOptions"));
        MainActivity board = openAnalysis();
        StandInHost.waitFor(() -> BaseActivity.USER_INFO != null);
        assertTrue(ShadowBoardPage.callsTo("setEngineInitialParams").get(0).contains(Config.getCloudEngineId()));

        // The selector's cloud engine, then the Analyse tap.
        board.getPrefs().edit().putBoolean("IS_ENGINE_MANAGER_GUIDE_FIRST_LAUNCH", false).apply();
        board.getWebView().deviceSetEngine(Config.getCloudEngineId(), 1, 1, false);
        board.findViewById(R.id.bottomBarAnalyze).performClick();
        StandInHost.waitFor(() -> !ShadowBoardPage.callsTo("analyzeOrSwitchToAnalysis").isEmpty());

        JSONObject urls = (JSONObject) lastArgument("setInitialParams");
        String token = (String) lastArgument("setIdToken");
        String mateInOne = "6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1";
        // Starting an analysis returns a session id; the results are then read back with GET
        // requests on that session.
        String session = request(urls.getString("cloudAnalysisUrl") + "cloud_analysis", token,
                new JSONObject().put("fen", mateInOne).put("lines", 1)).getString("session");
        // The page reports that cloud analysis started, which the board reflects in isAnalyzing.
        board.getWebView().deviceIsCloudAnalysing(true, Config.getCloudEngineId());
        assertTrue(board.isAnalyzing());
        String lines = urls.getString("cloudAnalysisUrl") + "cloud_analysis?session=" + session;
        // Polls the session until the first variation's score is "#1", the mate the position's
        // name promises.
        StandInHost.waitFor(() -> {
            try {
                JSONArray variations = request(lines, token, null).getJSONArray("variations");
                return variations.length() > 0 && variations.getJSONObject(0).getString("score").equals("#1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        request(urls.getString("cloudAnalysisUrl") + "cloud_analysis_stop", token, new JSONObject().put("session", session));
        board.getWebView().deviceIsCloudAnalysing(false, Config.getCloudEngineId());
        assertFalse(board.isAnalyzing());

        // The analysis came off the account's monthly ones.
        board.updateUserInfo(null);
        // updateUserInfo refetches the account; the counter is expected to read "2" once this
        // analysis is counted.
        StandInHost.waitFor(() -> "2".equals(BaseActivity.USER_INFO.getLimits().getStockfishAnalysis()));
    }

    @Test
    public void shareAsVideoSendsTheGameToTheVideoServerAndSharesTheFileItMade() throws Exception {
        MainActivity board = openAnalysis();
        ((Toolbar) board.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share_as_video, 0);
        // The page answers the board's PGN, FEN and side.
        String[] answers = {"getPgn", "1. e4 e5", "getFen", AFTER_E4_E5, "isBoardFlipped", "false"};
        // The app asks the page for the PGN, the FEN and the side in turn; each answer goes back
        // through deviceOnData only after its request is seen, with names at even indexes and
        // answers after them.
        for (int i = 0; i < answers.length; i += 2) {
            String funcName = answers[i];
            StandInHost.waitFor(() -> !ShadowBoardPage.callsTo(funcName).isEmpty());
            board.getWebView().deviceOnData(answers[i + 1]);
        }

        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] chooser = new Intent[1];
        StandInHost.waitFor(() -> {
            // Drains every activity started so far and keeps the last chooser, since the board may
            // start other activities as well.
            for (Intent next; (next = shadowOf(board).getNextStartedActivity()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            }
            return chooser[0] != null;
        });
        Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", shared.getType());
        Uri file = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI's last path segment names the file in the cache's Chessify folder; the
        // frames are expected to contain the FEN on a line of its own.
        String frames = new String(Files.readAllBytes(new File(new File(board.getCacheDir(), "Chessify"),
                file.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(frames.contains("\n" + AFTER_E4_E5 + "\n"));
        // Once downloaded, the file is deleted on the server.
        String served = Config.getShareVideoUrl() + "video_files/" + file.getLastPathSegment();
        // Polls until the server answers 404 for the file, that is, until it has been deleted
        // after the download.
        StandInHost.waitFor(() -> {
            try {
                return ((HttpURLConnection) new URL(served).openConnection()).getResponseCode() == 404;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
