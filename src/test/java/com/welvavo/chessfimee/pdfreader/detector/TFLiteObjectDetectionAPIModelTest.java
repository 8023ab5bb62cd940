/*
 * Draws a 500×500 page in memory and runs the bundled quantized TensorFlow Lite detector on it. It
 * expects exactly one recognition, whose box matches the drawn board within 4 px on each edge. The
 * text lines show that print alone yields no detection.
 */
package com.welvavo.chessfimee.pdfreader.detector;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TFLiteObjectDetectionAPIModelTest {

    @Test
    public void findsTheBoardDiagramOnAPageAndNotTheText() {
        // A page as PdfScannerActivity gives it: 500x500, white, lines of text, and a framed board of
        // 28 px cells at (60, 220) with hatched dark squares and a few round pieces
        int[] px = new int[500 * 500];
        Arrays.fill(px, Color.WHITE);
        for (int line = 0; line < 12; line++) {
            for (int word = 0; word < 9; word++) {
                int x = 40 + word * 48, y = 20 + line * 15;
                fill(px, x, y, x + 20 + (line * word) % 17, y + 8);
            }
        }
        // A black square one pixel larger on each side than the board, 226 px wide; its inside is
        // overwritten next, which leaves a frame.
        fill(px, 59, 219, 285, 445);
        for (int y = 220; y < 444; y++) {
            for (int x = 60; x < 284; x++) {
                // cx and cy run from −14 to 13 about the cell centre, and cell counts 0 to 63 row
                // by row; for example, x = 100, y = 250 gives column 1, row 1, cell 9.
                int cx = (x - 60) % 28 - 14, cy = (y - 220) % 28 - 14, cell = (x - 60) / 28 + (y - 220) / 28 * 8;
                boolean dark = (cell % 8 + cell / 8) % 2 == 1;
                // Pieces are discs of radius 9 on every cell divisible by 5. Dark squares are only
                // hatched: black where (x + y) mod 4 is 0.
                boolean piece = cell % 5 == 0 && cx * cx + cy * cy <= 81;
                px[y * 500 + x] = piece || dark && (x + y) % 4 == 0 ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap page = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        page.setPixels(px, 0, 500, 0, 0, 500, 500);

        Classifier detector = TFLiteObjectDetectionAPIModel.create(RuntimeEnvironment.getApplication().getAssets(),
                "tensorflow/detect_quant.tflite", "tensorflow/labelmap.txt", 0, true);
        ArrayList<Classifier.Recognition> result = (ArrayList<Classifier.Recognition>) detector.recognizeImage(page);

        assertEquals(1, result.size());
        RectF location = result.get(0).getLocation();
        assertEquals(60, location.left, 4);
        assertEquals(220, location.top, 4);
        assertEquals(284, location.right, 4);
        assertEquals(444, location.bottom, 4);
    }

    /**
     * Paints black from left to right and from top to bottom, with both ends exclusive, on a row
     * width fixed at 500.
     */
    private static void fill(int[] px, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            Arrays.fill(px, y * 500 + left, y * 500 + right, Color.BLACK);
        }
    }
}
