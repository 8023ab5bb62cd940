// Stand-in for the boom menu library (com.nightonke:boommenu, not served): a wide button, its image
// in a square on the left and its text beside it.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;

import com.nightonke.boommenu.Util;

public class HamButton extends BoomButton {

    HamButton(Context context, Builder builder) {
        super(context, builder, Util.dp2px(300), Util.dp2px(60), Util.dp2px(5), false);
        Rect p = builder.imagePadding;
        image.setPadding(p.left, p.top, p.right, p.bottom);
        addView(image, new LayoutParams(height, height));
        p = builder.textPadding;
        text.setPadding(p.left, p.top, p.right, p.bottom);
        // With a sub-text line kept free below it, the text sits at the top
        text.setGravity(builder.containsSubText ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        LayoutParams textParams = new LayoutParams(width - height, height);
        textParams.leftMargin = height;
        addView(text, textParams);
    }

    public static class Builder extends BoomButtonBuilder<Builder> {
        Rect textPadding = new Rect();
        Rect imagePadding = new Rect();
        boolean containsSubText = true;

        public Builder textPadding(Rect textPadding) {
            this.textPadding = textPadding;
            return this;
        }

        public Builder containsSubText(boolean containsSubText) {
            this.containsSubText = containsSubText;
            return this;
        }

        public Builder imagePadding(Rect imagePadding) {
            this.imagePadding = imagePadding;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new HamButton(context, this);
        }
    }
}
