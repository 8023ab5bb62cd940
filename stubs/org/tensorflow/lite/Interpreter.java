// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite) running the board detection
// model tensorflow/detect_quant.tflite. TF Lite's native code is built for Android only and the model is not
// shipped, so this finds the boards itself: squares whose 8x8 cells are alternately light and dark, the top
// left one light.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Interpreter {
    private static final int MIN_SIDE = 64;
    private static final int STEP = 4;
    // Least grey difference between the light and the dark cells
    private static final float MIN_CONTRAST = 32;

    public Interpreter(String modelFile) {
    }

    /**
     * inputs[0]: a square image as RGB bytes, row by row. Outputs: 0 float[1][N][4], the boxes as
     * top, left, bottom, right in parts of the side; 1 float[1][N], their scores, the part of the
     * cells whose grey is on their colour's side (pieces turn some); 2 float[1], how many were found.
     */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        ByteBuffer image = (ByteBuffer) inputs[0];
        int side = (int) Math.sqrt(image.capacity() / 3);
        // sums[y][x]: the sum of the greys above and left of pixel (x, y)
        int[][] sums = new int[side + 1][side + 1];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int i = (y * side + x) * 3;
                int grey = ((image.get(i) & 0xFF) * 299 + (image.get(i + 1) & 0xFF) * 587 + (image.get(i + 2) & 0xFF) * 114) / 1000;
                sums[y + 1][x + 1] = grey + sums[y][x + 1] + sums[y + 1][x] - sums[y][x];
            }
        }

        // {rank, score, x, y, size} of every square that shows the pattern
        List<float[]> found = new ArrayList<>();
        float[] means = new float[64];
        int[] edges = new int[9];
        for (int size = MIN_SIDE; size <= side; size += STEP) {
            for (int k = 0; k <= 8; k++) edges[k] = k * size / 8;
            for (int y = 0; y + size <= side; y += STEP) {
                for (int x = 0; x + size <= side; x += STEP) {
                    float light = 0, dark = 0;
                    for (int cell = 0; cell < 64; cell++) {
                        int x0 = x + edges[cell % 8], x1 = x + edges[cell % 8 + 1];
                        int y0 = y + edges[cell / 8], y1 = y + edges[cell / 8 + 1];
                        means[cell] = (float) (sums[y1][x1] - sums[y0][x1] - sums[y1][x0] + sums[y0][x0]) / ((x1 - x0) * (y1 - y0));
                        if ((cell % 8 + cell / 8) % 2 == 0) light += means[cell]; else dark += means[cell];
                    }
                    float contrast = (light - dark) / 32;
                    if (contrast < MIN_CONTRAST) continue;
                    float mid = (light + dark) / 64;
                    int agree = 0;
                    for (int cell = 0; cell < 64; cell++) {
                        if ((means[cell] > mid) == ((cell % 8 + cell / 8) % 2 == 0)) agree++;
                    }
                    found.add(new float[]{contrast * agree, agree / 64f, x, y, size});
                }
            }
        }

        // The best ranked first; a square overlapping one already taken is the same board
        found.sort((a, b) -> Float.compare(b[0], a[0]));
        float[][] boxes = ((float[][][]) outputs.get(0))[0];
        float[] scores = ((float[][]) outputs.get(1))[0];
        int n = 0;
        for (float[] f : found) {
            if (n == scores.length) break;
            float top = f[3] / side, left = f[2] / side, bottom = (f[3] + f[4]) / side, right = (f[2] + f[4]) / side;
            boolean overlaps = false;
            for (int i = 0; i < n; i++) {
                overlaps |= left < boxes[i][3] && boxes[i][1] < right && top < boxes[i][2] && boxes[i][0] < bottom;
            }
            if (overlaps) continue;
            boxes[n] = new float[]{top, left, bottom, right};
            scores[n++] = f[1];
        }
        ((float[]) outputs.get(2))[0] = n;
    }
}
