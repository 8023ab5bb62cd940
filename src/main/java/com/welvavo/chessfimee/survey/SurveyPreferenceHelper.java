/*
 * Stores survey state in a private SharedPreferences file named after the current survey id. It
 * holds the time the prompt was last shown, the action count and the user's last answer. Survey
 * reads these to decide whether to show the prompt, and SurveyDialog writes the answer and the
 * show time. Survey.setData must set the id first, or every read and write goes to the default
 * file.
 */
package com.welvavo.chessfimee.survey;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Date;

/**
 * Inner implementation of work with Survey shared preferences
 */
public final class SurveyPreferenceHelper {
    /**
     * Survey uses this when no model is set; the count must exceed 20, so the 21st counted action
     * qualifies.
     */
    public static final int DEFAULT_ACTION_COUNT = 20;
    /**
     * Survey multiplies months by 30, so 3 means 90 days.
     */
    public static final int DEFAULT_REMIND_INTERVAL_MONTH = 3;
    public static final boolean DEFAULT_ENABLED = true;
    public static final String USER_ACTION_PASSED = "user_action_survey_passed";
    public static final String USER_ACTION_CANCELED = "user_action_survey_canceled";
    private static final String PREF_FILE_NAME = "android_survey_file";
    private static final String PREF_KEY_REMIND_INTERVAL = "android_survey_remind_interval";
    private static final String PREF_KEY_ACTION_COUNT = "android_survey_action_count";
    private static final String PREF_KEY_USER_ACTION = "android_survey_user_action";
    /**
     * Process-wide; changing it moves every later read and write to another file, so that survey's
     * counters start from scratch.
     */
    private static String surveyId = null;

    private SurveyPreferenceHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        // Id "42" gives the file "android_survey_file42"; a null or empty id gives
        // "android_survey_file1".
        String filename = PREF_FILE_NAME + (TextUtils.isEmpty(surveyId) ? "1" : surveyId);
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void setUserAction(Context context, String value) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putString(PREF_KEY_USER_ACTION, value);
        editor.apply();
    }

    static String getUserAction(Context context) {
        return getPreferences(context).getString(PREF_KEY_USER_ACTION, null);
    }

    /**
     * Stores the current time in milliseconds, not an interval; its read default of 0 tells Survey
     * the prompt has never been shown.
     */
    public static void setRemindInterval(Context context) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);

        // clear remind interval data
        editor.remove(PREF_KEY_REMIND_INTERVAL);

        // reset remind data to now
        editor.putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime());

        editor.apply();
    }

    static long getRemindInterval(Context context) {
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    static void setActionCount(Context context, long count) {
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putLong(PREF_KEY_ACTION_COUNT, count);
        editor.apply();
    }

    static long getActionCount(Context context) {
        return getPreferences(context).getLong(PREF_KEY_ACTION_COUNT, 0);
    }

    /**
     * apply() updates the in-memory preferences at once, so the next read sees the new count
     * before the disk write finishes.
     */
    static void addActionCount(Context context) {
        long x = getActionCount(context);
        setActionCount(context, x + 1);
    }

    public static void setOnShowDialog(Context context) {
        setRemindInterval(context);
        clearAllCounters(context);
    }

    public static void clearAllCounters(Context context) {
        // reset action count data to 0
        final SharedPreferences.Editor editor = getPreferencesEditor(context);
        // Removing the key makes getActionCount fall back to 0.
        editor.remove(PREF_KEY_ACTION_COUNT);
        editor.apply();
    }

    /**
     * Sets the survey id used to pick the preferences file
     */
    static void setSurveyId(String newSurveyId) {
        surveyId = newSurveyId;
    }
}
