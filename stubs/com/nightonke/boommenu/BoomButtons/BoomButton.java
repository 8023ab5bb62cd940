// Stand-in for the boom menu library (com.nightonke:boommenu, not served): one button of the menu, its
// builder's image and text on the normal colour, the highlighted colours while it is pressed.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nightonke.boommenu.Util;

public abstract class BoomButton extends FrameLayout {
    private static final int[] PRESSED = {android.R.attr.state_pressed};

    final int width;
    final int height;
    final ImageView image;
    final TextView text;

    // cornerRadius < 0 makes the button round
    BoomButton(Context context, BoomButtonBuilder<?> builder, int width, int height, float cornerRadius, boolean rippleEffect) {
        super(context);
        this.width = width;
        this.height = height;
        setLayoutParams(new LayoutParams(width, height));
        int normalColor = ContextCompat.getColor(context, builder.normalColorRes);
        int highlightedColor = ContextCompat.getColor(context, builder.highlightedColorRes);
        if (rippleEffect) {
            setBackground(new RippleDrawable(ColorStateList.valueOf(highlightedColor), shape(normalColor, cornerRadius), null));
        } else {
            StateListDrawable background = new StateListDrawable();
            background.addState(PRESSED, shape(highlightedColor, cornerRadius));
            background.addState(new int[0], shape(normalColor, cornerRadius));
            setBackground(background);
        }
        // The shadow is the platform elevation at a fixed 4 dp; the library draws its own shadow,
        // whose radius, offsets and colour its builders can set, and none of that exists in this
        // stub.
        setElevation(Util.dp2px(4));
        setClickable(true);

        image = new ImageView(context);
        if (builder.normalImageRes != 0) image.setImageResource(builder.normalImageRes);
        text = new TextView(context);
        if (builder.normalTextRes != 0) text.setText(builder.normalTextRes);
        int textColor = builder.normalTextColorRes != 0 ? ContextCompat.getColor(context, builder.normalTextColorRes) : builder.normalTextColor;
        int highlightedTextColor = builder.highlightedTextColorRes != 0 ? ContextCompat.getColor(context, builder.highlightedTextColorRes) : textColor;
        text.setTextColor(new ColorStateList(new int[][]{PRESSED, new int[0]}, new int[]{highlightedTextColor, textColor}));
        text.setDuplicateParentStateEnabled(true);
    }

    private static GradientDrawable shape(int color, float cornerRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        if (cornerRadius < 0) shape.setShape(GradientDrawable.OVAL);
        else shape.setCornerRadius(cornerRadius);
        return shape;
    }
}
