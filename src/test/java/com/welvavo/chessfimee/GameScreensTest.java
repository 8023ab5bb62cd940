package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.LocalApiServer;
import com.welvavo.chessfimee.api.model.UserInfoModel;
import com.welvavo.chessfimee.game.OnlineGameActivity;
import com.welvavo.chessfimee.game.SinglePlayerGameActivity;
import com.welvavo.chessfimee.game.TournamentActivity;
import com.welvavo.chessfimee.notification.NotificationService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.Gson;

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

    private static final String FRIEND_CHALLENGE = "{\"chal\":{\"time\":180000,\"increment\":2000,\"link\":\"k7\"}}";

    @After
    public void tearDown() {
        BaseActivity.USER_INFO = null;
        FirebaseAuth.getInstance().signOut();
    }

    private static ShadowActivity.IntentForResult started(BaseActivity caller, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void aGameWithAFriendOffersItsLinkStartsOnThePageAndAsksBeforeLeaving() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToOnlineGameActivity(FRIEND_CHALLENGE, "https://link.example/k7");
        Intent intent = started(about, OnlineGameActivity.class, BaseActivity.ONLINE_GAME_REQ_CODE).intent;

        ActivityController<OnlineGameActivity> controller = Robolectric.buildActivity(OnlineGameActivity.class, intent).setup();
        OnlineGameActivity game = controller.get();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://link.example/k7", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        ShadowBoardPage.loaded(game.getWebView());
        assertEquals(1, ShadowBoardPage.callsTo("switchToOnlineGameMode").size());
        assertTrue(ShadowBoardPage.callsTo("initGame").get(0).contains("\"link\":\"k7\""));

        // In the background a notification leads back to the game.
        controller.pause();
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(OnlineGameActivity.class, service.getSerializableExtra("class"));
        controller.resume();

        game.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowBoardPage.callsTo("stopGame").size());
        assertTrue(game.isFinishing());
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
        ShadowLooper.idleMainLooper();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("playVsMachineDialog"))
                .requireView().findViewById(R.id.create_game_button).performClick();
        Intent intent = started(home, SinglePlayerGameActivity.class, BaseActivity.SINGLE_PLAYER_GAME_REQ_CODE).intent;
        SinglePlayerGameActivity game = Robolectric.buildActivity(SinglePlayerGameActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(game.getWebView());

        String afterE4 = "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq - 0 1";
        game.getWebView().deviceComputeBestMove(afterE4, 1500, 5000, 5000, 0, new JSONObject(intent.getStringExtra("game")).getString("engineId"));
        for (int i = 0; i < 200 && ShadowBoardPage.callsTo("setBestMove").isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Black's legal replies: a pawn one or two squares ahead, or a knight out.
        List<String> legal = new ArrayList<>(Arrays.asList("b8a6", "b8c6", "g8f6", "g8h6"));
        for (char file = 'a'; file <= 'h'; file++) {
            legal.add(file + "7" + file + "6");
            legal.add(file + "7" + file + "5");
        }
        String call = ShadowBoardPage.callsTo("setBestMove").get(0);
        assertTrue(call, legal.contains(call.replaceAll(".*\\[\"(\\w+)\",.*", "$1")));
    }

    @Test
    public void tournamentsShowTheUsersOwnTournaments() throws Throwable {
        BaseActivity.USER_INFO = new Gson().fromJson("{\"tournaments\":{\"42\":{\"start_date\":\"2024-03-01\"}}}", UserInfoModel.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToTournamentActivity();
        Intent intent = started(about, TournamentActivity.class, BaseActivity.TOURNAMENTS_REQ_CODE).intent;

        TournamentActivity tournaments = Robolectric.buildActivity(TournamentActivity.class, intent).setup().get();
        ShadowBoardPage.loaded(tournaments.getWebView());
        assertEquals(1, ShadowBoardPage.callsTo("switchToTournamentsMode").size());
        assertTrue(ShadowBoardPage.callsTo("setOwnTournaments").get(0).contains("2024-03-01"));
    }

    @Test
    public void leavingATournamentSendsTheRequestAndThePageGetsTheNewList() throws Throwable {
        try (LocalApiServer server = new LocalApiServer()) {
            server.replies.put("unregister_from_tournament", "{\"status\":200,\"message\":\"Unregistered\"}");
            server.replies.put("mobile_user_info", "{\"status\":200,\"data\":{\"userInfo\":{\"nickname\":\"magnus\",\"tournaments\":{\"7\":\"closed\"}}}}");
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-id", null));
            BaseActivity.USER_INFO = new Gson().fromJson("{\"tournaments\":{\"42\":{\"start_date\":\"2024-03-01\"}}}", UserInfoModel.class);
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.switchToTournamentActivity();
            Intent intent = started(about, TournamentActivity.class, BaseActivity.TOURNAMENTS_REQ_CODE).intent;
            TournamentActivity tournaments = Robolectric.buildActivity(TournamentActivity.class, intent).setup().get();
            ShadowBoardPage.loaded(tournaments.getWebView());

            tournaments.getWebView().deviceUnregisterFromTournament("42");
            for (int i = 0; i < 100 && ShadowBoardPage.callsTo("setOwnTournaments").size() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("42", new JSONObject(server.body("unregister_from_tournament")).getString("tournament_id"));
            assertTrue(ShadowBoardPage.callsTo("setOwnTournaments").get(1).contains("closed"));
        }
    }

    @Test
    public void aQuickGameTileLooksForAnOpponentAtItsTimeControl() throws Throwable {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Config.setOnlineGameOptionsStr("{\"quick_game\":{\"enabled\":true,\"number_of_columns\":2,\"custom_menu\":true,"
                + "\"data\":[{\"time\":3,\"increment\":2},{\"time\":15,\"increment\":10}]}}");
        about.openQuickGamePage();
        ShadowLooper.idleMainLooper();

        DialogFragment quickGame = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("quickDialog");
        RecyclerView tiles = quickGame.requireView().findViewById(R.id.quick_recycler);
        assertEquals(3, tiles.getAdapter().getItemCount());
        View tile = tiles.getLayoutManager().findViewByPosition(1);
        assertEquals("15+10", ((android.widget.TextView) tile.findViewById(R.id.quick_time)).getText().toString());
        tile.performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = started(about, OnlineGameActivity.class, BaseActivity.ONLINE_GAME_REQ_CODE).intent;
        JSONObject chal = new JSONObject(intent.getStringExtra("game")).getJSONObject("chal");
        assertEquals(900000, chal.getLong("time"));
        assertEquals(10000, chal.getLong("increment"));
    }
}
