package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;
import com.nightonke.boommenu.BoomMenuButton;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.model.EHomeItem;
import com.welvavo.chessfimee.firebase.RemoteConfig;
import com.welvavo.chessfimee.settings.SettingsActivity;
import com.welvavo.chessfimee.utils.HomeItemHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherShowsTheHomeItemsOfTheRemoteConfigDefaultsAndTapsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        JSONArray defaults = new JSONArray(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.remote_config_defaults).get("homeItemsSequence"));
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < defaults.length(); i++) {
            expected.add(HomeItemHelper.INSTANCE.getItem(EHomeItem.valueOf(defaults.getString(i))).getId());
        }
        // A space before each item and one after the last.
        LinearLayout menu = activity.findViewById(R.id.linear_menu_container);
        List<Integer> shown = new ArrayList<>();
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
    }

    @Test
    public void theStartFetchesTheStandInsSettingsAndTheMenusShowWhatTheySwitchOn() throws Exception {
        try (StandInHost standIn = new StandInHost()) {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_image).getVisibility());
            // The library's fetch, through the stand-in's Firebase back end (10-20 s here).
            for (int i = 0; i < 900 && !RemoteConfig.isUpdated; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            assertTrue(RemoteConfig.isUpdated);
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
}
