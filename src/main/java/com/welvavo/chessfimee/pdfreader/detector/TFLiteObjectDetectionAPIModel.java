package com.welvavo.chessfimee.pdfreader.detector;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the chess board diagrams on a page image with the TensorFlow Lite detection model.
 */
public class TFLiteObjectDetectionAPIModel implements Classifier {
    // Most boxes the model gives for one image
    private static final int NUM_DETECTIONS = 10;
    // Boxes scored lower are dropped
    private static final float MIN_CONFIDENCE = 0.7f;

    private Interpreter tfLite;

    private TFLiteObjectDetectionAPIModel() {
    }

    /**
     * The model finds one kind of object, boards, so the labels are not read. The image is taken
     * at its own size.
     */
    public static Classifier create(final AssetManager assetManager, final String modelFilename,
                                    final String labelFilename, final int inputSize, final boolean isQuantized) {
        final TFLiteObjectDetectionAPIModel d = new TFLiteObjectDetectionAPIModel();
        d.tfLite = new Interpreter(modelFilename);
        return d;
    }

    /**
     * The image must be square (PdfScannerActivity gives 500x500).
     */
    @Override
    public List<Recognition> recognizeImage(final Bitmap bitmap) {
        int size = bitmap.getWidth();
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        // The quantized model takes RGB bytes, row by row
        ByteBuffer imgData = ByteBuffer.allocateDirect(pixels.length * 3);
        imgData.order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            imgData.put((byte) (pixel >> 16));
            imgData.put((byte) (pixel >> 8));
            imgData.put((byte) pixel);
        }
        imgData.rewind();

        float[][][] outputLocations = new float[1][NUM_DETECTIONS][4];
        float[][] outputScores = new float[1][NUM_DETECTIONS];
        float[] numDetections = new float[1];
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, outputLocations);
        outputMap.put(1, outputScores);
        outputMap.put(2, numDetections);
        tfLite.runForMultipleInputsOutputs(new Object[]{imgData}, outputMap);

        // Boxes come as top, left, bottom, right, in parts of the image side
        ArrayList<Recognition> recognitions = new ArrayList<>();
        for (int i = 0; i < numDetections[0]; i++) {
            if (outputScores[0][i] >= MIN_CONFIDENCE) {
                float[] box = outputLocations[0][i];
                recognitions.add(new Recognition(new RectF(box[1] * size, box[0] * size, box[3] * size, box[2] * size)));
            }
        }
        return recognitions;
    }
}
