package com.welvavo.chessfimee.survey;

import android.content.Context;

import com.welvavo.chessfimee.survey.model.SurveyModel;
import com.welvavo.chessfimee.utils.Log;

import java.util.Date;

/**
 * Entry point of Survey class
 * Singleton
 */
public class Survey {
    private static final String TAG = "Survey";
    private static Survey singleton;
    public static boolean showSurveyForThisSession;
    private final Context context;
    private SurveyModel surveyModel;
    private boolean enabled = true;
    private boolean isDebug = false;

    /**
     * Constructor
     */
    public Survey(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Singleton object getter
     */
    public static Survey with(Context context) {
        // Only the first caller's context is used; later calls return the same instance.
        if (singleton == null) {
            synchronized (Survey.class) {
                if (singleton == null) {
                    singleton = new Survey(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Public method to be called in code level. used to update Interval and boolean load settings for current session
     *
     * @param context Activity Context
     */
    public static void updateDisplayConditions(Context context) {
        // Actions are counted only after the remind period has passed, so actions during the wait
        // do not add up.
        if (singleton.isOverRemindDate()) {
            SurveyPreferenceHelper.addActionCount(context);
        }

        // session value setting
        showSurveyForThisSession = singleton.isDebug || singleton.shouldShowRateDialog();
        if (showSurveyForThisSession) {
            SurveyPreferenceHelper.clearAllCounters(context);
        }
    }


    /**
     * Checks if Survey Dialog must be showed or not
     *
     * @return true if must show, false otherwise
     */
    public boolean shouldShowRateDialog() {
        // All three must hold; without a model the survey never shows outside debug.
        return isEnabled() && isOverRemindDate() && isOverActionCount();
    }

    private boolean isOverActionCount() {
        long targetActionCount = surveyModel != null ? surveyModel.getActionCount() : SurveyPreferenceHelper.DEFAULT_ACTION_COUNT;
        // Strictly greater: with the default of 20, the 21st counted action is the first that
        // qualifies.
        return SurveyPreferenceHelper.getActionCount(context) > targetActionCount;
    }

    private boolean isEnabled() {
        return surveyModel != null && surveyModel.isDisplay();
    }

    private boolean isOverRemindDate() {
        long targetDate = SurveyPreferenceHelper.getRemindInterval(context);
        // 0 is the stored default when no show time was ever written.
        if (targetDate == 0) {
            //this means the survey dialog has not been shown yet
            return true;
        }

        String userAction = SurveyPreferenceHelper.getUserAction(context);
        // Three months are used when there is no model or no recorded user action.
        int remindInterval = SurveyPreferenceHelper.DEFAULT_REMIND_INTERVAL_MONTH;
        if (surveyModel != null) {
            if (SurveyPreferenceHelper.USER_ACTION_PASSED.equals(userAction)) {
                //if user passed the survey, next remind interval is taken from the survey model
                remindInterval = surveyModel.getRemindIntervalMonths().getPassed();
            } else if (SurveyPreferenceHelper.USER_ACTION_CANCELED.equals(userAction)) {
                //if user canceled the survey, next remind interval is taken from the survey model
                remindInterval = surveyModel.getRemindIntervalMonths().getCanceled();
            }
        }

        return isOverDateMonth(targetDate, remindInterval);
    }

    /**
     * @param targetDate    target date which need to be checked
     * @param thresholdDate threshold in months which target date must be over
     */
    private static boolean isOverDateMonth(long targetDate, int thresholdDate) {
        long nowDate = convertTimeToDay(new Date().getTime());
        targetDate = convertTimeToDay(targetDate);
        //assume a month is 30 days
        thresholdDate = thresholdDate * 30;
        // Example: a threshold of 3 months needs at least 90 whole days between the rounded day
        // numbers.
        return nowDate - targetDate >= thresholdDate;
    }

    /**
     * Rounding method to convert date time into days
     */
    private static long convertTimeToDay(long timeByMilliSec) {
        // Epoch milliseconds to days, rounded to the nearest day, so the day difference can differ
        // by one from exact elapsed time.
        float timeByDay = timeByMilliSec / (1000 * 86400f);
        return Math.round(timeByDay);
    }

    public Survey setData(SurveyModel model) {
        this.surveyModel = model;
        if (model != null) {
            // Switches the preferences file to this survey's id, so every later read and write
            // uses that survey's counters.
            SurveyPreferenceHelper.setSurveyId(model.getId());
        }
        return this;
    }

    public Survey setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public void monitor() {
        try {
            Log.d(TAG, "monitor: ActionCount: " + SurveyPreferenceHelper.getActionCount(context));
            Log.d(TAG, "monitor: User Action: " + SurveyPreferenceHelper.getUserAction(context));
            Log.d(TAG, "monitor: RemindInterval: " + SurveyPreferenceHelper.getRemindInterval(context));
            Log.d(TAG, "monitor: SurveyModel: " + (surveyModel != null ? surveyModel.toString() : null));
        } catch (Throwable e) {
            Log.e(TAG, "monitor: ", e);
            e.printStackTrace();
        }
    }
}
