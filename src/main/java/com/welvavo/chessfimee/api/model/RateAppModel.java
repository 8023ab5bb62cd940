/*
 * Gson holder that groups install and launch thresholds, reminder intervals, an enabled flag, six
 * per-feature RateNotificationBody entries and one RateButtonPanel.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RateAppModel {
    @SerializedName("install_days")
    private final int installDays;
    @SerializedName("launch_times")
    private final int launchTimes;
    /**
     * Nested object under remind_interval_months that holds separate rated and canceled month
     * counts.
     */
    @SerializedName("remind_interval_months")
    private final RemindIntervalMonths remindIntervalMonths;
    @SerializedName("enabled")
    private final boolean enabled;
    /**
     * scan, cloud, youtube, live, offline_game and online_game each carry their own
     * RateNotificationBody; an absent key makes its getter return null.
     */
    @SerializedName("scan")
    private RateNotificationBody scan;
    @SerializedName("cloud")
    private RateNotificationBody cloud;
    @SerializedName("youtube")
    private RateNotificationBody youtube;
    @SerializedName("live")
    private RateNotificationBody live;
    @SerializedName("offline_game")
    private RateNotificationBody offlineGame;
    @SerializedName("online_game")
    private RateNotificationBody onlineGame;
    @SerializedName("button_panel")
    private RateButtonPanel buttonPanel;

    /**
     * Takes only the four scalar settings; every per-feature entry and buttonPanel stays null on
     * an instance built this way, since no setters exist for them.
     */
    public RateAppModel(int installDays, int launchTimes, RemindIntervalMonths remindInterval, boolean enabled) {
        this.installDays = installDays;
        this.launchTimes = launchTimes;
        this.remindIntervalMonths = remindInterval;
        this.enabled = enabled;
    }

    public int getInstallDays() {
        return installDays;
    }

    public int getLaunchTimes() {
        return launchTimes;
    }

    public RemindIntervalMonths getRemindIntervalMonths() {
        return remindIntervalMonths;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public RateNotificationBody getScan() {
        return scan;
    }

    public RateNotificationBody getCloud() {
        return cloud;
    }

    public RateNotificationBody getYoutube() {
        return youtube;
    }

    public RateNotificationBody getLive() {
        return live;
    }

    public RateNotificationBody getOfflineGame() {
        return offlineGame;
    }

    public RateNotificationBody getOnlineGame() {
        return onlineGame;
    }

    public RateButtonPanel getButtonPanel() {
        return buttonPanel;
    }

    @Override
    public String toString() {
        // buttonPanel is not printed; the nested entries appear through their own toString.
        return "RateAppModel{" +
                "installDays=" + installDays +
                ", launchTimes=" + launchTimes +
                ", remindIntervalMonths=" + remindIntervalMonths +
                ", enabled=" + enabled +
                ", scan=" + scan +
                ", cloud=" + cloud +
                ", youtube=" + youtube +
                ", live=" + live +
                ", offlineGame=" + offlineGame +
                ", onlineGame=" + onlineGame +
                '}';
    }
}
