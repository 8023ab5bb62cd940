package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.api.model.MonthlyLimitOptions;
import com.welvavo.chessfimee.chesscamera.ChessCamera;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.pdfreader.PdfReaderActivity;
import com.welvavo.chessfimee.pdfreader.PdfScannerActivity;
import com.welvavo.chessfimee.pdfreader.SavedPdfBoardsActivity;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.database.PositionData;
import com.welvavo.chessfimee.utils.ImageUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class ScanScreensTest {

    private final MonthlyLimitOptions freeLimits = LimitManager.getInstance().getMonthlyLimitOptions();
    private StandInHost standIn;
    private final Map<String, Integer> answered = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        standIn = new StandInHost().withUrlList();
    }

    @After
    public void tearDown() throws Exception {
        standIn.close();
        BaseWebViewActivity.savedGameDataInDB = null;
        LimitManager.getInstance().setMonthlyLimit(freeLimits);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The clock goes on as the app's threads do, so delayed tasks run too
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Answers the page's next call to funcName once the app's worker thread has sent it. */
    private void answer(ChessifyWebView webView, String funcName, String data) throws InterruptedException {
        int n = answered.merge(funcName, 1, Integer::sum);
        waitFor(() -> ShadowBoardPage.callsTo(funcName).size() >= n);
        webView.deviceOnData(data);
        ShadowLooper.idleMainLooper();
    }

    private static MainActivity openAnalysis() {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_analysis).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A phone screenshot of a board in the app's art (its board and piece images), from black's
     * side when flipped. Drawn with java.awt: Robolectric's canvas loses DrawImage's board.
     */
    private static File screenshot(File dir, String fen, boolean flipped) throws IOException {
        BufferedImage shot = new BufferedImage(320, 470, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shot.createGraphics();
        g.setColor(java.awt.Color.DARK_GRAY);
        g.fillRect(0, 0, 320, 470);
        File art = new File("src/main/res/drawable");
        g.drawImage(ImageIO.read(new File(art, "ic_empty_board_wood.png")), 32, 107, 256, 256, null);
        String[] ranks = fen.split("/");
        for (int row = 0; row < 8; row++) {
            int column = 0;
            for (char c : ranks[row].toCharArray()) {
                if (Character.isDigit(c)) {
                    column += c - '0';
                    continue;
                }
                String name = "ic_" + (Character.isUpperCase(c) ? "w" : "b") + Character.toLowerCase(c) + ".png";
                int x = flipped ? 7 - column : column, y = flipped ? 7 - row : row;
                g.drawImage(ImageIO.read(new File(art, name)), 32 + x * 32, 107 + y * 32, 32, 32, null);
                column++;
            }
        }
        File file = new File(dir, "screenshot.png");
        ImageIO.write(shot, "png", file);
        return file;
    }

    /** The scanner, showing a picture from the gallery, scanned with Done. */
    private static ChessCamera scan(MainActivity board, File picture, boolean flipped) {
        board.switchToGalleryActivity(Uri.fromFile(picture));
        ChessCamera camera = Robolectric.buildActivity(ChessCamera.class, shadowOf(board).getNextStartedActivityForResult().intent).setup().get();
        if (flipped) camera.findViewById(R.id.flip_board).performClick();
        camera.findViewById(R.id.button_done).performClick();
        return camera;
    }

    @Test
    public void aBoardPictureFromTheGalleryScansBackToItsFenAndIsSavedUnflipped() throws Exception {
        String fen = "r1bqkb1r/pppp1ppp/2n2n2/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR";
        MainActivity board = openAnalysis();
        ChessCamera camera = scan(board, screenshot(board.getCacheDir(), fen, false), false);
        waitFor(camera::isFinishing);
        assertEquals(BaseActivity.CHESSCAMERA_RES_CODE, shadowOf(camera).getResultCode());
        assertEquals(fen, shadowOf(camera).getResultIntent().getStringExtra("fen"));

        shadowOf(board).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(EditBoardActivity.class.getName(), started.intent.getComponent().getClassName());
        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, started.intent).setup().get();
        answer(edit.getWebView(), "isBoardFlipped", "false");
        ShadowBoardPage.loaded(edit.getWebView());
        answer(edit.getWebView(), "getFen", fen + " w KQkq - 0 1");
        answer(edit.getWebView(), "getAvailableCastling", "KQkq");
        edit.onDoneClick(null);
        answer(edit.getWebView(), "validateCurrentPosition", "true");
        answer(edit.getWebView(), "getFen", fen + " w KQkq - 0 1");
        answer(edit.getWebView(), "getPgn", "");
        DBHandler db = new DBHandler(edit);
        waitFor(() -> !db.getBoardsInFolder(db.getFoldersName().get(0)).isEmpty());
        PositionData saved = db.getBoardsInFolder(db.getFoldersName().get(0)).get(0);
        assertEquals(fen + " w KQkq - 0 1", saved.getFen());
        assertFalse(saved.isFlipped());
    }

    @Test
    public void aPictureWithNoBoardGetsTheServersAnswer() throws Exception {
        MainActivity board = openAnalysis();
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        ChessCamera camera = scan(board, new File(ImageUtils.saveImage(picture, board)), false);
        waitFor(() -> shadowOf(camera).getResultCode() == BaseActivity.CHESSCAMERA_FAIL_RES_CODE);
        assertEquals("No chess board was found in the picture",
                ((TextView) camera.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aDiagramOfTheSampleBookIsFoundScannedAndSaved() throws Exception {
        LimitManager.getInstance().setMonthlyLimit(new MonthlyLimitOptions(5, 5, 0, 0, 3));
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_pdf_scan).performClick();
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) reader.findViewById(R.id.book_list_recycler)).getLayoutManager().findViewByPosition(0).performClick();
        Intent book = shadowOf(reader).getNextStartedActivityForResult().intent;
        PdfScannerActivity scanner = Robolectric.buildActivity(PdfScannerActivity.class, book).setup().get();

        // The page is rendered and its diagrams found: each gets a button over it.
        ViewGroup found = scanner.findViewById(R.id.container);
        waitFor(() -> found.getChildCount() == 2);
        found.getChildAt(0).performClick();
        waitFor(() -> shadowOf(scanner).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(EditBoardActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals("6k1/5ppp/8/8/8/8/5PPP/3R2K1", editor.intent.getStringExtra("fen"));
        scanner.onBackPressed();
        shadowOf(reader).receiveResult(book, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The scan is listed under the saved PDF boards.
        shadowOf(reader).clickMenuItem(R.id.action_saved_pdf_boards);
        SavedPdfBoardsActivity saved = Robolectric.buildActivity(SavedPdfBoardsActivity.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = saved.findViewById(R.id.gridView);
        assertEquals(1, grid.getCount());
        assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.text_board_info)).getText().toString().startsWith("(scan)"));
    }
}
