/*
 * Checks the route from the About screen to the live-streams board, and from there to the camera
 * scan and the board editor. Activities are built by Robolectric, and the intents they start for
 * result are read back from their shadows instead of being run. Each test opens the board through
 * openLiveStreams. ShadowBoardPage records the calls made on the board's web view, and the last
 * test reads the first setFen among them. Results go back by hand: the camera's result code and
 * intent are given to the board with receiveResult. The main looper is idled wherever a click
 * posts work.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.chesscamera.ChessCamera;
import com.welvavo.chessfimee.chesscamera.OnGetFenTaskDone;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.signin.SignInActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class BoardScreensTest {

    /**
     * The position used as the scan server's answer. The last test looks for it, JSON-quoted, in
     * the page's first setFen call.
     */
    private static final String FEN = "8/8/8/4k3/8/8/4K3/8 w - - 0 1";

    /**
     * Checks both the started class and the request code, so a wrong route fails here before any
     * test body runs.
     */
    private LiveStreamActivity openLiveStreams() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToLiveStreamsActivity();
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(LiveStreamActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.LIVE_STREAM_REQ_CODE, started.requestCode);
        LiveStreamActivity board = Robolectric.buildActivity(LiveStreamActivity.class, started.intent).setup().get();
        // Marks the board's web view as loaded in ShadowBoardPage before any test calls into the
        // page.
        ShadowBoardPage.loaded(board.getWebView());
        return board;
    }

    @Test
    public void theBoardPagesLimitCallsOfferAGuestToSignIn() {
        // Calling deviceSubscribeToContinueAnalysis, as the page does, must show an AlertDialog
        // with the monthly-limit message.
        LiveStreamActivity board = openLiveStreams();
        board.getWebView().deviceSubscribeToContinueAnalysis();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(board.getString(R.string.reached_monthly_limit_of_analysis),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button's click posts work, so the looper is idled before the started
        // sign-in intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SignInActivity.class.getName(), shadowOf(board).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The sign-in screen is not run here: its guard is put back as its closing does.
        SignInActivity.IS_SHOWING = false;
    }

    @Test
    public void aGalleryPictureGoesToTheScanServerAndStaysWhenTheServerCannotBeReached() throws Exception {
        // A 600 by 800 grey PNG is written to the cache dir and handed over as a file uri, as a
        // gallery pick would be.
        LiveStreamActivity board = openLiveStreams();
        File picture = new File(board.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        board.switchToGalleryActivity(Uri.fromFile(picture));
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(ChessCamera.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.GALLERY_REQ_CODE, started.requestCode);

        // ChessCamera opened with that intent shows done_layout at once. Its button_done leaves in
        // Config an image whose width equals its height, although the picture is 600 by 800.
        ChessCamera camera = Robolectric.buildActivity(ChessCamera.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.done_layout).getVisibility());
        camera.findViewById(R.id.button_done).performClick();
        Bitmap sent = Config.getScannedPositionImage();
        assertEquals(sent.getWidth(), sent.getHeight());

        // Polls up to 200 rounds of 50 ms of real sleep plus a looper idle, about 10 s, and stops
        // early once the result code is CHESSCAMERA_FAIL_RES_CODE. Real sleep is needed because
        // the looper alone does not bring the server's outcome back.
        for (int i = 0; i < 200 && shadowOf(camera).getResultCode() != BaseActivity.CHESSCAMERA_FAIL_RES_CODE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(BaseActivity.CHESSCAMERA_FAIL_RES_CODE, shadowOf(camera).getResultCode());
        // On that failure the camera does not finish: done_layout stays visible and a Material
        // snackbar shows sorry_server_unavailable.
        assertFalse(camera.isFinishing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.done_layout).getVisibility());
        assertEquals(camera.getString(R.string.sorry_server_unavailable),
                ((TextView) camera.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void theScannedPositionReachesTheBoardAndOpensTheEditor() throws Exception {
        LiveStreamActivity board = openLiveStreams();
        // A null uri still starts ChessCamera for result, and that request intent is kept so the
        // result can be routed back later.
        board.switchToGalleryActivity(null);
        Intent request = shadowOf(board).getNextStartedActivityForResult().intent;
        ChessCamera camera = Robolectric.buildActivity(ChessCamera.class, request).setup().get();
        // Flipping here is what makes the editor intent below carry isFlipped true.
        camera.findViewById(R.id.flip_board).performClick();

        // The scan server's answer, as GetFen hands it on.
        new OnGetFenTaskDone(camera).call(new JSONObject().put("fen", FEN).put("fid", "77"));
        // The answer's fen makes the camera finish with CHESSCAMERA_RES_CODE.
        assertTrue(camera.isFinishing());
        assertEquals(BaseActivity.CHESSCAMERA_RES_CODE, shadowOf(camera).getResultCode());

        // The camera's result is given to the board by hand. The board must then pass the quoted
        // FEN to the page's setFen and start EditBoardActivity with fromScan and isFlipped set.
        shadowOf(board).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(ShadowBoardPage.callsTo("setFen").get(0).contains(JSONObject.quote(FEN)));
        ShadowActivity.IntentForResult editor = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(EditBoardActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertTrue(editor.intent.getBooleanExtra("fromScan", false));
        assertTrue(editor.intent.getBooleanExtra("isFlipped", false));
    }
}
