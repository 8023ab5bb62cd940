// Stand-in for Spotlight (com.takusemba:spotlight, not served): darkens the activity's window but for
// a hole around the target, with the target's overlay on top; start() fades it in and opens the hole,
// finish() closes it and takes it away, telling the listeners.
package com.takusemba.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class Spotlight {
    private final ViewGroup root;
    private final SpotlightView view;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final OnSpotlightListener listener;
    private boolean started;

    private Spotlight(Activity activity, Target target, int backgroundColor, long duration,
                      TimeInterpolator interpolator, OnSpotlightListener listener) {
        root = (ViewGroup) activity.getWindow().getDecorView();
        view = new SpotlightView(activity, target, backgroundColor);
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    public void start() {
        if (started) return;
        started = true;
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (view.target.overlay != null) view.addView(view.target.overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onStarted();
        if (view.target.listener != null) view.target.listener.onStarted();
        // The darkening and the hole open together in this single animation, over the builder's
        // duration and interpolator. Spotlight fades the background in first and only then opens
        // the target's shape, with the shape's own duration and interpolator.
        animate(0, 1, null);
    }

    public void finish() {
        if (!started) return;
        started = false;
        if (view.target.listener != null) view.target.listener.onEnded();
        animate(view.value, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(view);
                view.removeAllViews();
                if (listener != null) listener.onEnded();
            }
        });
    }

    private void animate(float from, float to, Animator.AnimatorListener end) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> view.setValue((float) a.getAnimatedValue()));
        if (end != null) animator.addListener(end);
        animator.start();
    }

    private static class SpotlightView extends FrameLayout {
        final Target target;
        private final int backgroundColor;
        private final Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        float value;

        SpotlightView(Context context, Target target, int backgroundColor) {
            super(context);
            this.target = target;
            this.backgroundColor = backgroundColor;
            hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_HARDWARE, null);
            setClickable(true);
        }

        void setValue(float value) {
            this.value = value;
            setAlpha(value);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            target.shape.draw(canvas, target.anchor, value, hole);
        }
    }

    public static class Builder {
        private final Activity activity;
        private Target target;
        private int backgroundColor = 0x6F000000;
        private long duration = 1000;
        private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
        private OnSpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        // The app shows one target at a time
        public Builder setTargets(Target target) {
            this.target = target;
            return this;
        }

        public Builder setBackgroundColorRes(int backgroundColorRes) {
            backgroundColor = ContextCompat.getColor(activity, backgroundColorRes);
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(activity, target, backgroundColor, duration, interpolator, listener);
        }
    }
}
