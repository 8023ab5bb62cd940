/*
 * Slides two stacked children, an inflated linear layout and a text view, past each other
 * vertically: every 2500 ms while attached, setValue moves one up out of the frame over 500 ms as
 * the other moves up into place. init inflates and finds both children and posts the repeating
 * runnable. onAttachedToWindow drops any pending post and schedules a fresh one, so a single cycle
 * is queued, and onDetachedFromWindow removes it.
 */
package com.welvavo.chessfimee.profile;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavo.chessfimee.R;

public class CustomTextView extends FrameLayout {

    private static final int ANIMATION_DURATION = 500;
    private final boolean isInterrupted = false;
    LinearLayout currentTextView;
    TextView nextTextView;
    Handler mHandler = new Handler();
    private boolean isFirstState = true;
    /**
     * Posts itself again after each swap, so one post starts a 2500 ms cycle that runs until the
     * view is detached from its window.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setValue();
            mHandler.postDelayed(mRunnable, 2500);
        }
    };

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 2500);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_text_view, this);

        currentTextView = (LinearLayout) getRootView().findViewById(R.id.current_text);
        nextTextView = (TextView) getRootView().findViewById(R.id.nextTextView);

        // Before the first layout pass getHeight() is 0, so this start position is not final;
        // setValue sets both translations again before each slide.
        nextTextView.setTranslationY(getHeight());
        mHandler.postDelayed(mRunnable, 2500);
    }

    /**
     * isFirstState picks the direction and is flipped on each call. With a height of 40 px, the
     * first call moves the layout from 0 to -40 and the text view from 40 to 0. The next call
     * moves the layout from 40 back to 0 and the text view from 0 to -40, and the pattern repeats.
     */
    public void setValue() {
        final ViewPropertyAnimator currentViewPropertyAnimator;
        final ViewPropertyAnimator nextViewPropertyAnimator;
        if (isFirstState) {
            currentTextView.setTranslationY(0);
            nextTextView.setTranslationY(getHeight());
            currentViewPropertyAnimator =
                    currentTextView.animate().translationY(-getHeight()).setDuration(ANIMATION_DURATION);
            nextViewPropertyAnimator =
                    nextTextView.animate().translationY(0).setDuration(ANIMATION_DURATION);
        } else {
            currentTextView.setTranslationY(getHeight());
            nextTextView.setTranslationY(0);
            currentViewPropertyAnimator =
                    currentTextView.animate().translationY(0).setDuration(ANIMATION_DURATION);
            nextViewPropertyAnimator =
                    nextTextView.animate().translationY(-getHeight()).setDuration(ANIMATION_DURATION);
        }
        isFirstState = !isFirstState;
        // The second animation is started from the first one's start callback, so both slides
        // begin together and the text view is made visible only when a swap begins.
        currentViewPropertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                nextTextView.setVisibility(VISIBLE);
                nextViewPropertyAnimator.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

}
