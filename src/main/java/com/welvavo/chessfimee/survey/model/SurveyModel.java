/*
 * Survey description that Gson parses from JSON, combining an id, a url, a start page, a
 * SurveyButtonPanel, a RemindIntervalMonths, a display flag and an action count. Gson fills each
 * field by reflection under the key in its annotation, including the final ones.
 */
package com.welvavo.chessfimee.survey.model;

import com.google.gson.annotations.SerializedName;

public class SurveyModel {
    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    @SerializedName("start_page")
    private StartPage startPage;

    @SerializedName("buttons")
    private SurveyButtonPanel buttons;

    @SerializedName("remind_interval_months")
    private final RemindIntervalMonths remindIntervalMonths;

    @SerializedName("display")
    private final boolean display;

    @SerializedName("action_count")
    private final long actionCount;

    /**
     * Sets only the three final fields. When an instance is built here rather than by Gson, id,
     * url, startPage and buttons stay null, and toString prints them as null.
     */
    public SurveyModel(long actionCount, RemindIntervalMonths remindInterval, boolean display) {
        this.actionCount = actionCount;
        this.remindIntervalMonths = remindInterval;
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public StartPage getStartPage() {
        return startPage;
    }

    public SurveyButtonPanel getButtons() {
        return buttons;
    }

    public boolean isDisplay() {
        return display;
    }

    public RemindIntervalMonths getRemindIntervalMonths() {
        return remindIntervalMonths;
    }

    public long getActionCount() {
        return actionCount;
    }

    @Override
    public String toString() {
        return "SurveyModel{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", startPage=" + startPage +
                ", buttons=" + buttons +
                ", display=" + display +
                ", remindIntervalMonths=" + remindIntervalMonths +
                ", actionCount=" + actionCount +
                '}';
    }
}
