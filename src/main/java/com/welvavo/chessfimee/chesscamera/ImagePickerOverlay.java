/*
 * Overlay that draws BaseOverlay's corner frame around a fixed square, centred vertically on the
 * screen and inset from both sides by the cropViewOverlayPadding dimension.
 */
package com.welvavo.chessfimee.chesscamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.Utils;

class ImagePickerOverlay extends BaseOverlay {
    private final Paint paint = new Paint();
    private Rect rect = new Rect();

    public ImagePickerOverlay(Context context) {
        super(context);
        init();
    }

    private void init() {
        mOrientation = 0;

        float size = getResources().getDimensionPixelSize(R.dimen.cropViewOverlayPadding);

        DisplayMetrics displayMetrics = Utils.getDisplayMetrics(getContext());
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The side is the screen width minus padding on both sides; width 1080, padding 40 and
        // height 1920 give side 1000 and top 460, so the rect is (40, 460, 1040, 1460).
        float newSize= width - (size * 2);
        float yOffset = (height - newSize) / 2f;

        // The rect is computed once from display metrics rather than from the view size, so later
        // layout changes do not move it.
        rect = new Rect((int) size, (int) yOffset, (int) (size + newSize), (int) (yOffset + newSize));
    }

    protected Rect getRect() {
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        paint.setStrokeWidth(2.5f);
        paint.setTextSize(20f * getResources().getDisplayMetrics().density);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.SERIF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Sign 1 makes the longer accent lines run inward along the edges from the top-right and
        // bottom-left corners.
        drawCutRect(canvas, getRect(), 1);
    }

    @Override
    protected void flipBoard() {
        isBoardFlipped = !isBoardFlipped;
        invalidate();
    }
}
