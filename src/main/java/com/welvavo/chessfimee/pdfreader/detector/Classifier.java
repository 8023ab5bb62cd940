package com.welvavo.chessfimee.pdfreader.detector;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * Finds objects in an image.
 */
public interface Classifier {

    List<Recognition> recognizeImage(Bitmap bitmap);

    /**
     * One object found: its box in the pixels of the image given to recognizeImage.
     */
    class Recognition {
        private final RectF location;

        public Recognition(RectF location) {
            this.location = location;
        }

        public RectF getLocation() {
            return location;
        }
    }
}
