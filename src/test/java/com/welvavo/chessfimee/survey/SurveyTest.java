/*
 * Checks when the survey dialog is offered and what follows: the start page and buttons come from
 * the survey options JSON, a dialog appears only once enough counted actions have passed,
 * cancelling closes it, and starting the survey opens a page whose WebView loads the server's
 * form. The form exchange is replayed over HTTP, and the answers kept by the server are checked.
 * Static survey state is reset by reflection before and after each test.
 */
package com.welvavo.chessfimee.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.AboutActivity;
import com.welvavo.chessfimee.LaunchActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.StandInHost;
import com.welvavo.chessfimee.api.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * Config keeps the parsed survey, and Survey the first application context, for the life of
     * the process; each test here has an application of its own.
     */
    @Before
    @After
    public void forgetTheSurvey() throws Exception {
        // Reflection reaches these private static fields, so their names here must match the
        // fields in Config and Survey.
        Field model = Config.class.getDeclaredField("mSurveyOptionsModel");
        model.setAccessible(true);
        model.set(null, null);
        Field singleton = Survey.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // The session flag is public static and would otherwise carry a shown survey into the next
        // test.
        Survey.showSurveyForThisSession = false;
    }

    @Test
    public void afterEnoughActionsTheSurveyIsOfferedWithTheRemoteStartPage() {
        // AboutActivity serves as the host that can show the survey dialog.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Config.setSurveyOptionsStr("{\"id\":\"s1\",\"url\":\"https://survey.example/s1\",\"display\":true,\"action_count\":1,"
                + "\"start_page\":{\"title\":\"Two minutes?\",\"body\":\"Tell us what you think\"},"
                + "\"buttons\":{\"ok\":\"Sure\",\"no\":\"Later\"},\"remind_interval_months\":{\"passed\":6,\"canceled\":1}}");
        // As ChessifyApplication.initializeSurvey reads it at the next start.
        Survey.with(about).setData(Config.getSurveyOptionsModel(about));

        // Actions such as sharing a board count towards the survey: the second one is enough.
        Survey.updateDisplayConditions(about);
        about.showSurveyDialogIfNeeded();
        // After the first counted action no dialog has been shown yet.
        assertNull(ShadowDialog.getLatestDialog());
        Survey.updateDisplayConditions(about);
        about.showSurveyDialogIfNeeded();
        // The dialog is shown through the main looper, so it is run before looking for it.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title and message come from start_page, and the negative button's label from
        // buttons.no.
        assertEquals("Two minutes?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Tell us what you think", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button only dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startingTheSurveyShowsTheServersFormWhoseAnswersTheServerKeeps() throws Exception {
        try (StandInHost standIn = new StandInHost()) {
            // The survey options arrive with the first session's fetch.
            LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The survey options JSON is taken from the server's remote values, as a real fetch
            // would deliver them.
            Config.setSurveyOptionsStr(standIn.server.getRemoteValues().get("surveyOptions"));
            home.onRemoteConfigurationsUpdate();
            // Counts actions until the session flag turns on; the bound of 20 makes a
            // configuration that never triggers end the loop and fail the test instead of hanging.
            for (int i = 0; i < 20 && !Survey.showSurveyForThisSession; i++) {
                Survey.updateDisplayConditions(home);
            }
            home.showSurveyDialogIfNeeded();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            DialogFragment page = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("surveyPage");
            WebView web = page.requireView().findViewById(R.id.webview_survey);
            String url = shadowOf(web).getLastLoadedUrl();
            // The page loads the server's survey path.
            assertEquals(standIn.server.getUrl() + "/survey", url);
            // What the WebView does: loads the form, then sends it filled in.
            assertTrue(send(url, null).contains("name=\"better\""));
            send(url, "rating=4&better=More+openings");
            // The server decodes the form, turning the plus sign back into a space.
            assertEquals(Map.of("rating", "4", "better", "More openings"), standIn.server.getSurveyAnswers().get(0));

            // Robolectric's WebView loads nothing, so the page-finished callback is called by
            // hand; after it the done button reads Done.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            Button done = page.requireView().findViewById(R.id.button_done);
            assertEquals("Done", done.getText().toString());
            done.performClick();
            ShadowLooper.idleMainLooper();
            // Pressing done removes the survey page fragment.
            assertNull(home.getSupportFragmentManager().findFragmentByTag("surveyPage"));
        }
    }

    /**
     * Sends one request and returns the response body as UTF-8 text: with a form it writes the
     * form as the body, which makes HttpURLConnection send a POST, and without one it sends a GET;
     * an HTTP error status makes getInputStream throw and fails the test.
     */
    private static String send(String url, String form) throws Exception {
        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            request.setDoOutput(true);
            request.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
