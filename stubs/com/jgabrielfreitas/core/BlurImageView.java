// Stand-in for BlurImageView (com.jgabrielfreitas.core, not served): an ImageView that can blur the
// image it shows.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Replaces the image with a copy blurred over radius pixels (a box blur, across then down)
    public void setBlur(int radius) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] across = new int[w * h];
        for (int y = 0; y < h; y++) blur(pixels, across, y * w, 1, w, radius);
        for (int x = 0; x < w; x++) blur(across, pixels, x, w, h, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        setImageBitmap(bitmap);
    }

    // Each of the n pixels from start, step apart, becomes the mean of those within radius of it
    private static void blur(int[] in, int[] out, int start, int step, int n, int radius) {
        for (int i = 0; i < n; i++) {
            int from = Math.max(0, i - radius), to = Math.min(n - 1, i + radius), count = to - from + 1;
            int a = 0, r = 0, g = 0, b = 0;
            for (int j = from; j <= to; j++) {
                int c = in[start + j * step];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
        }
    }
}
