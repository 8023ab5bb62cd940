/*
 * Robolectric tests of the board scanner, its gallery and the PDF scanner, each run with a
 * StandInHost opened before and closed after the test. Board page functions the app calls are
 * recorded by ShadowBoardPage, and answer() waits for the next recorded call of a function and
 * replies through deviceOnData as the page would. scanAndSave chains the whole path: open
 * analysis, share a board as an image, scan that image, open the editor, save, and read the row
 * back from the database. tearDown restores the static saved-game data and the monthly limits
 * captured at construction, since tests change them.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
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

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowBoardPage.class)
public class ScanScreensTest {

    /**
     * Captured when the test instance is made, before the test changes anything, so tearDown can
     * put back the limits the singleton had.
     */
    private final MonthlyLimitOptions freeLimits = LimitManager.getInstance().getMonthlyLimitOptions();
    private StandInHost standIn;
    /**
     * Counts the answers given per page function since the last clear, so answer waits for a new
     * call rather than one already answered.
     */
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

    /**
     * Polls up to 400 times, sleeping 50 ms and moving the main looper's clock 50 ms each round,
     * about 20 seconds at most, then asserts the condition so a timeout fails the test.
     */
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
        // merge yields 1 on the first answer for funcName and one more each time; the second
        // getFen answer thus waits for at least two recorded getFen calls.
        int n = answered.merge(funcName, 1, Integer::sum);
        waitFor(() -> ShadowBoardPage.callsTo(funcName).size() >= n);
        // deviceOnData delivers data as the page's reply, and idling runs what the app posts in
        // response.
        webView.deviceOnData(data);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tapping the analysis entry on the launch screen records an intent from which the board
     * screen is built.
     */
    private static MainActivity openAnalysis() {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        home.findViewById(R.id.menu_analysis).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The board picture the app shares as an image, as a gallery would hand it over. */
    private static Uri sharedImage(MainActivity board, String fen, boolean flipped) {
        // Sharing starts a chooser whose EXTRA_INTENT is the share intent, and that intent's
        // EXTRA_STREAM is the image URI reused here as a gallery pick.
        board.shareBoard(ShareBoard.SHARE_IMAGE, "", fen, flipped);
        Intent chooser = shadowOf(board).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The scanner, showing a picture from the gallery, scanned with Done. */
    private static ChessCamera scan(MainActivity board, Uri picture, boolean flipped) {
        board.switchToGalleryActivity(picture);
        ChessCamera camera = Robolectric.buildActivity(ChessCamera.class, shadowOf(board).getNextStartedActivityForResult().intent).setup().get();
        // A flipped picture is scanned with flip_board pressed, and its saved board is then
        // expected to be flipped.
        if (flipped) camera.findViewById(R.id.flip_board).performClick();
        camera.findViewById(R.id.button_done).performClick();
        return camera;
    }

    /** A board shared as an image, scanned from the gallery, opened in the editor and saved there. */
    private PositionData scanAndSave(String fen, boolean flipped) throws Exception {
        // Clearing the counts and the recorded calls together keeps answer's thresholds in step
        // with this run, so scanAndSave can run twice in one test.
        answered.clear();
        ShadowBoardPage.calls.clear();
        MainActivity board = openAnalysis();
        ChessCamera camera = scan(board, sharedImage(board, fen, flipped), flipped);
        // The scan finishes later, so the camera is polled until it is finishing before its result
        // code and FEN extra are checked.
        waitFor(camera::isFinishing);
        assertEquals(BaseActivity.CHESSCAMERA_RES_CODE, shadowOf(camera).getResultCode());
        assertEquals(fen, shadowOf(camera).getResultIntent().getStringExtra("fen"));

        shadowOf(board).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The board asks the page whether it is flipped; answering false leads it to start the
        // editor.
        answer(board.getWebView(), "isBoardFlipped", "false");
        ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(EditBoardActivity.class.getName(), started.intent.getComponent().getClassName());
        EditBoardActivity edit = Robolectric.buildActivity(EditBoardActivity.class, started.intent).setup().get();
        // The app keeps one board page for all its screens: it loads once
        if (!edit.getWebView().isLoaded) ShadowBoardPage.loaded(edit.getWebView());
        // Replies follow the order the editor asks: FEN and castling to set up, then after Done,
        // validation, FEN and PGN for saving; each waits for its call, so a changed order would
        // time out.
        answer(edit.getWebView(), "getFen", fen + " w - - 0 1");
        answer(edit.getWebView(), "getAvailableCastling", "");
        edit.onDoneClick(null);
        answer(edit.getWebView(), "validateCurrentPosition", "true");
        answer(edit.getWebView(), "getFen", fen + " w - - 0 1");
        answer(edit.getWebView(), "getPgn", "");
        DBHandler db = new DBHandler(edit);
        // The save lands later in the first folder; a row matches when its FEN starts with the
        // board part plus a space, since the stored FEN also carries side and counters.
        waitFor(() -> db.getBoardsInFolder(db.getFoldersName().get(0)).stream().anyMatch(saved -> saved.getFen().startsWith(fen + " ")));
        return db.getBoardsInFolder(db.getFoldersName().get(0)).stream().filter(saved -> saved.getFen().startsWith(fen + " ")).findFirst().get();
    }

    // The picture fills the scanner's width, so the screen is no taller than the board for the frame to take it in
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h480dp")
    public void boardPicturesSharedAsImagesScanBackToTheirFensAndAreSavedAsFlippedOrNot() throws Exception {
        // Each call is a full round trip: the first is saved unflipped, the second, scanned
        // flipped, must come back flipped.
        assertFalse(scanAndSave("r1bqkb1r/pppp1ppp/2n2n2/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR", false).isFlipped());
        assertTrue(scanAndSave("6k1/5ppp/8/3q4/8/2N5/5PPP/3R2K1", true).isFlipped());
    }

    @Test
    public void aPictureWithNoBoardGetsTheServersAnswer() throws Exception {
        MainActivity board = openAnalysis();
        // A plain gray 600 by 800 picture holds no board, so the scan must end with
        // CHESSCAMERA_FAIL_RES_CODE and the server's message in a snackbar.
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        ChessCamera camera = scan(board, Uri.fromFile(new File(ImageUtils.saveImage(picture, board))), false);
        waitFor(() -> camera.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(BaseActivity.CHESSCAMERA_FAIL_RES_CODE, shadowOf(camera).getResultCode());
        assertEquals("No chess board was found in the picture",
                ((TextView) camera.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void theGalleryTicksOnlyTheLastTappedPictureAfterScrolling() throws Exception {
        LaunchActivity home = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Pictures in the gallery
        for (int i = 0; i < 12; i++) {
            // Each picture gets its own red level, 0, 20 and so on up to 220 for i from 0 to 11,
            // so the twelve images differ.
            Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(20 * i, 0, 0));
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "board" + i + ".png");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Inserting into MediaStore and writing the PNG through the content resolver puts the
            // pictures where the gallery reads them.
            Uri saved = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            try (OutputStream out = home.getContentResolver().openOutputStream(saved)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        home.findViewById(R.id.menu_scan).performClick();
        ChessCamera camera = Robolectric.buildActivity(ChessCamera.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView gallery = camera.findViewById(R.id.gallery_recyclerview);
        ShadowLooper.idleMainLooper();

        // The first picture tapped, then the gallery scrolled to its end and back, and another tapped
        gallery.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Scrolling to 11, 6 and back to 0 recycles cell views, so a tick left on a reused cell
        // would turn up on the wrong picture.
        for (int position : new int[]{11, 6, 0}) {
            gallery.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
        }
        gallery.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Only laid-out children are checked: the cell at adapter position 2 must show selected
        // and every other must hide it.
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View cell = gallery.getChildAt(i);
            assertEquals(gallery.getChildAdapterPosition(cell) == 2 ? View.VISIBLE : View.GONE,
                    cell.findViewById(R.id.selected).getVisibility());
        }
    }

    @Test
    public void aDiagramOfTheSampleBookIsFoundScannedAndSaved() throws Exception {
        // The monthly limits are raised for the PDF scan, and tearDown puts back the free limits.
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
        // The rendered page is expected to show two found diagrams, one button over each.
        waitFor(() -> found.getChildCount() == 2);
        found.getChildAt(0).performClick();
        waitFor(() -> shadowOf(scanner).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(EditBoardActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The first diagram's position goes to the editor as a board-only FEN string.
        assertEquals("6k1/5ppp/8/8/8/8/5PPP/3R2K1", editor.intent.getStringExtra("fen"));
        // Back finishes the scanner and its result is replayed to the reader, so the reader
        // handles it before the saved boards menu is used.
        scanner.onBackPressed();
        shadowOf(reader).receiveResult(book, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The scan is listed under the saved PDF boards.
        shadowOf(reader).clickMenuItem(R.id.action_saved_pdf_boards);
        SavedPdfBoardsActivity saved = Robolectric.buildActivity(SavedPdfBoardsActivity.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = saved.findViewById(R.id.gridView);
        // One saved board is listed, and its info text marks it as a scan by starting with (scan).
        assertEquals(1, grid.getCount());
        assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.text_board_info)).getText().toString().startsWith("(scan)"));
    }
}
