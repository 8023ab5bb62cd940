/*
 * Chooses the app's colour, piece and board themes from values stored in the preferences returned
 * by `Utils.getPrefs`, and applies the colour theme to the action bar, status bar, plain views and
 * activity style. Each theme is stored as an enum ordinal and resolved through the matching
 * `with()` helper's index lookup.
 */
package com.welvavo.chessfimee.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ThemeUtils {

    public static final int COLOR_ALPHA = 245;

    /**
     * Does nothing when the activity has no support action bar or it is hidden; otherwise it sets
     * the primary colour on the bar and the dark primary colour on the status bar.
     */
    public static void changeActionBarColor(AppCompatActivity activity) {
        if (activity.getSupportActionBar() != null) {
            if (activity.getSupportActionBar().isShowing()) {
                AppColor appColor = getThemeColor(activity);
                activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(appColor.getPrimary()));
                activity.getWindow().setStatusBarColor(appColor.getPrimaryDark());
            }
        }
    }

    public static void changeViewColor(AppCompatActivity activity, View view) {
        view.setBackgroundColor(getThemeColor(activity).getPrimary());
    }

    /**
     * Converts the stored dark/light choice into an index and resolves it through `AppColor`.
     */
    public static AppColor getThemeColor(Activity activity) {
        return getThemeColorByIndex(activity, getAppThemeIndex(activity.getApplication()));
    }

    public static AppColor getThemeColorByIndex(Context context, int index) {
        return AppColor.with(context).getColorByIndex(index);
    }

    /**
     * Reads the `isDark` flag, defaulting to true only when `AppColor.DEFAULT_COLOR` equals
     * `DARK`, and returns the ordinal of `DARK` or `LIGHT`, so reordering `EColor` changes the
     * theme that is resolved.
     */
    public static int getAppThemeIndex(Application application) {
        return (Utils.getPrefs(application).getBoolean("isDark", AppColor.DEFAULT_COLOR.equals(AppColor.EColor.DARK))
                ? AppColor.EColor.DARK
                : AppColor.EColor.LIGHT).ordinal();
    }

    public static boolean isThemeChanged(Activity activity) {
        return Utils.getPrefs(activity.getApplication()).getBoolean("IS_CHANGED", false);
    }

    /**
     * `Activity.setTheme` affects only views inflated afterwards, so this must run before the
     * content view is created.
     */
    public static void setTheme(Activity activity) {
        activity.setTheme(getThemeColor(activity).getStyle());
    }

    /**
     * Stored values are `EPiece` ordinals, defaulting to `PLAIN`; reordering the enum remaps saved
     * choices. The board index below follows the same rule, with `WOOD` as its default.
     */
    public static int getPieceThemeIndex(Application application) {
        return Utils.getPrefs(application).getInt("PIECE_THEME", ChessPieceTheme.EPiece.PLAIN.ordinal());
    }

    public static ChessPieceTheme getPieceTheme(Activity activity) {
        return getPieceThemeByIndex(getPieceThemeIndex(activity.getApplication()));
    }

    public static ChessPieceTheme getPieceThemeByIndex(int index) {
        return ChessPieceTheme.with().getThemeByIndex(index);
    }

    public static int getBoardThemeIndex(Application application) {
        return Utils.getPrefs(application).getInt("BOARD_THEME", ChessBoardTheme.EBoard.WOOD.ordinal());
    }

    public static ChessBoardTheme getBoardTheme(Activity activity) {
        return getBoardThemeByIndex(getBoardThemeIndex(activity.getApplication()));
    }

    public static ChessBoardTheme getBoardThemeByIndex(int index) {
        return ChessBoardTheme.with().getThemeByIndex(index);
    }

}
