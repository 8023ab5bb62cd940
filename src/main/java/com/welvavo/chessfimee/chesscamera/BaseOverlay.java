/*
 * Base view that draws a scan frame over a square area. It puts short light lines at the top-left
 * and bottom-right corners and theme-coloured lines at the other two corners. It adds tinted
 * squares inside the bottom-left and top-right corners, with the A1 and H8 labels centred in them.
 * Subclasses set mOrientation, which rotates the whole drawing about the rect centre, and
 * flipBoard swaps the labels and redraws.
 */
package com.welvavo.chessfimee.chesscamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.AppColor;
import com.welvavo.chessfimee.utils.Utils;

public class BaseOverlay extends View {
    /**
     * Corner lines start STROKE_WIDTH / 2 (integer division, 2 px) past the corner, so the two
     * strokes of each corner overlap into a closed joint.
     */
    protected static final int STROKE_WIDTH = 5;
    protected boolean isBoardFlipped = false;
    protected int mOrientation;

    public BaseOverlay(Context context) {
        super(context);
    }

    public BaseOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Draws a two line cut corner. eg: '7' shape in corners of rect.
     *
     * @param canvas Canvas to draw on
     * @param rect   Rect to draw
     * @param sign   Direction of the accent corner lines; a negative value flips them
     */
    public void drawCutRect(Canvas canvas, Rect rect, int sign) {
        Paint light = new Paint();
        light.setStrokeWidth(STROKE_WIDTH);
        light.setStyle(Paint.Style.FILL_AND_STROKE);
        light.setColor(getResources().getColor(R.color.light));

        Paint accent = new Paint();
        accent.setStrokeWidth(STROKE_WIDTH);
        accent.setStyle(Paint.Style.FILL_AND_STROKE);
        accent.setColor(getAppThemeColor());

        Paint greyBlur = new Paint();
        greyBlur.setStyle(Paint.Style.FILL);
        greyBlur.setColor(getAppThemeColor());
        // 16575 / 100f is 165.75, which the cast truncates to an alpha of 165 out of 255, so the
        // tint stays partly transparent.
        greyBlur.setAlpha((int) (16575 / 100f));

        Paint textPaint = new Paint();
        textPaint.setStrokeWidth(2);
        textPaint.setColor(getResources().getColor(R.color.light));
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().density);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT);

        // For an 800 px wide rect, size is 100 and accentSize is 200, or -200 when sign is
        // negative, so accent lines span a quarter of the side and light lines an eighth.
        int size = (int) (rect.width() / 8f);
        int accentSize = (int) (rect.width() / 4f) * sign;

        // The restore at the end undoes this rotation, so it does not affect later drawing on the
        // canvas.
        canvas.save();
        canvas.rotate(Utils.getAngle(mOrientation), rect.exactCenterX(), rect.exactCenterY());

        // LT //
        canvas.drawLine(rect.left - STROKE_WIDTH / 2, rect.top, rect.left + size, rect.top, light);
        canvas.drawLine(rect.left, rect.top - STROKE_WIDTH / 2, rect.left, rect.top + size, light);
        // RT //
        canvas.drawLine(rect.right + STROKE_WIDTH / 2, rect.top, rect.right - accentSize, rect.top, accent);
        canvas.drawLine(rect.right, rect.top - STROKE_WIDTH / 2, rect.right, rect.top + accentSize, accent);
        // LB //
        canvas.drawLine(rect.left - STROKE_WIDTH / 2, rect.bottom, rect.left + accentSize, rect.bottom, accent);
        canvas.drawLine(rect.left, rect.bottom + STROKE_WIDTH / 2, rect.left, rect.bottom - accentSize, accent);
        // RB //
        canvas.drawLine(rect.right + STROKE_WIDTH / 2, rect.bottom, rect.right - size, rect.bottom, light);
        canvas.drawLine(rect.right, rect.bottom + STROKE_WIDTH / 2, rect.right, rect.bottom - size, light);

        // Both tinted squares sit just inside the stroke, size by size; their centres are where
        // the labels are drawn.
        Rect unCropCornerLB = new Rect(
                rect.left + STROKE_WIDTH / 2,
                rect.bottom - STROKE_WIDTH / 2 - size,
                rect.left + STROKE_WIDTH / 2 + size,
                rect.bottom - STROKE_WIDTH / 2);
        Rect unCropCornerRT = new Rect(
                rect.right - STROKE_WIDTH / 2 - size,
                rect.top + STROKE_WIDTH / 2,
                rect.right - STROKE_WIDTH / 2,
                rect.top + STROKE_WIDTH / 2 + size);

        canvas.drawRect(unCropCornerLB, greyBlur);
        canvas.drawRect(unCropCornerRT, greyBlur);

        // Unflipped, A1 goes at the bottom-left and H8 at the top-right; flipping swaps the two
        // labels.
        String h1 = "H8";
        String a1 = "A1";
        if (isBoardFlipped) {
            h1 = "A1";
            a1 = "H8";
        }

        drawText(canvas, a1, 0, unCropCornerLB.exactCenterX(), unCropCornerLB.exactCenterY(), textPaint);
        drawText(canvas, h1, 0, unCropCornerRT.exactCenterX(), unCropCornerRT.exactCenterY(), textPaint);
        canvas.restore();
    }

    /**
     * With rotation 0, the point moves left by half the measured text width and down by half of
     * (descent + ascent), where ascent is negative, so the text is centred on (cx, cy). Any other
     * rotation uses (cx, cy) unchanged as the baseline start.
     */
    private void drawText(Canvas canvas, String text, int rotation, float cx, float cy, Paint textPaint) {
        if (rotation == 0) {
            cx = cx - textPaint.measureText(text) / 2;
            cy = cy - ((textPaint.descent() + textPaint.ascent()) / 2);
        }

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        canvas.drawText(text, cx, cy, textPaint);
        canvas.restore();
    }

    private int getAppThemeColor() {
        return AppColor.with(getContext()).getPrimary();
    }

    protected void flipBoard() {
        isBoardFlipped = !isBoardFlipped;
        invalidate();
    }
}
