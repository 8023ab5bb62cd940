/*
 * Persists guest usage counters and the start time of the current monthly period in one private
 * SharedPreferences file, through static methods. Each feature has a public add/get pair that
 * delegates to addActionCount and getActionCount with its own key. getNextRenewTimestamp derives
 * the end of the period from the stored start. clearAllCounters resets the counters but keeps that
 * start, which LimitManager.init then overwrites.
 */
package com.welvavo.chessfimee.limits;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Holds locally all data about the current usage of the app features by the (anonymous) guest.
 */
public final class LimitPreferenceHelper {

    /**
     * Renaming this file or any key below orphans the stored values, so every counter would read
     * as 0 and the period would restart.
     */
    private final static String PREF_FILE_NAME = "android_features_monthlylimit_file";

    /**
     * Absent until the first LimitManager.init, and read as 0 until then.
     */
    private final static String PREFS_KEY_RENEWED_TIMESTAMP = "renewed_timestamp";

    private final static String PREF_KEY_ACTION_SCAN = "action_scan";

    private final static String PREF_KEY_ACTION_YOUTUBE_VIDEO = "youtube_video";

    private final static String PREF_KEY_ACTION_PRO_VIDEO = "action_pro_video";

    private final static String PREF_KEY_ACTION_CLOUD_STOCKFISH_ANALYSIS = "action_cloud_stockfish_analysis";

    private final static String PREF_KEY_ACTION_PDF = "action_pdf";
    private LimitPreferenceHelper() {
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Read, add, then write. A missing key reads 0, so the first call stores 1. apply updates the
     * in-memory values at once and writes to disk in the background, so a get right after this
     * call sees the new count.
     */
    static void addActionCount(Context context, String actionKey) {
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putLong(actionKey, getActionCount(context, actionKey) + 1);
        preferencesEditor.apply();
    }

    /**
     * Returns 0 for a feature that has never been used or was cleared.
     */
    static long getActionCount(Context context, String actionKey) {
        return getPreferences(context).getLong(actionKey, 0);
    }

    public static void addScanActionCount(Context context) {
        addActionCount(context, PREF_KEY_ACTION_SCAN);
    }

    public static long getScanActionCount(Context context) {
        return getActionCount(context, PREF_KEY_ACTION_SCAN);
    }

    public static void addYoutubeVideoActionCount(Context context) {
        addActionCount(context, PREF_KEY_ACTION_YOUTUBE_VIDEO);
    }

    public static long getYoutubeVideoActionCount(Context context) {
        return getActionCount(context, PREF_KEY_ACTION_YOUTUBE_VIDEO);
    }

    public static void addProVideoActionCount(Context context) {
        addActionCount(context, PREF_KEY_ACTION_PRO_VIDEO);
    }

    public static long getProVideoActionCount(Context context) {
        return getActionCount(context, PREF_KEY_ACTION_PRO_VIDEO);
    }

    public static void addCloudStockfishAnalysisActionCount(Context context) {
        addActionCount(context, PREF_KEY_ACTION_CLOUD_STOCKFISH_ANALYSIS);
    }

    public static long getCloudStockfishAnalysisActionCount(Context context) {
        return getActionCount(context, PREF_KEY_ACTION_CLOUD_STOCKFISH_ANALYSIS);
    }

    public static void addPdfActionCount(Context context) {
        addActionCount(context, PREF_KEY_ACTION_PDF);
    }

    public static long getPdfActionCount(Context context) {
        return getActionCount(context, PREF_KEY_ACTION_PDF);
    }

    public static void setRenewedTimestamp(Context context, long timestamp) {
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.putLong(PREFS_KEY_RENEWED_TIMESTAMP, timestamp);
        preferencesEditor.apply();
    }

    public static long getRenewedTimestamp(Context context) {
        return getPreferences(context).getLong(PREFS_KEY_RENEWED_TIMESTAMP, 0);
    }

    /**
     * Adds one calendar month in the default time zone and clamps the day of month when the next
     * month is shorter, so a start on the 31st yields the last day of the following month. With no
     * stored start, it returns one month after the epoch, which is already in the past.
     */
    public static long getNextRenewTimestamp(Context context) {
        long renewedTimestamp = getRenewedTimestamp(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(renewedTimestamp);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();

    }

    /**
     * The five removals take effect together in one apply. The renewal timestamp is left
     * untouched, and the removed counters read as 0 afterwards.
     */
    public static void clearAllCounters(Context context) {
        SharedPreferences.Editor preferencesEditor = getPreferencesEditor(context);
        preferencesEditor.remove(PREF_KEY_ACTION_SCAN);
        preferencesEditor.remove(PREF_KEY_ACTION_YOUTUBE_VIDEO);
        preferencesEditor.remove(PREF_KEY_ACTION_PRO_VIDEO);
        preferencesEditor.remove(PREF_KEY_ACTION_CLOUD_STOCKFISH_ANALYSIS);
        preferencesEditor.remove(PREF_KEY_ACTION_PDF);
        preferencesEditor.apply();
    }
}
