/*
 * Checks that the rate-app rules, read from remote JSON through Gson, allow the dialog right away
 * and that the remote button labels replace the defaults.
 */
package com.welvavo.chessfimee.utils.rate_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.welvavo.chessfimee.api.model.RateAppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    @Test
    public void remoteButtonLabelsReplaceTheDefaultsWhenARuleMatches() {
        // Zero install days and zero launch times set no waiting, so a freshly installed test
        // application already qualifies.
        RateAppModel model = new Gson().fromJson("{\"install_days\":0,\"launch_times\":0,\"enabled\":true,"
                + "\"remind_interval_months\":{\"rated\":3,\"canceled\":1},"
                + "\"cloud\":{\"count\":0,\"title\":\"Enjoying it?\",\"message\":\"Rate us\"},"
                + "\"button_panel\":{\"yes\":\"Rate now\",\"no\":\"Later\"}}", RateAppModel.class);
        RateApp rateApp = RateApp.with(RuntimeEnvironment.getApplication()).setData(model);

        assertTrue(rateApp.shouldShowRateDialog());
        // The labels come from button_panel's yes and no.
        assertEquals("Rate now", rateApp.getNotificationButtonYes());
        assertEquals("Later", rateApp.getNotificationButtonNo());
    }
}
