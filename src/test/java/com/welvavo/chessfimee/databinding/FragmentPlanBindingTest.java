/*
 * Inflates the plan layout through data binding under the "land" qualifier, then checks that the
 * landscape binding class is chosen and that its fields point at the landscape views, both by id
 * and by the subscription text shown.
 */
package com.welvavo.chessfimee.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.welvavo.chessfimee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FragmentPlanBindingTest {

    @Test
    @Config(qualifiers = "land")
    public void theLandscapePlanLayoutGetsItsOwnBinding() {
        // A null parent with attachToRoot false gives a detached view, which is enough to read the
        // binding's fields.
        FragmentPlanBinding binding = DataBindingUtil.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.fragment_plan, null, false);

        assertTrue(binding instanceof FragmentPlanBindingLandImpl);
        assertEquals(R.id.constraintLayout_monthly, binding.constraintLayoutMonthly.getId());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.subscription_pdf_book_scans), binding.pdfscanTextview.getText().toString());
    }
}
