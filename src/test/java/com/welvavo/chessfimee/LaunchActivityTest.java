/*
 * Tests the home screen: which menu items it shows, where taps lead, and how a Remote Config fetch
 * changes it. Expected menus come from homeItemsSequence, read from the bundled defaults XML or
 * from a StandInHost's remote values. Each EHomeItem name maps to a view id through
 * HomeItemHelper, and the container is read at odd child indexes. Tests with a StandInHost wait
 * for RemoteConfig.isUpdated before they check the result. The last test also follows a phone
 * sign-up from the profile to SignInActivity and back, then resets the statics that flow changes.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;
import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;
import com.nightonke.boommenu.BoomMenuButton;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.EHomeItem;
import com.welvavo.chessfimee.firebase.RemoteConfig;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.settings.SettingsActivity;
import com.welvavo.chessfimee.signin.SignInActivity;
import com.welvavo.chessfimee.subscriptions.SubscriptionsActivity;
import com.welvavo.chessfimee.utils.HomeItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherShowsTheHomeItemsOfTheRemoteConfigDefaultsAndTapsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launch intent must resolve to LaunchActivity, and the screen is then built
        // from that intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        // Firebase's parser reads the bundled defaults XML. homeItemsSequence there is a JSON
        // array of EHomeItem names.
        JSONArray defaults = new JSONArray(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.remote_config_defaults).get("homeItemsSequence"));
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < defaults.length(); i++) {
            expected.add(HomeItemHelper.INSTANCE.getItem(EHomeItem.valueOf(defaults.getString(i))).getId());
        }
        // A space before each item and one after the last.
        LinearLayout menu = activity.findViewById(R.id.linear_menu_container);
        List<Integer> shown = new ArrayList<>();
        // With n items the container has 2n+1 children and the items sit at 1, 3, … 2n−1. For
        // example, 3 items give 7 children with items at 1, 3 and 5.
        for (int i = 1; i < menu.getChildCount(); i += 2) {
            shown.add(menu.getChildAt(i).getId());
        }
        assertEquals(expected, shown);

        activity.findViewById(R.id.menu_analysis).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu takes taps again 1.5 s later.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.menu_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A wait that ends within 100 ms leaves no blocking overlay behind.
        activity.setLoadingViewVisible(true);
        activity.setLoadingViewVisible(false);
        // Idling 200 ms runs any work delayed up to that point before the overlay's visibility is
        // checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());
    }

    @Test
    public void theStartFetchesTheStandInsSettingsAndTheMenusShowWhatTheySwitchOn() throws Exception {
        try (StandInHost standIn = new StandInHost()) {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // Before the fetch the corner profile image is shown. The same view is checked for
            // GONE once the fetched menu includes the profile item.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_image).getVisibility());
            waitForTheFetch();
            assertTrue(RemoteConfig.isUpdated);
            // The fetched settings point the authorization base URL at the server, with a trailing
            // slash added.
            assertEquals(standIn.server.getUrl() + "/", Config.getAuthorizationBaseUrl());

            JSONArray sequence = new JSONArray(standIn.server.getRemoteValues().get("homeItemsSequence"));
            LinearLayout menu = activity.findViewById(R.id.linear_menu_container);
            assertEquals(2 * sequence.length() + 1, menu.getChildCount());
            for (int i = 0; i < sequence.length(); i++) {
                int item = HomeItemHelper.INSTANCE.getItem(EHomeItem.valueOf(sequence.getString(i))).getId();
                assertEquals(item, menu.getChildAt(2 * i + 1).getId());
            }
            // The profile is a menu item now, so the corner one goes.
            assertEquals(View.GONE, activity.findViewById(R.id.profile_image).getVisibility());

            // Quick game, a friend and tournaments join the game with the machine.
            activity.findViewById(R.id.menu_play_game).performClick();
            BoomMenuButton play = activity.findViewById(R.id.boom_play);
            assertTrue(play.isBoomed());
            assertEquals(4, play.getBuilders().size());
        }
    }

    @Test
    public void theProfileAndShopItemsOpenTheProfileAndThePlans() {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Config.setHomeItemsSequenceStr("[\"profile\",\"subscriptions\"]");
        // Setting the sequence alone changes nothing on screen. onRemoteConfigurationsUpdate
        // rebuilds the menu with the profile and subscriptions items.
        home.onRemoteConfigurationsUpdate();

        home.findViewById(R.id.menu_profile).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("profileFragment"));

        // The menu ignores taps for 1.5 s after the previous one, so the profile tap would
        // otherwise block this one.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.menu_subscriptions).performClick();
        DeepLinksTest.tapMenuItem(home, R.string.subscriptions_plans);
        assertEquals(SubscriptionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
    public void theFirstSessionSignsUpOnTheFetchedServerAndHandsThePageItsUrls() throws Exception {
        try (StandInHost standIn = new StandInHost()) {
            LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The page must be marked loaded before the fetch completes, so the initial parameters
            // sent afterwards are recorded.
            ShadowBoardPage.loaded(home.getWebView());
            waitForTheFetch();
            JSONObject urls = new JSONObject(standIn.server.getRemoteValues().get("urlList"));
            JSONObject params = ShadowBoardPage.lastArgument("setInitialParams");
            assertEquals(urls.getString("game_server"), params.getString("gameServerUrl"));
            assertEquals(urls.getString("database_search"), params.getString("databaseSearchUrl"));
            // The expected value is re-parsed and printed through JSONObject, so the two sides
            // differ only in content and not in formatting.
            assertEquals(new JSONObject(standIn.server.getRemoteValues().get("cloudEngineOptions")).toString(),
                    ShadowBoardPage.lastArgument("setEngineInitialParams").getJSONObject("cloudEngineOptions").toString());

            // A guest has the fetched limits; signing up by phone registers the nickname on the server.
            home.findViewById(R.id.menu_profile).performClick();
            ShadowLooper.idleMainLooper();
            View profile = home.getSupportFragmentManager().findFragmentByTag("profileFragment").requireView();
            // The fetched monthly scan limit is 3, and the profile shows the guest's remaining
            // scans.
            assertEquals(3, LimitManager.getInstance().getMonthlyLimitOptions().getScan());
            assertEquals(String.valueOf(LimitManager.getInstance().getGuestRestActions().getScan()),
                    ((TextView) profile.findViewById(R.id.sessions_scan_value)).getText().toString());
            profile.findViewById(R.id.upgrade_layout).performClick();
            // Upgrading starts sign-in for result. Robolectric does not send the result back on
            // its own, so it is delivered by hand further down.
            ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
            ShadowLooper.idleMainLooper();
            ((CountryCodePicker) signIn.findViewById(R.id.ccp)).setCountryForNameCode("US");
            ((EditText) signIn.findViewById(R.id.phone_edit_text)).setText("2015550123");
            signIn.findViewById(R.id.send_code_button).performClick();
            ShadowLooper.idleMainLooper();
            for (int field : new int[]{R.id.editCode1, R.id.editCode2, R.id.editCode3, R.id.editCode4, R.id.editCode5, R.id.editCode6}) {
                ((EditText) signIn.findViewById(field)).setText("7");
            }
            // The nickname field only appears after the code is checked in the background, so the
            // test polls for it.
            StandInHost.waitFor(() -> signIn.findViewById(R.id.nickname_edit_text).isShown());
            ((EditText) signIn.findViewById(R.id.nickname_edit_text)).setText("firstday");
            signIn.findViewById(R.id.done_layout).performClick();
            StandInHost.waitFor(signIn::isFinishing);
            // Delivering the sign-in screen's result code to the home screen lets the profile
            // refresh with the new nickname.
            shadowOf(home).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
            ShadowLooper.idleMainLooper();
            assertEquals("firstday", ((TextView) profile.findViewById(R.id.signed_account_nickname)).getText().toString());
        } finally {
            FirebaseAuth.getInstance().signOut();
            BaseActivity.USER_INFO = null;
            // The finished sign-in screen is not destroyed here, so its guard is put back.
            SignInActivity.IS_SHOWING = false;
        }
    }

    /** The library's fetch, through the stand-in's Firebase back end (10-20 s here). */
    private static void waitForTheFetch() throws InterruptedException {
        for (int i = 0; i < 900 && !RemoteConfig.isUpdated; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
