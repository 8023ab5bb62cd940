/*
 * Runs HelpMonitor.show on a bare activity and records its callbacks in order. The help text must
 * appear as a toast at once. After 4 s of looper time only onStart has fired, and one more second
 * brings onEnd, so the spotlight ends at the 5 s mark.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpMonitorTest {

    @Test
    public void spotlightsTheViewWithTheHelpTextUntilItEndsFiveSecondsLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        List<String> calls = new ArrayList<>();

        new HelpMonitor().show(activity, view, "Tap to analyse", new HelpMonitor.Callback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        });

        assertEquals("Tap to analyse", ShadowToast.getTextOfLatestToast());
        // At 4 s the end must not have run yet. This bounds the end to after this point, and the
        // next second of looper time bounds it to by 5 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start"), calls);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start", "end"), calls);
    }
}
