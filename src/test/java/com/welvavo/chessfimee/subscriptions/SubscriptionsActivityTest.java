package com.welvavo.chessfimee.subscriptions;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager2.widget.ViewPager2;

import com.welvavo.chessfimee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsActivityTest {

    @Test
    public void withoutPlayBillingNoPlanIsOfferedAndTheCloseIconLeaves() {
        // The billing client finds no Play Store, so its setup fails and no plans are queried:
        // the plan pages and their callbacks never start.
        SubscriptionsActivity plans = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(((ViewPager2) plans.findViewById(R.id.pager)).getAdapter());

        plans.findViewById(R.id.close_icon).performClick();
        assertTrue(plans.isFinishing());
    }
}
