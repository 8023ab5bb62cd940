/*
 * Follows a PDF book from AboutActivity into the reader list and then into the scanner, under the
 * monthly limits kept by the LimitManager singleton. A document picker result adds a book whose
 * content is registered with the shadow content resolver. openBook taps that book and returns the
 * scanner start, or null when the limit blocks it. The test swaps in other limits, and tearDown
 * puts back the limits read when the test instance was made.
 */
package com.welvavo.chessfimee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.api.model.MonthlyLimitOptions;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.pdfreader.PdfReaderActivity;
import com.welvavo.chessfimee.pdfreader.PdfScannerActivity;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    /**
     * JUnit creates a new instance for each test, so this reads the singleton's limits before the
     * test changes them.
     */
    private final MonthlyLimitOptions freeLimits = LimitManager.getInstance().getMonthlyLimitOptions();

    @After
    public void tearDown() {
        LimitManager.getInstance().setMonthlyLimit(freeLimits);
    }

    /**
     * Idling first lets the list bind its rows, and position 1 is the added book. It returns null
     * when no screen was started.
     */
    private static ShadowActivity.IntentForResult openBook(PdfReaderActivity reader) {
        ShadowLooper.idleMainLooper();
        RecyclerView books = reader.findViewById(R.id.book_list_recycler);
        // The sample book is listed first, the added one after it.
        books.getLayoutManager().findViewByPosition(1).performClick();
        return shadowOf(reader).getNextStartedActivityForResult();
    }

    @Test
    public void anAddedBookOpensInTheScannerAtThePageItWasLeftAt() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.switchToPDFReaderActivity();
        ShadowActivity.IntentForResult started = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(PdfReaderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseActivity.PDF_READER_REQ_CODE, started.requestCode);
        PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, started.intent).setup().get();

        shadowOf(reader).clickMenuItem(R.id.action_add_book);
        ShadowActivity.IntentForResult picker = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri book = Uri.parse("content://com.android.providers.downloads.documents/document/endgames.pdf");
        // The picked document's URI must resolve to a stream, or the reader would have nothing to
        // open when the picker result arrives.
        shadowOf(reader.getContentResolver()).registerInputStream(book, new ByteArrayInputStream("%PDF-1.4 endgames".getBytes()));
        shadowOf(reader).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(book));
        RecyclerView books = reader.findViewById(R.id.book_list_recycler);
        ShadowLooper.idleMainLooper();
        assertEquals(reader.getString(R.string.pdf_book_sample), ((TextView) books.getLayoutManager().findViewByPosition(0)).getText().toString());
        assertEquals("endgames.pdf", ((TextView) books.getLayoutManager().findViewByPosition(1)).getText().toString());

        // A guest's monthly limit allows no PDF books.
        assertNull(openBook(reader));
        ShadowLooper.idleMainLooper();
        assertEquals(reader.getString(R.string.reached_monthly_limit_of_pdf),
                ((TextView) reader.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        LimitManager.getInstance().setMonthlyLimit(new MonthlyLimitOptions(5, 5, 0, 0, 3));
        // Under these limits the same tap opens the scanner, which gets the book's URI string and
        // page 0 for a book never read.
        ShadowActivity.IntentForResult scanner = openBook(reader);
        assertEquals(PdfScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(book.toString(), scanner.intent.getStringExtra("key_path"));
        assertEquals(0, scanner.intent.getIntExtra("key_left_page", -1));

        // When the scanner returns with leftPage 12, the reader stores it, and the next open
        // starts the scanner at page 12.
        shadowOf(reader).receiveResult(scanner.intent, BaseActivity.PDF_SCANNER_BACK_RES_CODE, new Intent().putExtra("leftPage", 12));
        assertEquals(12, openBook(reader).intent.getIntExtra("key_left_page", -1));
    }
}
