// Stand-in for Spotlight (com.takusemba:spotlight, not served): the round hole around a target.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Circle {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    // value grows from 0 to 1 while the hole opens
    public void draw(Canvas canvas, PointF point, float value, Paint paint) {
        canvas.drawCircle(point.x, point.y, radius * value, paint);
    }
}
