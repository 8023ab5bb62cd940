/*
 * Drives the saved-boards screen from scans made the way the PDF reader makes them. scan() builds
 * PdfScannerActivity from the intent AboutActivity starts, then feeds it a FEN and an id as the
 * server's answer. Each check opens SavedPdfBoardsActivity anew to see what was stored and reads
 * grid rows through the adapter. It selects boards with a long press, uses the menu and answers
 * dialogs through confirm(). Sharing draws the boards off the main thread, so shared() polls until
 * the share activity is started.
 */
package com.welvavo.chessfimee.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welvavo.chessfimee.AboutActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.utils.PgnParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SavedPdfBoardsTest {

    /**
     * The placement only, with the two kings; the shared PGN is expected to extend it with " w - -
     * 0 1".
     */
    private static final String FEN = "8/8/8/4k3/8/8/4K3/8";

    /**
     * The scanner as the PDF reader opens it, once the scan server has answered for a diagram
     * (detection itself needs Pdfium's native code, which Robolectric lacks).
     */
    private static PdfScannerActivity scan(String fen, String fid) {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToPdfScannerActivity("content://com.android.providers.downloads.documents/document/endgames.pdf", "md5", 3);
        // AboutActivity only records the start for a result here; the recorded intent is what the
        // scanner is built from.
        Intent intent = shadowOf(about).getNextStartedActivityForResult().intent;
        PdfScannerActivity scanner = Robolectric.buildActivity(PdfScannerActivity.class, intent).setup().get();
        // With each call a board is expected to be stored and the board editor started with the
        // FEN.
        scanner.sendSuccess$chessfimee(fen, fid);
        return scanner;
    }

    private static SavedPdfBoardsActivity openBoards() {
        return Robolectric.buildActivity(SavedPdfBoardsActivity.class).setup().get();
    }

    private static View row(SavedPdfBoardsActivity boards, int position) {
        GridView grid = boards.findViewById(R.id.gridView);
        // Builds the row straight from the adapter with no view to recycle, so rows can be read
        // without a layout pass.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String name(SavedPdfBoardsActivity boards, int position) {
        return ((TextView) row(boards, position).findViewById(R.id.text_board_info)).getText().toString();
    }

    private static void confirm(String text) {
        // Idles first so the dialog that the menu action opens is shown. It types into the name
        // field only when text is given, presses the positive button and idles again so the change
        // is applied.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.editTextSaveEvent)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Shares from the menu; the boards are drawn on a worker thread first. */
    private static Intent shared(SavedPdfBoardsActivity boards, int menuItem) throws InterruptedException {
        // The scans' editor screens are dropped first, so the last one started is the share.
        while (shadowOf(boards).getNextStartedActivity() != null) ;
        shadowOf(boards).clickMenuItem(menuItem);
        Intent share = null;
        // Waits at most 100 × 50 ms = 5 s, idling the main looper so the worker's result can start
        // the share; a null return means it never came.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            share = shadowOf(boards).getNextStartedActivity();
        }
        return share;
    }

    private static void assertSharedImage(SavedPdfBoardsActivity boards, Uri image) throws Exception {
        assertEquals("com.welvavo.chessfimee.fileprovider", image.getAuthority());
        // Decoding through the content resolver proves the provider serves a real bitmap; a failed
        // decode returns null and ends in a NullPointerException.
        assertTrue(BitmapFactory.decodeStream(boards.getContentResolver().openInputStream(image)).getWidth() > 0);
    }

    @Test
    public void aScannedDiagramIsSavedUnderItsDateAndListedInScannedBoards() {
        PdfScannerActivity scanner = scan(FEN, "77");
        ShadowActivity.IntentForResult editor = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(EditBoardActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(FEN, editor.intent.getStringExtra("fen"));

        SavedPdfBoardsActivity boards = openBoards();
        // Expects a four-digit year, two-digit month and day, then hours and minutes. The
        // assertion message is the name itself, so a mismatch shows it.
        assertTrue(name(boards, 0), name(boards, 0).matches("\\(scan\\) \\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, boards.findViewById(R.id.no_boards).getVisibility());
    }

    @Test
    public void aLongPressSelectsABoardToRenameOrDelete() {
        scan(FEN, "1");
        scan("8/8/8/8/8/8/8/K6k", "2");
        SavedPdfBoardsActivity boards = openBoards();
        // A long press on a row's image starts selection, and the menu items then act on the
        // selected boards.
        row(boards, 0).findViewById(R.id.image).performLongClick();
        shadowOf(boards).clickMenuItem(R.id.action_rename);
        confirm("Endgame");
        row(boards, 1).findViewById(R.id.image).performLongClick();
        shadowOf(boards).clickMenuItem(R.id.action_delete_selected);
        confirm(null);

        // A fresh screen reads back what was stored: one board left, carrying the new name.
        boards = openBoards();
        assertEquals(1, boards.<GridView>findViewById(R.id.gridView).getAdapter().getCount());
        assertEquals("Endgame", name(boards, 0));
        // Remove all needs no selection. Afterwards the placeholder shows, and a fresh screen
        // lists nothing.
        shadowOf(boards).clickMenuItem(R.id.action_remove_all);
        confirm(null);
        assertEquals(View.VISIBLE, boards.findViewById(R.id.no_boards).getVisibility());
        assertEquals(0, openBoards().<GridView>findViewById(R.id.gridView).getAdapter().getCount());
    }

    @Test
    public void selectedBoardsAreSharedAsPgnAndAsImagesThroughTheFileProvider() throws Exception {
        scan(FEN, "1");
        scan("8/8/8/8/8/8/8/K6k", "2");
        SavedPdfBoardsActivity boards = openBoards();
        row(boards, 0).findViewById(R.id.image).performLongClick();
        // One board's PGN carries the date its name shows, and the full FEN.
        Intent pgn = shared(boards, R.id.action_share_pgn_from_positions).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = pgn.getStringExtra(Intent.EXTRA_TEXT);
        // The name is "(scan) " plus the PGN's Date tag, so both must come from the one stored
        // date.
        assertEquals("(scan) " + PgnParser.tagValue("Date", text), name(boards, 0));
        assertEquals(FEN + " w - - 0 1", PgnParser.tagValue("FEN", text));
        Intent image = shared(boards, R.id.action_share_as_image).getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharedImage(boards, image.getParcelableExtra(Intent.EXTRA_STREAM));

        // Select all picks both scans, so the multiple share must carry two URIs.
        shadowOf(boards).clickMenuItem(R.id.action_select_all);
        Intent images = shared(boards, R.id.action_share_as_images);
        // Unlike the single shares, this intent is read directly and is itself the send-multiple
        // action.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertSharedImage(boards, uri);
        }
    }
}
