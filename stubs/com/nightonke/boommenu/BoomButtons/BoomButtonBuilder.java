// Stand-in for the boom menu library (com.nightonke:boommenu, not served): what every button builder
// sets, the image, text and colours of one button of the menu.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;

public abstract class BoomButtonBuilder<T extends BoomButtonBuilder<T>> {
    int normalImageRes;
    int normalTextRes;
    int normalColorRes;
    int highlightedColorRes;
    int normalTextColor = Color.WHITE;
    int normalTextColorRes;
    int highlightedTextColorRes;

    public T normalImageRes(int normalImageRes) {
        this.normalImageRes = normalImageRes;
        return self();
    }

    public T normalTextRes(int normalTextRes) {
        this.normalTextRes = normalTextRes;
        return self();
    }

    public T normalColorRes(int normalColorRes) {
        this.normalColorRes = normalColorRes;
        return self();
    }

    public T highlightedColorRes(int highlightedColorRes) {
        this.highlightedColorRes = highlightedColorRes;
        return self();
    }

    public T normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return self();
    }

    // A colour resource wins over a colour set with normalTextColor
    public T normalTextColorRes(int normalTextColorRes) {
        this.normalTextColorRes = normalTextColorRes;
        return self();
    }

    public T highlightedTextColorRes(int highlightedTextColorRes) {
        this.highlightedTextColorRes = highlightedTextColorRes;
        return self();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public abstract BoomButton build(Context context);
}
