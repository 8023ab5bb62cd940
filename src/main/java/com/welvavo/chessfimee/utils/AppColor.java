/*
 * Process-wide holder of the app's colour scheme. with() creates the single instance on its first
 * call, and color() or getColorByIndex() switch between LIGHT and DARK. Each switch calls
 * initColor, which refreshes the colour ids, style, theme name and shape drawable together. The
 * getters return whatever the last switch set, so the scheme has to be chosen before reading them.
 * getPrimary and getPrimaryDark resolve the stored ids to colour values through the application
 * context's resources.
 */
package com.welvavo.chessfimee.utils;

import android.content.Context;

import com.welvavo.chessfimee.R;

public class AppColor {
    public static EColor DEFAULT_COLOR = EColor.LIGHT;

    private static AppColor instance;
    private final Context context;
    private EColor eColor = DEFAULT_COLOR;
    private int primaryDarkId;
    private int primaryId;
    private int style;
    private String themeName;
    private int shape;

    private AppColor(Context context) {
        // Keeps the application context rather than the passed one, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        initColor();
    }

    public enum EColor {
        LIGHT,
        DARK
    }

    public static AppColor with(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) instance = new AppColor(context);
        return instance;
    }

    public AppColor color(EColor color) {
        this.eColor = color;
        initColor();
        return this;
    }

    public AppColor getColorByIndex(int index) {
        // An index at or past the enum size falls back to the default, e.g. index 5 becomes
        // LIGHT's ordinal 0.
        if (index >= EColor.values().length)
            index = DEFAULT_COLOR.ordinal();

        eColor = EColor.values()[index];
        initColor();
        return this;
    }

    public int getPrimaryId() {
        return primaryId;
    }

    public int getPrimaryDarkId() {
        return primaryDarkId;
    }

    public int getPrimary() {
        return context.getResources().getColor(primaryId);
    }

    public int getPrimaryDark() {
        return context.getResources().getColor(primaryDarkId);
    }

    public int getStyle() {
        return style;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getShape() {
        return shape;
    }

    private void initColor() {
        switch (eColor) {
            case DARK:
                primaryId = R.color.black;
                primaryDarkId = R.color.black;
                style = R.style.AppTheme;
                themeName = "dark";
                shape = R.drawable.shape_dark;
                break;

            // Covers LIGHT. Both schemes share R.style.AppTheme and differ only in colours, theme
            // name and shape.
            default:
                primaryId = R.color.colorPrimaryGreen;
                primaryDarkId = R.color.colorPrimaryDarkGreen;
                style = R.style.AppTheme;
                themeName = "light";
                shape = R.drawable.shape_green;
                break;
        }
    }

    public EColor getEColor() {
        return eColor;
    }
}
