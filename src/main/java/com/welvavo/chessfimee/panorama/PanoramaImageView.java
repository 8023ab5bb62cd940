package com.welvavo.chessfimee.panorama;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvavo.chessfimee.R;

/**
 * An ImageView which pans its center-cropped drawable according to the progress
 * reported by a {@link GyroscopeObserver}.</br>
 * <b>This view only supports scale type {@linkplain ScaleType#CENTER_CROP}</b>
 *
 */
public class PanoramaImageView extends AppCompatImageView {

    public static final byte ORIENTATION_HORIZONTAL = 0;

    public static final byte ORIENTATION_VERTICAL = 1;

    /**
     * Stays the orientation until onMeasure sees a drawable whose aspect ratio differs from the
     * view's.
     */
    public static final byte ORIENTATION_NONE = -1;

    /**
     * When {@code false} calls of {@link #updateProgress(float)} won't change the
     * position of this view.
     */
    private boolean mEnablePanoramaMode;

    /**
     * When {@code true} the direction of scrolling will be inverted.
     */
    private boolean mInvertScrollDirection;

    /**
     * When {@code false} scrollbar won't be rendered.
     */
    private boolean mEnableScrollbar;

    private int mDrawableWidth;

    private int mDrawableHeight;

    private int mWidth;

    private int mHeight;

    /**
     * The maximum count of pixels available to pan a scaled drawable.
     */
    private float mMaxOffset;

    /**
     * The current progress of x or y translation of a drawable. Depending on
     * drawable orientation (width > height or height > width).
     * May be in range -1.0...1.0.
     */
    private float mProgress;

    private Paint mScrollbarPaint;

    private byte mOrientation = ORIENTATION_NONE;

    /**
     * Listener to be notified when scrolling of this view is in progress.
     */
    private OnPanoramaScrollListener mOnPanoramaScrollListener;

    /**
     * Invokes constructor {@link #PanoramaImageView(Context, AttributeSet)} with {@code null} as
     * second argument.
     *
     * @see #PanoramaImageView(Context, AttributeSet)
     */
    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanoramaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because this class's own setScaleType ignores every value.
        super.setScaleType(ScaleType.CENTER_CROP);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanoramaImageView);
        this.mEnablePanoramaMode = a.getBoolean(R.styleable.PanoramaImageView_piv_enablePanoramaMode, true);
        this.mInvertScrollDirection = a.getBoolean(R.styleable.PanoramaImageView_piv_invertScrollDirection, false);
        this.mEnableScrollbar = a.getBoolean(R.styleable.PanoramaImageView_piv_show_scrollbar, true);
        a.recycle();
        if (mEnableScrollbar) {
            initScrollbarPaint();
        }
    }

    private void initScrollbarPaint() {
        this.mScrollbarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mScrollbarPaint.setColor(Color.WHITE);
        this.mScrollbarPaint.setStrokeWidth(dp2px(1.5f));
    }

    /**
     * Uses {@link GyroscopeObserver#addPanoramaImageView(PanoramaImageView)} to add this panoramic
     * image view to list of observable components
     *
     * @see PanoramaImageView#PanoramaImageView(Context, AttributeSet, int)
     * @see PanoramaImageView#onDraw(Canvas)
     */
    public void setGyroscopeObserver(GyroscopeObserver observer) {
        // A null observer is ignored.
        if (observer != null) {
            observer.addPanoramaImageView(this);
        }
    }

    /**
     * Updates the position of the drawable if panorama mode is enabled
     *
     * @param progress The value between -1.0 and 1.0
     * @see PanoramaImageView#setEnablePanoramaMode(boolean)
     * @see PanoramaImageView#isPanoramaModeEnabled()
     * @see PanoramaImageView#onDraw(Canvas)
     */
    void updateProgress(float progress) {
        if (mEnablePanoramaMode) {
            // Inversion is applied when the value is stored, and the listener receives the
            // negation of the stored value.
            mProgress = mInvertScrollDirection ? -progress : progress;
            invalidate();
            if (mOnPanoramaScrollListener != null) {
                mOnPanoramaScrollListener.onScrolled(this, -mProgress);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes exclude padding, so every later offset and scrollbar position is relative to the
        // padded content area.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Without a drawable the orientation and offset are left as they were.
        if (getDrawable() != null) {
            mDrawableWidth = getDrawable().getIntrinsicWidth();
            mDrawableHeight = getDrawable().getIntrinsicHeight();
            // Compares aspect ratios by cross-multiplying instead of dividing. For a 2000x1000
            // drawable in a 500x500 view, 2000*500 > 1000*500 gives horizontal; the scale is 0.5,
            // the scaled width 1000, and mMaxOffset (1000-500)/2 = 250. When the ratios are equal,
            // neither branch runs, so the orientation and offset keep their previous values
            // (ORIENTATION_NONE at first).
            if (mDrawableWidth * mHeight > mDrawableHeight * mWidth) {
                mOrientation = ORIENTATION_HORIZONTAL;
                float scale = (float) mHeight / (float) mDrawableHeight;
                float drawableWidthScaled = mDrawableWidth * scale;
                mMaxOffset = Math.abs((drawableWidthScaled - mWidth) * 0.5f);
            } else if (mDrawableWidth * mHeight < mDrawableHeight * mWidth) {
                mOrientation = ORIENTATION_VERTICAL;
                float scale = (float) mWidth / (float) mDrawableWidth;
                float drawableHeightScaled = mDrawableHeight * scale;
                mMaxOffset = Math.abs((drawableHeightScaled - mHeight) * 0.5f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mEnablePanoramaMode && getDrawable() != null && !isInEditMode()) {

            if (mOrientation == ORIENTATION_HORIZONTAL) {
                // Progress in -1..1 maps to a shift in -mMaxOffset..mMaxOffset. With mMaxOffset
                // 250 and progress 0.4, the image moves 100 px.
                float translate = mMaxOffset * mProgress;
                // Save and restore keep the translation from also shifting the scrollbar drawn
                // afterwards.
                canvas.save();
                canvas.translate(translate, 0);
                super.onDraw(canvas);
                canvas.restore();
            } else if (mOrientation == ORIENTATION_VERTICAL) {
                float translate = mMaxOffset * mProgress;
                canvas.save();
                canvas.translate(0, translate);
                super.onDraw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }

            // The paint is non-null whenever mEnableScrollbar is true, because the constructor and
            // setEnableScrollbar create it and clear it together.
            if (mEnableScrollbar) {
                if (mOrientation == ORIENTATION_HORIZONTAL) {
                    float lineLength = mWidth * 0.9f;
                    float scrollerLength = lineLength * mWidth / mDrawableWidth;
                    float start = (mWidth - lineLength) / 2;
                    // Progress 1 puts the thumb at the track start, 0 centres it, and -1 puts it
                    // at the track end. For mWidth 500 the track is 450 long starting at 25.
                    float scrollerStart = start + (lineLength - scrollerLength) / 2 * (1 - mProgress);
                    float y = mHeight * 0.95f;
                    // Track and thumb share one Paint, so the alpha is set before each line: dim
                    // track, opaque thumb.
                    mScrollbarPaint.setAlpha(100);
                    canvas.drawLine(start, y, start + lineLength, y, mScrollbarPaint);
                    mScrollbarPaint.setAlpha(255);
                    canvas.drawLine(scrollerStart, y, scrollerStart + scrollerLength, y, mScrollbarPaint);
                } else if (mOrientation == ORIENTATION_VERTICAL) {
                    float lineLength = mHeight * 0.9f;
                    float scrollerLength = lineLength * mHeight / mDrawableHeight;
                    float start = (mHeight - lineLength) / 2;
                    float scrollerStart = start + (lineLength - scrollerLength) / 2 * (1 - mProgress);
                    float x = mWidth * 0.95f;
                    mScrollbarPaint.setAlpha(100);
                    canvas.drawLine(x, start, x, start + lineLength, mScrollbarPaint);
                    mScrollbarPaint.setAlpha(255);
                    canvas.drawLine(x, scrollerStart, x, scrollerStart + scrollerLength, mScrollbarPaint);
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * This view doesn't support to override scale type.</br>
     * The scale type is fixed to {@link ScaleType#CENTER_CROP} in the constructor.<br/>
     * Thus, call of this method makes no sense.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        //scaleType is not in use
    }

    /**
     * Uses the system display metrics, not this view's context.
     */
    private float dp2px(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics()
        );
    }

    /**
     * Sets whether this panoramic view is enabled and observable by {@link com.welvavo.chessfimee.panorama.GyroscopeObserver}.
     * If observing was disabled, a drawable will stay on its last position.
     * If observing was enabled last value of progress will be used.
     */
    public void setEnablePanoramaMode(boolean enable) {
        // No invalidate here, so the change shows on the next draw.
        this.mEnablePanoramaMode = enable;
    }

    /**
     * Returns whether this panoramic view observable by {@link com.welvavo.chessfimee.panorama.GyroscopeObserver}
     *
     * @see PanoramaImageView#setEnablePanoramaMode(boolean)
     */
    public boolean isPanoramaModeEnabled() {
        return mEnablePanoramaMode;
    }

    /**
     * Sets the direction of image scrolling relative to device rotation direction.
     * Setting this property to opposite value is equivalent to rotating the screen
     * for 180 degrees and this property value is set to {@code false}
     */
    public void setInvertScrollDirection(boolean invert) {
        // Only later updateProgress calls are affected; the stored mProgress is not flipped.
        if (this.mInvertScrollDirection != invert) {
            this.mInvertScrollDirection = invert;
        }
    }

    /**
     * Returns the value of a property which defines the direction of image scrolling
     * relative to device rotation.
     *
     * @see #setInvertScrollDirection(boolean)
     */
    public boolean isInvertScrollDirection() {
        return mInvertScrollDirection;
    }

    /**
     * Sets whether a scrollbar is enabled
     */
    public void setEnableScrollbar(boolean enable) {
        if (this.mEnableScrollbar != enable) {
            this.mEnableScrollbar = enable;
            if (enable) {
                initScrollbarPaint();
            } else {
                // Cleared together with the flag, which onDraw checks before touching the paint.
                mScrollbarPaint = null;
            }
        }
    }

    /**
     * Returns whether a scrollbar is enabled.
     */
    public boolean isScrollbarEnabled() {
        return mEnableScrollbar;
    }

    /**
     * Returns the orientation of this panoramic image view
     */
    public byte getOrientation() {
        return mOrientation;
    }

    /**
     * Sets a listener which is invoked when this view is scrolled as a result of device rotation.
     *
     * @param listener the listener to attach to this view
     */
    public void setOnPanoramaScrollListener(OnPanoramaScrollListener listener) {
        this.mOnPanoramaScrollListener = listener;
    }

    /**
     * Interface for listening to image scrolling events
     */
    public interface OnPanoramaScrollListener {
        /**
         * Invoked when a {@link PanoramaImageView} is scrolled
         *
         * @param progress the negated current scroll progress
         */
        void onScrolled(PanoramaImageView view, float progress);
    }

}
