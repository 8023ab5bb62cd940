/*
 * Checks two help screens opened from AboutActivity. The help activity is built from the intent
 * AboutActivity started, and must hold 11 slides with the first showing menu_slide1. The
 * what's-new dialog is found by its fragment tag. Showing it clears needToShowWhatsNew. Its next
 * button moves through the images, and one more tap on the last page removes the fragment.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welvavo.chessfimee.help.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpShowsTheSlidesFromTheHomeMenuOn() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToHelpActivity();

        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        ViewPager2 pager = help.findViewById(R.id.pager);
        assertEquals(11, pager.getAdapter().getItemCount());
        // findViewById returns the first match, which is the image of the page the pager attached
        // first.
        ImageView slide = pager.findViewById(R.id.image_view);
        assertEquals(R.drawable.menu_slide1, shadowOf(slide.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void whatsNewPagesThroughItsImagesAndClosesAfterTheLast() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.showWhatsNewPage();
        ShadowLooper.idleMainLooper();

        DialogFragment whatsNew = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("whatsNew");
        assertTrue(whatsNew.getDialog().isShowing());
        // Showing the page clears the flag, so the same page is not offered again.
        assertFalse(about.needToShowWhatsNew());
        View view = whatsNew.requireView();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.button_prev).getVisibility());
        // Four taps move from the first page to the fifth, where the prev button shows and the
        // image is whats_new_4.
        for (int page = 1; page < 5; page++) {
            view.findViewById(R.id.button_next).performClick();
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_prev).getVisibility());
        assertEquals(R.drawable.whats_new_4, shadowOf(((ImageView) view.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
        view.findViewById(R.id.button_next).performClick();
        // The dismissal is a fragment transaction, so the looper must run before the tag stops
        // resolving.
        ShadowLooper.idleMainLooper();
        assertNull(about.getSupportFragmentManager().findFragmentByTag("whatsNew"));
    }
}
