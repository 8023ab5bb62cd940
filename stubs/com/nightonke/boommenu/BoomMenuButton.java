// Stand-in for the boom menu library (com.nightonke:boommenu, not served): a view that, on boom(),
// shows the buttons its builders describe over the window on a dimmed background, and hides them
// again (reboom()) once one of them or the background is tapped, telling its OnBoomListener.
package com.nightonke.boommenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout {
    private static final long DURATION = 300;

    private final ArrayList<BoomButtonBuilder<?>> builders = new ArrayList<>();
    // Offsets of the button centres from the window centre, in pixels
    private final ArrayList<PointF> customButtonPlacePositions = new ArrayList<>();
    private final ArrayList<PointF> customPiecePlacePositions = new ArrayList<>();
    private ButtonPlaceEnum buttonPlaceEnum;
    private OnBoomListener onBoomListener;
    private FrameLayout background;
    private final List<PointF> places = new ArrayList<>();
    private final PointF from = new PointF();
    private boolean boomed;
    private boolean animating;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> boom());
    }

    // Each builder makes its own kind of button
    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    // The pieces (marks for the buttons on this view's face) are not drawn: the app's menu buttons
    // are hidden anchors or have a background of their own
    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
    }

    public ArrayList<PointF> getCustomButtonPlacePositions() {
        return customButtonPlacePositions;
    }

    public ArrayList<PointF> getCustomPiecePlacePositions() {
        return customPiecePlacePositions;
    }

    /**
     * Both margins are a fixed 8 dp in this stub, which has no setter for them; the library lets
     * them be set.
     */
    public float getButtonHorizontalMargin() {
        return Util.dp2px(8);
    }

    public float getButtonVerticalMargin() {
        return Util.dp2px(8);
    }

    public void addBuilder(BoomButtonBuilder<?> builder) {
        builders.add(builder);
    }

    public void clearBuilders() {
        builders.clear();
    }

    public ArrayList<BoomButtonBuilder<?>> getBuilders() {
        return builders;
    }

    public void setOnBoomListener(OnBoomListener onBoomListener) {
        this.onBoomListener = onBoomListener;
    }

    public boolean isSuccessfullyInitialized() {
        return !builders.isEmpty() && buttonPlaceEnum != ButtonPlaceEnum.Unknown;
    }

    public boolean isBoomed() {
        return boomed;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void boom() {
        if (animating || boomed || builders.isEmpty()) return;
        ViewGroup root = (ViewGroup) getRootView();
        background = new FrameLayout(getContext());
        // The dim colour is fixed here, where the library lets it be set.
        background.setBackgroundColor(0x55000000);
        background.setOnClickListener(v -> {
            if (!boomed) return;
            if (onBoomListener != null) onBoomListener.onBackgroundClick();
            reboom();
        });
        root.addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int[] location = new int[2];
        getLocationInWindow(location);
        from.set(location[0] + getWidth() / 2f, location[1] + getHeight() / 2f);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = builders.get(i).build(getContext());
            button.setOnClickListener(v -> {
                if (!boomed) return;
                if (onBoomListener != null) onBoomListener.onClicked(index, button);
                reboom();
            });
            background.addView(button);
        }
        // Positions come only from the custom list or the grid in place(), and buttonPlaceEnum is
        // ignored; the library lays buttons out by that enum and reads the custom positions only
        // for its Custom value.
        place(root.getWidth(), root.getHeight());
        boomed = true;
        if (onBoomListener != null) onBoomListener.onBoomWillShow();
        animate(true);
    }

    public void reboom() {
        if (animating || !boomed) return;
        boomed = false;
        if (onBoomListener != null) onBoomListener.onBoomWillHide();
        animate(false);
    }

    // Button centres: the custom positions when there are enough of them, else a centred grid of
    // one column for ham buttons and three for the others
    private void place(int width, int height) {
        places.clear();
        int n = builders.size();
        if (customButtonPlacePositions.size() >= n) {
            for (int i = 0; i < n; i++) {
                PointF p = customButtonPlacePositions.get(i);
                places.add(new PointF(width / 2f + p.x, height / 2f + p.y));
            }
            return;
        }
        int columns = builders.get(0) instanceof HamButton.Builder ? 1 : Math.min(3, n);
        int rows = (n + columns - 1) / columns;
        LayoutParams size = (LayoutParams) background.getChildAt(0).getLayoutParams();
        float w = size.width + getButtonHorizontalMargin();
        float h = size.height + getButtonVerticalMargin();
        for (int i = 0; i < n; i++) {
            places.add(new PointF(width / 2f + (i % columns - (columns - 1) / 2f) * w,
                    height / 2f + (i / columns - (rows - 1) / 2f) * h));
        }
    }

    // The buttons fly out of this view's centre to their places, or back
    private void animate(final boolean show) {
        animating = true;
        // Every button runs one linear 300 ms fly at the same time; the library's own show and
        // hide durations, delays and eases are not applied here.
        ValueAnimator animator = ValueAnimator.ofFloat(show ? 0 : 1, show ? 1 : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            background.setAlpha(f);
            for (int i = 0; i < background.getChildCount(); i++) {
                View button = background.getChildAt(i);
                PointF place = places.get(i);
                button.setTranslationX(from.x + (place.x - from.x) * f - button.getLayoutParams().width / 2f);
                button.setTranslationY(from.y + (place.y - from.y) * f - button.getLayoutParams().height / 2f);
                button.setScaleX(f);
                button.setScaleY(f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (show) {
                    if (onBoomListener != null) onBoomListener.onBoomDidShow();
                } else {
                    ((ViewGroup) background.getParent()).removeView(background);
                    background = null;
                    if (onBoomListener != null) onBoomListener.onBoomDidHide();
                }
            }
        });
        animator.start();
    }
}
