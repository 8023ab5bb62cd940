/*
 * Checks that links opened from outside land in LaunchActivity and go on to the tournament,
 * analysis and online game screens. It also checks that a play-with-friend link made from the home
 * screen's play menu pairs both players on the game server. Screens are only started, not run:
 * nextStarted drains the app's started intents until one names the wanted class, idling the main
 * looper between rounds. A StandInHost opened with its url list answers both the app and the
 * test's own seek calls, and its signIn sets which user the app sees. tearDown signs out of
 * FirebaseAuth and clears BaseActivity.USER_INFO, so each test starts signed out.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.game.OnlineGameActivity;
import com.welvavo.chessfimee.game.TournamentActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both are cleared because signIn in a test leaves a user behind that a later test would
        // otherwise start with.
        FirebaseAuth.getInstance().signOut();
        BaseActivity.USER_INFO = null;
    }

    /** Taps the boom menu's button that shows this text once the menu is out, and waits for it to go. */
    static void tapMenuItem(BaseActivity activity, int textId) {
        // One second of looper time is idled before the search and again after the clicks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The menu is taken to be the decor view's last child, so it must be the view added on top
        // of the screen. Every child holding a view with the text is clicked, so two matching
        // buttons would both be clicked.
        ViewGroup menu = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            menu.getChildAt(i).findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                menu.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The next screen of this class that the app starts; links are handled 2 s after they come. */
    static Intent nextStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Runs 100 rounds of 50 ms of sleep plus a looper idle, about 5 s, which covers the 2 s
        // delay. Intents for other classes are drained and dropped here, so a later call never
        // sees them.
        for (int i = 0; i < 100; i++) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    return intent;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError(screen.getName() + " was not started");
    }

    private LaunchActivity openFromOutside(String link) {
        // The VIEW intent with the BROWSABLE category must resolve to LaunchActivity through the
        // manifest before the activity is built with that intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(LaunchActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(LaunchActivity.class, view).setup().get();
    }

    /** The page's request for its challenge: the challenge's id token names the player. */
    private static JSONObject seek(StandInHost standIn, JSONObject chal) throws Exception {
        // Posts the challenge's token and the challenge itself to /game/seek on the host's server
        // and returns the parsed reply.
        return StandInHost.fetch(standIn.server.getUrl() + "/game/seek",
                new JSONObject().put("token", chal.get("token")).put("chal", chal).toString());
    }

    @Test
    public void siteLinksReachTheirScreensAndAFriendsLinkFromThePlayMenuPairsBothPlayers() throws Exception {
        // The try block closes the host when the test ends, even when an assertion fails.
        try (StandInHost standIn = new StandInHost().withUrlList()) {
            openFromOutside("https://chess-app.example/?tid=42");
            nextStarted(TournamentActivity.class);
            // The fen query value is URL-encoded (%2F for slashes, + for spaces) and must reach
            // MainActivity's fen extra decoded.
            openFromOutside("https://chess-app.example/?analyze&fen=8%2F8%2F8%2F8%2F8%2F8%2F8%2FK6k+w+-+-+0+1");
            assertEquals("8/8/8/8/8/8/8/K6k w - - 0 1", nextStarted(MainActivity.class).getStringExtra("fen"));

            // Turns on play_with_friend in the online game options so that the play menu offers
            // it.
            Config.setOnlineGameOptionsStr("{\"play_with_friend\":{\"enabled\":true}}");
            standIn.signIn("creator", "us");
            LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            home.findViewById(R.id.menu_play_game).performClick();
            tapMenuItem(home, R.string.play_with_friend);
            DialogFragment options = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("playWithFriendDialog");
            options.getDialog().findViewById(R.id.create_game_button).performClick();
            ShadowLooper.idleMainLooper();
            Intent game = nextStarted(OnlineGameActivity.class);
            // The dynamic link's own link parameter holds a nested link. That nested link's
            // play_with_friend value must equal the link field of the challenge sent in the game
            // extra.
            String link = game.getStringExtra("dynamic_link");
            assertEquals("links.chess-app.example", Uri.parse(link).getHost());
            String linkId = Uri.parse(Uri.parse(link).getQueryParameter("link")).getQueryParameter("play_with_friend");
            JSONObject created = new JSONObject(game.getStringExtra("game")).getJSONObject("chal");
            assertEquals(linkId, created.getString("link"));

            // The friend opens the link: the home screen joins the same game.
            standIn.signIn("friend", "us");
            openFromOutside(link);
            // The friend's game extra must carry a challenge with the same link id as the
            // creator's.
            JSONObject joined = new JSONObject(nextStarted(OnlineGameActivity.class).getStringExtra("game")).getJSONObject("chal");
            assertEquals(linkId, joined.getString("link"));

            // As the two pages seek on the game server: the link pairs them at the creator's time control.
            assertEquals(202, seek(standIn, created).getInt("status"));
            // The creator seeks alone first and gets status 202. The friend's seek then returns a
            // game with the creator's time. The creator's next seek must get that same game id
            // with the other colour.
            JSONObject paired = seek(standIn, joined);
            assertEquals(created.getLong("time"), paired.getJSONObject("game").getLong("time"));
            JSONObject creators = seek(standIn, created);
            assertEquals(paired.getJSONObject("game").getString("id"), creators.getJSONObject("game").getString("id"));
            assertNotEquals(paired.getString("color"), creators.getString("color"));
        }
    }
}
