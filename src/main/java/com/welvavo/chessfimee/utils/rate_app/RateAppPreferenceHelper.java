package com.welvavo.chessfimee.utils.rate_app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Static helper over the single private preferences file "android_rate_file". Every setter uses
 * apply(), so the new value is visible to later reads at once and reaches disk in the background.
 */
public final class RateAppPreferenceHelper {

    // Keys
    private static final String PREF_FILE_NAME = "android_rate_file";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";
    private static final String PREF_KEY_NOTIFICATION_TYPE = "android_rate_notification_type";
    private static final String PREF_KEY_USER_ACTION = "android_rate_user_action";
    private static final String PREF_KEY_INSTALL_DATE = "android_rate_install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String PREF_KEY_REMIND_INTERVAL = "android_rate_remind_interval";
    private static final String PREF_KEY_ACTION_TIMES = "android_rate_action_times";
    private static final String PREF_KEY_DISPLAYED_VERSION_CODE = "android_rate_displayed_version";
    // User actions
    public static final String USER_ACTION_CANCELED = "user_action_canceled";
    public static final String USER_ACTION_RATED = "user_action_rated";
    // Defaults
    public static final boolean DEFAULT_ENABLED = true;
    public static final int DEFAULT_LAUNCH_TIMES = 5;
    public static final int DEFAULT_REMIND_INTERVAL_MONTH = 3;
    public static final int DEFAULT_INSTALL_DAYS = 2;
    public static final int DEFAULT_ACTION_TIMES = 20;

    private RateAppPreferenceHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    static void setAgreeShowDialog(Context context, boolean agree) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, agree);
        editor.apply();
    }

    static boolean getIsAgreeShowDialog(Context context) {
        // Defaults to true, so the dialog counts as agreed until setAgreeShowDialog(false) is
        // stored.
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    /**
     * Sets User action
     * Possible values:
     * NULL (NO_ACTION)
     * USER_ACTION_CANCELED
     * USER_ACTION_RATED
     */
    public static void setUserAction(Context context, String action) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(PREF_KEY_USER_ACTION, action);
        editor.apply();
    }

    /**
     * Gets User action
     * Possible values:
     * NULL (NO_ACTION)
     * USER_ACTION_CANCELED
     * USER_ACTION_RATED
     */
    static String getUserAction(Context context) {
        return getPreferences(context).getString(PREF_KEY_USER_ACTION, null);
    }

    /**
     * Sets notification type
     */
    static void setNotificationType(Context context, String link) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(PREF_KEY_NOTIFICATION_TYPE, link);
        editor.apply();
    }

    /**
     * Gets notification type, or null if none was set
     */
    public static String getNotificationType(Context context) {
        return getPreferences(context).getString(PREF_KEY_NOTIFICATION_TYPE, null);
    }

    /**
     * Sets the latest time of remind interval
     */
    public static void setRemindInterval(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove(PREF_KEY_REMIND_INTERVAL);
        // Stored as milliseconds since the epoch. getRemindInterval returns 0 when this has never
        // run.
        editor.putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime());
        editor.apply();
    }

    /**
     * Gets the latest time of remind interval
     */
    static long getRemindInterval(Context context) {
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    /**
     * Sets install date
     */
    static void setInstallDate(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(PREF_KEY_INSTALL_DATE, new Date().getTime());
        editor.apply();
    }

    /**
     * Gets install date
     */
    static long getInstallDate(Context context) {
        // 0 means no install date was ever stored, which is exactly the test isFirstLaunch uses.
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
    }

    /**
     * Sets how many times the user opens the app
     */
    static void setLaunchTimes(Context context, long times) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(PREF_KEY_LAUNCH_TIMES, times);
        editor.apply();
    }

    /**
     * Gets how many times the user opens the app
     */
    static long getLaunchTimes(Context context) {
        return getPreferences(context).getLong(PREF_KEY_LAUNCH_TIMES, 0);
    }

    /**
     * Sets how many times a special action was made
     */
    static void setActionTimes(Context context, RateActionEnum action, int times) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        // Each enum constant gets its own key, built from its name(). Renaming a constant orphans
        // its stored count, which then reads as 0.
        editor.putInt(keyActionTime(action), times);
        editor.apply();
    }

    /**
     * Gets how many times a special action was made
     */
    static int getActionTimes(Context context, RateActionEnum action) {
        return getPreferences(context).getInt(keyActionTime(action), 0);
    }

    /**
     * Adds 1 to counter of how many times a "special action" was made
     */
    static void addActionTimes(Context context, RateActionEnum action) {
        // Read, increment, write back. Because apply() updates memory immediately, back-to-back
        // calls on one thread each see the previous increment.
        int currentCounter = getActionTimes(context, action);
        currentCounter++;
        setActionTimes(context, action, currentCounter);
    }

    /**
     * Checks for the first launch
     */
    static boolean isFirstLaunch(Context context) {
        long installDate = getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
        // First launch lasts until setInstallDate writes a non-zero time. Clearing counters does
        // not reset it.
        return (installDate == 0);
    }

    /**
     * Gets versionCode that was successfully suggest to rate the app
     */
    static int getDisplayedVersionCode(Context context) {
        return getPreferences(context).getInt(PREF_KEY_DISPLAYED_VERSION_CODE, 0);
    }

    /**
     * Sets versionCode when a suggest to rate the app will be displayed
     */
    public static void setDisplayedVersionCode(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        // Writes the literal 276 on every call, whatever build is running. Until this runs,
        // getDisplayedVersionCode returns 0.
        editor.putInt(PREF_KEY_DISPLAYED_VERSION_CODE, 276);
        editor.apply();
    }

    /**
     * Called on show dialog
     */
    public static void setOnShowDialog(Context context) {
        // Showing the dialog records the user action as rated straight away. Each of these four
        // calls opens its own editor and applies separately, so the writes are not one atomic
        // change.
        setUserAction(context, USER_ACTION_RATED);
        setDisplayedVersionCode(context);
        setRemindInterval(context);
        clearAllCounters(context);
    }

    /**
     * Generates special key for action times
     */
    private static String keyActionTime(RateActionEnum action) {
        // Example: constant FOO gives "android_rate_action_times_FOO".
        return String.format("%s_%s", PREF_KEY_ACTION_TIMES, action.name());
    }

    /**
     * Clears all counters
     */
    public static void clearAllCounters(Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        // Removes the counter of every current enum constant plus the launch count. Install date,
        // remind time, user action and displayed version are kept.
        for (RateActionEnum action : RateActionEnum.values()) {
            editor.remove(keyActionTime(action));
        }
        editor.remove(PREF_KEY_LAUNCH_TIMES);
        editor.apply();
    }
}
