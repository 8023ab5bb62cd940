// Stand-in for Spotlight (com.takusemba:spotlight, not served): a point to highlight (in window
// coordinates), the shape of the hole around it and the overlay view shown with it.
package com.takusemba.spotlight;

import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;

public class Target {
    final PointF anchor;
    final Circle shape;
    final View overlay;
    final OnTargetListener listener;

    private Target(PointF anchor, Circle shape, View overlay, OnTargetListener listener) {
        this.anchor = anchor;
        this.shape = shape;
        this.overlay = overlay;
        this.listener = listener;
    }

    public static class Builder {
        private final PointF anchor = new PointF();
        private Circle shape = new Circle(100f);
        private View overlay;
        private OnTargetListener listener;

        // The centre of the view, where it is now
        public Builder setAnchor(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return setAnchor(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public Builder setAnchor(float x, float y) {
            anchor.set(x, y);
            return this;
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder setOnTargetListener(OnTargetListener listener) {
            this.listener = listener;
            return this;
        }

        public Target build() {
            return new Target(anchor, shape, overlay, listener);
        }
    }
}
