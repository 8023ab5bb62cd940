/*
 * Robolectric tests that open each game screen the way the app does and check what that screen
 * then sends to its board page. Each test asks an entry activity to open a screen, and started()
 * checks the pending intent's target class and request code. The target activity is then built
 * from that same intent. ShadowBoardPage is registered through the Config annotation: loaded() is
 * given the screen's web view, and callsTo and lastArgument read back the calls the screen made on
 * it. Tests that need a server open a StandInHost in try-with-resources and post JSON to it with
 * fetch(). tearDown clears the static user info, the Firebase sign-in and the id token, so later
 * tests start signed out.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.game.OnlineGameActivity;
import com.welvavo.chessfimee.game.SinglePlayerGameActivity;
import com.welvavo.chessfimee.game.TournamentActivity;
import com.welvavo.chessfimee.notification.NotificationService;
import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class GameScreensTest {

    /**
     * A friend challenge nested under "chal": 180000 ms (3 minutes) with a 2000 ms increment, and
     * the link "k7" that the first test expects to find in initGame.
     */
    private static final String FRIEND_CHALLENGE = "{\"chal\":{\"time\":180000,\"increment\":2000,\"link\":\"k7\"}}";

    /**
     * A bare challenge with the same time control. Two seeks that use it from different players
     * meet in one game, and the tests read that game's id from the second seek's answer.
     */
    private static final String QUICK_CHALLENGE = "{\"time\":180000,\"increment\":2000,\"side\":0,\"is_rated\":0}";

    /**
     * USER_INFO is static and Firebase auth outlives the activity, so without this reset a
     * signed-in user would carry into the next test.
     */
    @After
    public void tearDown() {
        BaseActivity.USER_INFO = null;
        FirebaseAuth.getInstance().signOut();
        Config.setIdToken(null);
    }

    /**
     * Takes the next activity the caller started for result, which also removes it from the
     * shadow's queue, so each call checks a different start. It returns the record so the test can
     * build the target screen from the exact intent it was given.
     */
    private static ShadowActivity.IntentForResult started(BaseActivity caller, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * Only the latest setOwnTournaments call counts, and the id must appear as a quoted JSON key.
     * For id "7" it looks for "\"7\":", so a key "17" does not match. With no calls it returns
     * false.
     */
    private static boolean lastOwnTournamentsHave(String id) {
        List<String> calls = ShadowBoardPage.callsTo("setOwnTournaments");
        return !calls.isEmpty() && calls.get(calls.size() - 1).contains("\"" + id + "\":");
    }

    @Test
    public void aGameWithAFriendOffersItsLinkStartsOnThePageAndAsksBeforeLeaving() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToOnlineGameActivity(FRIEND_CHALLENGE, "https://link.example/k7");
        Intent intent = started(about, OnlineGameActivity.class, BaseActivity.ONLINE_GAME_REQ_CODE).intent;

        ActivityController<OnlineGameActivity> controller = Robolectric.buildActivity(OnlineGameActivity.class, intent).setup();
        OnlineGameActivity game = controller.get();
        // Setup already starts the share chooser. The link is two levels down: the chooser's
        // EXTRA_INTENT holds the send intent, and that intent's EXTRA_TEXT holds the link.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://link.example/k7", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Page calls are checked only after loaded(), and each must come once, with the
        // challenge's link passed through to initGame.
        ShadowBoardPage.loaded(game.getWebView());
        assertEquals(1, ShadowBoardPage.callsTo("switchToOnlineGameMode").size());
        assertTrue(ShadowBoardPage.callsTo("initGame").get(0).contains("\"link\":\"k7\""));

        // In the background a notification leads back to the game.
        controller.pause();
        // Pausing starts NotificationService, and its "class" extra names the activity that the
        // notification brings back.
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(OnlineGameActivity.class, service.getSerializableExtra("class"));
        controller.resume();

        game.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted to the main looper, so stopGame and finishing are only
        // checked after it has run.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowBoardPage.callsTo("stopGame").size());
        assertTrue(game.isFinishing());
    }

    @Test
    public void theHomeScreenTakesTheUserBackToTheirGameOnTheServer() throws Exception {
        try (StandInHost standIn = new StandInHost().withUrlList()) {
            FirebaseAuth.getInstance().signInAnonymously();
            // The Firebase token goes into the first seek, so the server's waiting player is this
            // device's user.
            String token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
            String seek = standIn.server.getUrl() + "/game/seek";
            StandInHost.fetch(seek, "{\"token\":\"" + token + "\",\"chal\":" + QUICK_CHALLENGE + "}");
            String gameId = StandInHost.fetch(seek, "{\"player\":{\"uuid\":\"opponent\"},\"chal\":" + QUICK_CHALLENGE + "}")
                    .getJSONObject("game").getString("id");

            LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The home screen finds the running game in the background, so the test polls until a
            // screen has been started for result.
            StandInHost.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
            Intent intent = started(home, OnlineGameActivity.class, BaseActivity.ONLINE_GAME_REQ_CODE).intent;
            OnlineGameActivity game = Robolectric.buildActivity(OnlineGameActivity.class, intent).setup().get();
            ShadowBoardPage.loaded(game.getWebView());
            // The page asks for the challenge it was given and is handed the running game.
            JSONObject chal = ShadowBoardPage.lastArgument("initGame").getJSONObject("chal");
            // Seeking again with the token and challenge the page received returns the same game
            // id. That shows the home screen passed on the user's own seek and not a new one.
            JSONObject found = StandInHost.fetch(seek, "{\"token\":\"" + chal.getString("token") + "\",\"chal\":" + chal + "}");
            assertEquals(gameId, found.getJSONObject("game").getString("id"));
        }
    }

    @Test
    public void liveStreamsShowTheServersRunningGamesAndBackLeavesAnOpenedGameFirst() throws Exception {
        try (StandInHost standIn = new StandInHost().withUrlList()) {
            String seek = standIn.server.getUrl() + "/game/seek";
            StandInHost.fetch(seek, "{\"player\":{\"uuid\":\"white\"},\"chal\":" + QUICK_CHALLENGE + "}");
            String gameId = StandInHost.fetch(seek, "{\"player\":{\"uuid\":\"black\"},\"chal\":" + QUICK_CHALLENGE + "}")
                    .getJSONObject("game").getString("id");
            // The live stream options as Remote Config brings them from the server.
            Config.setLiveStreamOptionsStr(standIn.server.getRemoteValues().get("liveStreamOptions"));
            LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            home.findViewById(R.id.menu_live_stream).performClick();
            Intent intent = started(home, LiveStreamActivity.class, BaseActivity.LIVE_STREAM_REQ_CODE).intent;
            LiveStreamActivity live = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
            ShadowBoardPage.loaded(live.getWebView());
            assertEquals(1, ShadowBoardPage.callsTo("switchToLiveStreamsMode").size());
            assertEquals(1, ShadowBoardPage.callsTo("activateLiveStream").size());
            String url = ShadowBoardPage.lastArgument("setLiveStreamOptions").getString("url");
            // The games endpoint is the page's url with "live/games" added, and its first game
            // must be the one paired above.
            assertEquals(gameId, StandInHost.fetch(url + "live/games", null).getJSONArray("games").getJSONObject(0).getString("id"));

            // While the page reports an open game, back is sent to the page as navigateBack and
            // the activity stays open. Once the page reports the game closed, back finishes the
            // activity.
            live.getWebView().deviceSetLiveStreamGameOpened(true);
            live.onBackPressed();
            assertEquals(1, ShadowBoardPage.callsTo("navigateBack").size());
            assertFalse(live.isFinishing());
            live.getWebView().deviceSetLiveStreamGameOpened(false);
            live.onBackPressed();
            assertTrue(live.isFinishing());
        }
    }

    @Test
    public void aGameAgainstTheEngineStartsOnThePageWithItsOptions() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToSinglePlayerGameActivity("{\"player\":\"white\",\"time\":300000,\"engineId\":\"stockfish\"}");
        Intent intent = started(about, SinglePlayerGameActivity.class, BaseActivity.SINGLE_PLAYER_GAME_REQ_CODE).intent;

        SinglePlayerGameActivity game = Robolectric.buildActivity(SinglePlayerGameActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(game.getWebView());
        assertEquals(1, ShadowBoardPage.callsTo("switchToSinglePlayerGameMode").size());
        assertTrue(ShadowBoardPage.callsTo("startPlayWithMachine").get(0).contains("\"engineId\":\"stockfish\""));
    }

    @Test
    public void theMachineAnswersTheGamesPositionWithALegalMove() throws Exception {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_play_game).performClick();
        // Idling lets the fragment transaction commit, so the vs-machine dialog can be found by
        // its tag.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("playVsMachineDialog"))
                .requireView().findViewById(R.id.create_game_button).performClick();
        Intent intent = started(home, SinglePlayerGameActivity.class, BaseActivity.SINGLE_PLAYER_GAME_REQ_CODE).intent;
        SinglePlayerGameActivity game = Robolectric.buildActivity(SinglePlayerGameActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(game.getWebView());

        String afterE4 = "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq - 0 1";
        // The position after 1.e4, with black to move. The engine id comes from the "game" extra
        // the dialog put in the intent.
        game.getWebView().deviceComputeBestMove(afterE4, 1500, 5000, 5000, 0, new JSONObject(intent.getStringExtra("game")).getString("engineId"));
        // The answer comes back on another thread. The test polls up to 200 times at 50 ms, about
        // 10 s, and idles the main looper each time so the posted setBestMove call can run.
        for (int i = 0; i < 200 && ShadowBoardPage.callsTo("setBestMove").isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Black's legal replies: a pawn one or two squares ahead, or a knight out.
        List<String> legal = new ArrayList<>(Arrays.asList("b8a6", "b8c6", "g8f6", "g8h6"));
        // Eight files with single and double pawn steps give 16 moves, plus 4 knight moves, for
        // black's 20 replies in from-square/to-square form.
        for (char file = 'a'; file <= 'h'; file++) {
            legal.add(file + "7" + file + "6");
            legal.add(file + "7" + file + "5");
        }
        String call = ShadowBoardPage.callsTo("setBestMove").get(0);
        // The greedy regex keeps the word inside the last `["…",` of the call, for example e7e5
        // from `…["e7e5",…`. If nothing matches, the whole call string is compared, which fails,
        // and the message shows the call.
        assertTrue(call, legal.contains(call.replaceAll(".*\\[\"(\\w+)\",.*", "$1")));
    }

    @Test
    public void theTournamentsPagesButtonsRegisterAndUnregisterOnTheServer() throws Exception {
        try (StandInHost standIn = new StandInHost().withUrlList()) {
            standIn.signIn("anna", "am");
            // The play menu's entries depend on the online game options, so these are loaded from
            // the server's values before the home screen is built.
            Config.setOnlineGameOptionsStr(standIn.server.getRemoteValues().get("onlineGameOptions"));
            LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            home.findViewById(R.id.menu_play_game).performClick();
            // Advancing a second of looper time lets the menu's opening animation finish before
            // its buttons are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup root = (ViewGroup) home.findViewById(R.id.boom_play).getRootView();
            // The opened menu is attached as the root view's last child, and the fourth button
            // starts the tournaments screen.
            ViewGroup menu = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
            menu.getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent intent = started(home, TournamentActivity.class, BaseActivity.TOURNAMENTS_REQ_CODE).intent;
            TournamentActivity tournaments = Robolectric.buildActivity(TournamentActivity.class, intent).setup().get();
            ShadowBoardPage.loaded(tournaments.getWebView());
            assertEquals(1, ShadowBoardPage.callsTo("switchToTournamentsMode").size());

            tournaments.getWebView().deviceRegisterForTournament("7");
            // Registration reaches the page asynchronously, so the test waits until the latest
            // own-tournaments list has "7" as a key and then checks the server's list.
            StandInHost.waitFor(() -> lastOwnTournamentsHave("7"));
            assertEquals("7", StandInHost.fetch(standIn.server.getUrl() + "/tournaments", null)
                    .getJSONArray("tournaments").getJSONObject(0).getString("id"));

            tournaments.getWebView().deviceUnregisterFromTournament("7");
            StandInHost.waitFor(() -> !lastOwnTournamentsHave("7"));
        }
    }

    @Test
    public void aQuickGameTileLooksForAnOpponentAtItsTimeControl() throws Throwable {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Two tiles are configured: 3 minutes plus 2 seconds, and 15 minutes plus 10 seconds.
        Config.setOnlineGameOptionsStr("{\"quick_game\":{\"enabled\":true,\"number_of_columns\":2,\"custom_menu\":true,"
                + "\"data\":[{\"time\":3,\"increment\":2},{\"time\":15,\"increment\":10}]}}");
        about.openQuickGamePage();
        ShadowLooper.idleMainLooper();

        DialogFragment quickGame = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("quickDialog");
        RecyclerView tiles = quickGame.requireView().findViewById(R.id.quick_recycler);
        // The adapter holds three items for the two configured entries, and position 1 shows
        // 15+10.
        assertEquals(3, tiles.getAdapter().getItemCount());
        View tile = tiles.getLayoutManager().findViewByPosition(1);
        assertEquals("15+10", ((android.widget.TextView) tile.findViewById(R.id.quick_time)).getText().toString());
        tile.performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = started(about, OnlineGameActivity.class, BaseActivity.ONLINE_GAME_REQ_CODE).intent;
        JSONObject chal = new JSONObject(intent.getStringExtra("game")).getJSONObject("chal");
        // Minutes and seconds from the tile become milliseconds: 15 × 60000 = 900000 and 10 × 1000
        // = 10000.
        assertEquals(900000, chal.getLong("time"));
        assertEquals(10000, chal.getLong("increment"));
    }
}
