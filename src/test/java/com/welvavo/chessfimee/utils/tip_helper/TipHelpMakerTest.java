/*
 * Checks that a tip placed next to a view shows its text, puts its arrow right of the view by the
 * given horizontal offset, stays visible after four seconds and is removed from the window by
 * seven.
 */
package com.welvavo.chessfimee.utils.tip_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welvavo.chessfimee.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TipHelpMakerTest {

    @Test
    public void showsTheTipBesideTheViewAndClosesItAfterFiveSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        // Runs pending main-looper work so the view is laid out and has its width before the tip
        // is placed.
        ShadowLooper.idleMainLooper();

        // The offsets are 10 and 20, the arrow points left, and the text is the app name resource.
        new TipHelpMaker(view, 10, 20, ArrowPosition.LEFT, R.string.app_name, activity).show();

        View decor = activity.getWindow().getDecorView();
        assertEquals("Chessfimee", ((TextView) decor.findViewById(R.id.tip_helper_text_view)).getText().toString());
        // With a left arrow its x is the view's width plus the horizontal offset, 10.
        assertEquals(10f + view.getWidth(), decor.findViewById(R.id.arrow_imageView).getX(), 0f);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, decor.findViewById(R.id.tip_helper_text_view).getVisibility());
        // Three more seconds bring the total to seven, by which time the tip's views are gone from
        // the decor view.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(decor.findViewById(R.id.tip_helper_text_view));
    }
}
