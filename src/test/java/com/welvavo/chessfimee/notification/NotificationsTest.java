/*
 * Runs the app's notification paths under Robolectric and reads each result back from the shadow
 * notification manager. The paths are a game's request to NotificationService, the analysis
 * engine's foreground state driven by MainActivity.setNotification, and Firebase pushes handed to
 * MessagingService. Helpers turn a posted notification into its text, its channel and the activity
 * its tap names. The push tests build the bundle a message would carry, then follow each tap
 * through LaunchActivity. They poll the main looper because the screen is opened after a delay.
 */
package com.welvavo.chessfimee.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.welvavo.chessfimee.LaunchActivity;
import com.welvavo.chessfimee.LiveStreamActivity;
import com.welvavo.chessfimee.MainActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.firebase.MessagingService;
import com.welvavo.chessfimee.game.OnlineGameActivity;
import com.welvavo.chessfimee.game.TournamentActivity;
import com.welvavo.chessfimee.subscriptions.SubscriptionsActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests look up posted notifications on this shadow by tag and id: 112 for the game
     * service and 113 for pushes.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private NotificationChannel channel(String id) {
        return app.getSystemService(NotificationManager.class).getNotificationChannel(id);
    }

    private static String opens(Notification notification) {
        // Reads the intent saved in the content PendingIntent's shadow and returns the class of
        // its component, so the tap intent must be explicit.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** The next start of this service; Firebase starts services of its own. */
    private Intent nextStart() {
        // Pops started services one by one and skips those with no component or another class. A
        // null return means none of the remaining starts was this service, and the queue is then
        // empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NotificationService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aGamesNotificationIsPostedAndTheAnalysisScreenClearsItOnOpening() {
        // As a game in the background asks for it.
        Intent game = Robolectric.buildActivity(OnlineGameActivity.class).get().getNotificationIntent();
        // Creates the service with the game's intent and delivers it once with flags 0 and start
        // id 1, after which the notification is expected.
        Robolectric.buildService(NotificationService.class, game).create().startCommand(0, 1);
        Notification posted = notifications.getNotification("onlineGame", 112);
        assertEquals(app.getString(R.string.game_running_notification), text(posted));
        assertEquals(OnlineGameActivity.class.getName(), opens(posted));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel("onlineGame").getImportance());

        // Setting up MainActivity must cancel it, so no notification remains.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, notifications.size());
    }

    @Test
    public void theRunningEngineKeepsTheServiceInTheForegroundUntilAnalysisStops() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setNotification(true);
        // This is the start the first true sent; it is kept to run the service with later.
        Intent engine = nextStart();
        // Only a change of state reaches the service.
        main.setNotification(true);
        assertNull(nextStart());

        // Run with that intent, the service shows its notification through the foreground, not as
        // a plain post.
        NotificationService service = Robolectric.buildService(NotificationService.class, engine).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals(main.getString(R.string.engine_running_notification), text(foreground));
        assertEquals(MainActivity.class.getName(), opens(foreground));
        // The analysis channel is high importance, where the game channel is default.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel("analysis_notification").getImportance());

        main.setNotification(false);
        // Turning it off must stop the service, checked by its class name.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Swiping the app away ends it all: the notifications go, the service stops and so does
        // the process with any engine in it.
        assertEquals(1, notifications.size());
        // A null intent is passed here; the removal must cancel, stop and kill regardless of it.
        service.onTaskRemoved(null);
        assertEquals(0, notifications.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aPushMessageIsShownOnTheChannelItsDataNames() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Your game");
        message.putString("gcm.n.body", "Anna challenges you");
        // The data key onlineGame with value k7 is expected to choose the channel and to travel as
        // an extra on the tap intent.
        message.putString("onlineGame", "k7");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        // Pushes use id 113, apart from the game service's 112.
        Notification shown = notifications.getNotification("onlineGame", 113);
        assertEquals("Anna challenges you", text(shown));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("k7", opens.getStringExtra("onlineGame"));
        // A challenge counts down its five minutes and then goes.
        assertEquals(300000, shown.getTimeoutAfter());
        assertEquals(app.getString(R.string.notification_online_game), channel("onlineGame").getName());
    }

    @Test
    public void tappingEachPushNotificationOpensItsScreen() throws Exception {
        // Data key, value, channel.
        String fallback = "fcm_fallback_notification_channel";
        // videoSearch and update are expected on Firebase's fallback channel rather than on a
        // channel named after their key.
        String[][] pushes = {{"onlineGame", "k7", "onlineGame"}, {"liveStream", "1", "liveStream"}, {"tournament", "42", "tournament"},
                {"subscriptions", "1", "subscriptions"}, {"videoSearch", "8/8/8/8/8/8/8/K6k w - - 0 1", fallback}, {"update", "277", fallback}};
        for (String[] push : pushes) {
            Bundle message = new Bundle();
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", "Chess");
            message.putString("gcm.n.body", push[0]);
            message.putString(push[0], push[1]);
            Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
            // Every push reuses id 113, so each notification is fetched right after it is posted,
            // before the next one replaces it.
            PendingIntent tap = notifications.getNotification(push[2], 113).contentIntent;
            // LaunchActivity is started with the tap's saved intent, as a tap would start it.
            Robolectric.buildActivity(LaunchActivity.class, shadowOf(tap).getSavedIntent()).setup();
            // Robolectric's FLAG_UPDATE_CURRENT adds the next message's extras to these, where
            // Android replaces them.
            tap.cancel();
        }
        // Each is handled 2 s after the home screen opens, as a deep link is.
        Set<String> opened = new HashSet<>();
        // Polls for at most 100 × 50 ms = 5 s, idling the main looper so delayed posts run. It
        // stops as soon as all six targets are collected.
        for (int i = 0; i < 100 && opened.size() < pushes.length; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Explicit intents are recorded by class; the update push opens a market: URI,
                // which is recorded by its data string instead.
                opened.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(OnlineGameActivity.class.getName(), LiveStreamActivity.class.getName(),
                TournamentActivity.class.getName(), SubscriptionsActivity.class.getName(), MainActivity.class.getName(),
                "market://details?id=" + app.getPackageName())), opened);
    }
}
