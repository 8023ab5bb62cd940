/*
 * Decides when the app should ask the user for a rating, using counters and dates kept by
 * RateAppPreferenceHelper. The thresholds start as defaults and can be replaced by a remote
 * RateAppModel through setData. One instance is created by with, and it must exist before the
 * static checkRateAppConditionsForAction is called, because that method reads the singleton
 * directly. monitor records the install date and, while past the remind date, increments the
 * stored launch count. checkRateAppConditionsForAction counts an action; when every condition in
 * shouldShowRateDialog holds, it clears the counters and flags the session. The prompt's title,
 * message and button labels come from the text chosen by the last matching action check, or from
 * the constructor's defaults.
 */
package com.welvavo.chessfimee.utils.rate_app;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.model.RateAppModel;
import com.welvavo.chessfimee.api.model.RateButtonPanel;
import com.welvavo.chessfimee.api.model.RateNotificationBody;
import com.welvavo.chessfimee.utils.Log;

import java.util.Date;

public final class RateApp
{
    //<editor-fold desc="Singleton Logic">
    @SuppressLint("StaticFieldLeak")
    private static RateApp singleton;
    private final Context context;

    private RateApp(Context context)
    {
        // Keeps the application context, so the static singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        // Default prompt text and button labels from string resources, used until
        // isOverActionTimes selects text from the remote model.
        setupNotificationText(new RateNotificationBody(20, this.context.getString(R.string.rate_app_title), this.context.getString(R.string.rate_app_message))
                , new RateButtonPanel(this.context.getString(R.string.button_ok_sure), this.context.getString(R.string.button_no_thanks)));
    }

    public static RateApp with(Context context)
    {
        // Double-checked creation; the context from the first call is kept and contexts passed
        // later are ignored.
        if (singleton == null)
        {
            synchronized (RateApp.class)
            {
                if (singleton == null)
                {
                    singleton = new RateApp(context);
                }
            }
        }

        return singleton;
    }

    /**
     * Set when a check decides to prompt; this class only ever sets it to true.
     */
    public static boolean showRateAppForThisSession = false;

    public static boolean checkRateAppConditionsForAction(Context context, RateActionEnum rateActionEnum)
    {
        // Actions are counted only while past the remind date, or in debug, so actions made during
        // a reminder wait do not build toward the next prompt.
        if (singleton.isDebug || singleton.isOverRemindDate())
        {
            RateAppPreferenceHelper.addActionTimes(context, rateActionEnum);
        }

        // Debug always returns true. When the prompt is due, all counters are reset, so the next
        // prompt needs fresh counts.
        boolean showDialog = (singleton.isDebug || singleton.shouldShowRateDialog());
        if (showDialog)
        {
            showRateAppForThisSession = true;
            RateAppPreferenceHelper.clearAllCounters(context);
        }
        return showDialog;
    }

    private static boolean isOverDateDay(long expectedDate, int value)
    {
        long currentDate = new Date().getTime();
        // Compares whole day numbers rather than elapsed milliseconds; for example, a start on day
        // 100, today day 102 and a value of 2 give true.
        long diff = convertTimeToDay(currentDate) - convertTimeToDay(expectedDate);
        return diff >= value;
    }

    private static boolean isOverDateMonth(long expectedDate, int value)
    {
        long currentDate = new Date().getTime();
        long diff = convertTimeToDay(currentDate) - convertTimeToDay(expectedDate);
        // Months are approximated as 30 days, so a value of 3 needs at least 90 days since
        // expectedDate.
        return diff >= (value * 30);
    }
    //</editor-fold>

    //<editor-fold desc="Variables">
    private int installDays = 2;
    /**
     * Default thresholds; setData overwrites them together with enabled when it receives a
     * non-null model.
     */
    private int launchTimes = 5;
    private boolean enabled = true;
    private boolean isDebug = false;
    /**
     * Null until setData supplies a model. Without a model isOverActionTimes is false, so
     * shouldShowRateDialog can only pass once a model is set.
     */
    private RateAppModel rateAppModel = null;
    /**
     * Prompt text; set in the constructor and replaced by the action that meets its threshold.
     */
    private RateNotificationBody rateNotificationBody;
    private RateButtonPanel rateButtonPanel;
    //</editor-fold>

    //<editor-fold desc="Configurations">
    public RateApp setLaunchTimes(int launchTimes)
    {
        // These setters return this for chaining.
        this.launchTimes = launchTimes;
        return this;
    }

    public RateApp setInstallDays(int installDays)
    {
        this.installDays = installDays;
        return this;
    }

    public RateApp setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }
    //</editor-fold>

    //<editor-fold desc="Logic">
    public boolean shouldShowRateDialog()
    {
        // All six conditions must hold. Because && stops at the first false, isOverActionTimes,
        // which also picks the prompt text and stores the notification type, runs only after
        // enabled, launch count and remind date have passed.
        return isEnabled() &&
                isOverLaunchTimes() &&
                isOverRemindDate() &&
                isOverActionTimes() &&
                isOverDisplayedVersion() &&
                isOverInstallDate();

    }

    private boolean isEnabled()
    {
        return enabled;
    }

    private boolean isOverLaunchTimes()
    {
        long totalLaunch = RateAppPreferenceHelper.getLaunchTimes(context);
        return totalLaunch >= launchTimes;
    }

    /**
     * Actions are checked in a fixed priority order: Cloud, Scan, YoutubeSearch, OnlineGame,
     * OfflineGame, Live. The first whose stored count reaches its remote threshold chooses the
     * prompt text and stores its name as the notification type, which later tags analytics events.
     * Example: Cloud at 1 of 3 and Scan at 4 of 4 picks Scan.
     */
    private boolean isOverActionTimes()
    {
        if (rateAppModel == null) return false;
        if (RateAppPreferenceHelper.getActionTimes(context, RateActionEnum.Cloud) >= rateAppModel.getCloud().getCount())
        {
            setupNotificationText(rateAppModel.getCloud(), rateAppModel.getButtonPanel());
            RateAppPreferenceHelper.setNotificationType(context, RateActionEnum.Cloud.name());
            return true;
        }
        if (RateAppPreferenceHelper.getActionTimes(context, RateActionEnum.Scan) >= rateAppModel.getScan().getCount())
        {
            setupNotificationText(rateAppModel.getScan(), rateAppModel.getButtonPanel());
            RateAppPreferenceHelper.setNotificationType(context, RateActionEnum.Scan.name());
            return true;
        }
        if (RateAppPreferenceHelper.getActionTimes(context, RateActionEnum.YoutubeSearch) >= rateAppModel.getYoutube().getCount())
        {
            setupNotificationText(rateAppModel.getYoutube(), rateAppModel.getButtonPanel());
            RateAppPreferenceHelper.setNotificationType(context, RateActionEnum.YoutubeSearch.name());
            return true;
        }
        if (RateAppPreferenceHelper.getActionTimes(context, RateActionEnum.OnlineGame) >= rateAppModel.getOnlineGame().getCount())
        {
            setupNotificationText(rateAppModel.getOnlineGame(), rateAppModel.getButtonPanel());
            RateAppPreferenceHelper.setNotificationType(context, RateActionEnum.OnlineGame.name());
            return true;
        }
        if (RateAppPreferenceHelper.getActionTimes(context, RateActionEnum.OfflineGame) >= rateAppModel.getOfflineGame().getCount())
        {
            setupNotificationText(rateAppModel.getOfflineGame(), rateAppModel.getButtonPanel());
            RateAppPreferenceHelper.setNotificationType(context, RateActionEnum.OfflineGame.name());
            return true;
        }
        if (RateAppPreferenceHelper.getActionTimes(context, RateActionEnum.Live) >= rateAppModel.getLive().getCount())
        {
            setupNotificationText(rateAppModel.getLive(), rateAppModel.getButtonPanel());
            RateAppPreferenceHelper.setNotificationType(context, RateActionEnum.Live.name());
            return true;
        }
        return false;
    }

    private void setupNotificationText(RateNotificationBody notification, RateButtonPanel buttonPanel)
    {
        rateNotificationBody = notification;
        rateButtonPanel = buttonPanel;
    }

    private boolean isOverRemindDate()
    {
        // A stored remind value of 0 passes immediately.
        if (RateAppPreferenceHelper.getRemindInterval(context) == 0) return true;

        // The wait is 3 months by default. With a model, it depends on whether the user last rated
        // or canceled; any other stored action keeps 3.
        int reminderMonths = 3;
        String userAction = RateAppPreferenceHelper.getUserAction(context);
        if (rateAppModel != null)
        {
            if ("user_action_rated".equals(userAction))
                reminderMonths = rateAppModel.getRemindIntervalMonths().getRated();
            else if ("user_action_canceled".equals(userAction))
                reminderMonths = rateAppModel.getRemindIntervalMonths().getCanceled();
        }

        // The stored remind value is used as the start timestamp; for example, a canceled wait of
        // 2 months needs 60 days since it.
        return isOverDateMonth(RateAppPreferenceHelper.getRemindInterval(context), reminderMonths);
    }

    private boolean isOverInstallDate()
    {
        return isOverDateDay(RateAppPreferenceHelper.getInstallDate(context), installDays);
    }

    private boolean isOverDisplayedVersion()
    {
        // Passes unless the stored displayed version code equals 276.
        return RateAppPreferenceHelper.getDisplayedVersionCode(context) != 276;
    }

    //</editor-fold>

    //<editor-fold desc="Remote Response">
    public boolean isDebug()
    {
        return isDebug;
    }

    public RateApp setDebug(boolean debug)
    {
        isDebug = debug;
        return this;
    }

    public void monitor()
    {
        try
        {
            // The install date is set only on first launch. The launch is counted only while past
            // the remind date, so launches during a reminder wait are not counted.
            if (RateAppPreferenceHelper.isFirstLaunch(context))
            {
                RateAppPreferenceHelper.setInstallDate(context);
            }

            if (isOverRemindDate())
            {
                long totalLaunch = RateAppPreferenceHelper.getLaunchTimes(context);
                // The pre-increment stores the old count plus one.
                RateAppPreferenceHelper.setLaunchTimes(context, ++totalLaunch);
            }

            // The rest only logs the current state; any failure in monitor is logged and not
            // thrown.
            Log.d(TAG, "monitor: LaunchTimes: " + RateAppPreferenceHelper.getLaunchTimes(context));
            for (RateActionEnum rae : RateActionEnum.values())
            {
                Log.d(TAG, "monitor: ActionTimes: " + rae.name() + " :" + RateAppPreferenceHelper.getActionTimes(context, rae));
            }
            Log.d(TAG, "monitor: InstallDate: " + RateAppPreferenceHelper.getInstallDate(context));
            Log.d(TAG, "monitor: DisplayedVersionCode: " + RateAppPreferenceHelper.getDisplayedVersionCode(context));
            Log.d(TAG, "monitor: RemindInterval: " + RateAppPreferenceHelper.getRemindInterval(context));
            Log.d(TAG, "monitor: User Action: " + RateAppPreferenceHelper.getUserAction(context));
        }
        catch (Throwable ex)
        {
            Log.e(TAG, "monitor: ", ex);
            ex.printStackTrace();
        }
    }

    public RateApp setData(RateAppModel model)
    {
        // A null model clears the remote thresholds but keeps the current enabled flag, launch
        // count and install days.
        rateAppModel = model;
        if (model != null)
        {
            enabled = model.isEnabled();
            launchTimes = model.getLaunchTimes();
            installDays = model.getInstallDays();
        }

        return this;
    }

    public String getNotificationTitle()
    {
        // These getters return the text chosen by the last matching action check, or the
        // constructor's defaults.
        return rateNotificationBody.getTitle();
    }

    public String getNotificationMessage()
    {
        return rateNotificationBody.getMessage();
    }

    public String getNotificationButtonNo()
    {
        return rateButtonPanel.getNo();
    }

    public String getNotificationButtonYes()
    {
        return rateButtonPanel.getYes();
    }

    private static final String TAG = "RateApp";

    //</editor-fold>

    private static long convertTimeToDay(long time)
    {
        // Rounds to the nearest epoch day, so a time past midday UTC counts as the next day; for
        // example, 1.6 days of milliseconds gives day 2.
        return Math.round(time / (24 * 60 * 60 * 1000f));
    }
}
