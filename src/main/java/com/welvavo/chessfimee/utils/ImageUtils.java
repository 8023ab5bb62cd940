package com.welvavo.chessfimee.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.welvavo.chessfimee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the board images and small view animations.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits maxWidth x
     * maxHeight. A smaller image is scaled up.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.round(ratio * bitmap.getWidth());
        int height = Math.round(ratio * bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight) {
        return resizeImage(bitmap, maxWidth, maxHeight, true);
    }

    /**
     * Writes the bitmap as a PNG to a new file in cache/Chessify, the folder shared through the
     * app's FileProvider, and returns its path, or null when it can't be written. Each call makes
     * a new file, so several images can be shared at once.
     */
    public static String saveImage(Bitmap bitmap, Context context) {
        File dir = new File(context.getCacheDir(), "Chessify");
        dir.mkdirs();
        try {
            File file = File.createTempFile("board", ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "saveImage: ", e);
            return null;
        }
    }

    /**
     * Returns null when the asset is missing or is not an image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "getBitmapFromAsset: " + path, e);
            return null;
        }
    }

    /**
     * Draws a drawable resource (vector or not) at its intrinsic size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Tints every compound drawable of the text view with the colour.
     */
    public static void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Fades the view in and out without end, as for the live-stream mark.
     */
    public static void animateItemImage(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_out_animation));
    }

    /**
     * Makes the view pulse, to draw the eye to it.
     */
    public static void animateItemImagePulse(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse));
    }
}
