/*
 * Rotates a view in its own plane by an angle interpolated linearly between the start and end
 * degrees, pivoting on the given center point. Each frame builds a rotation matrix on a scratch
 * Canvas made in initialize, copies it into the Transformation, then shifts it so the turn happens
 * around the center.
 */
package com.welvavo.chessfimee.animatorview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterY;
    private final float mCenterX;
    private Canvas mCanvas;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.mFromDegrees = fromDegrees;
        this.mToDegrees = toDegrees;
        this.mCenterX = centerX;
        this.mCenterY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.mCanvas = new Canvas();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFromDegrees;
        // Linear interpolation: from 0 to 180 at time 0.5 gives 90 degrees.
        float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);
        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Canvas canvas = mCanvas;

        final Matrix matrix = t.getMatrix();

        canvas.save();
        canvas.rotate(degrees);
        canvas.getMatrix(matrix);
        canvas.restore();

        // The pre- and post-translations move the pivot to (centerX, centerY) and back; without
        // them the rotation would turn around the view's top-left origin.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

    }
}
