// Stand-in for the boom menu library (com.nightonke:boommenu, not served): a round (or rounded
// square) button, its image and text each in their own rectangle of the button.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.nightonke.boommenu.Util;

public class TextInsideCircleButton extends BoomButton {

    TextInsideCircleButton(Context context, Builder builder) {
        super(context, builder, 2 * builder.buttonRadius, 2 * builder.buttonRadius,
                builder.isRound ? -1 : builder.buttonCornerRadius, builder.rippleEffect);
        addView(image, builder.imageRect);
        text.setTextSize(builder.textSize);
        text.setMaxLines(builder.maxLines);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER);
        addView(text, builder.textRect);
    }

    private void addView(View view, Rect rect) {
        LayoutParams params = new LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        addView(view, params);
    }

    public static class Builder extends BoomButtonBuilder<Builder> {
        boolean isRound = true;
        int buttonRadius = Util.dp2px(40);
        int buttonCornerRadius;
        boolean rippleEffect = true;
        int textSize = 10;
        int maxLines = 1;
        Rect textRect = new Rect();
        Rect imageRect = new Rect();

        // No button of the menu is ever disabled, so this colour is never shown
        public Builder unableTextColorRes(int unableTextColorRes) {
            // The argument is dropped here, while the library's builder keeps it as the text
            // colour of a disabled button.
            return this;
        }

        public Builder isRound(boolean isRound) {
            this.isRound = isRound;
            return this;
        }

        public Builder buttonRadius(int buttonRadius) {
            this.buttonRadius = buttonRadius;
            return this;
        }

        public Builder rippleEffect(boolean rippleEffect) {
            this.rippleEffect = rippleEffect;
            return this;
        }

        // In sp
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder maxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder textRect(Rect textRect) {
            this.textRect = textRect;
            return this;
        }

        // The shadow (elevation) follows the button's own outline, so it has the button's corners
        public Builder shadowCornerRadius(int shadowCornerRadius) {
            // The argument is dropped here, while the library's builder keeps it as the corner
            // radius of the shadow it draws itself.
            return this;
        }

        public Builder buttonCornerRadius(int buttonCornerRadius) {
            this.buttonCornerRadius = buttonCornerRadius;
            return this;
        }

        public Builder imageRect(Rect imageRect) {
            this.imageRect = imageRect;
            return this;
        }

        @Override
        public BoomButton build(Context context) {
            return new TextInsideCircleButton(context, this);
        }
    }
}
