/*
 * Immutable pair of integer month counts that Gson maps from the JSON keys "passed" and
 * "canceled". SurveyModel holds one under "remind_interval_months", and toString prints both
 * values.
 */
package com.welvavo.chessfimee.survey.model;

import com.google.gson.annotations.SerializedName;

public class RemindIntervalMonths {
    @SerializedName("passed")
    private final int passed;

    @SerializedName("canceled")
    private final int canceled;

    public RemindIntervalMonths(int passed, int canceled) {
        this.passed = passed;
        this.canceled = canceled;
    }

    public int getPassed() {
        return passed;
    }

    public int getCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return "RemindIntervalMonths{" +
                "passed=" + passed +
                ", canceled=" + canceled +
                '}';
    }
}
