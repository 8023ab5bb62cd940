/*
 * Immutable Gson holder for two int month counts, read from the keys rated and canceled.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RemindIntervalMonths {
    @SerializedName("rated")
    private final int rated;
    @SerializedName("canceled")
    private final int canceled;

    /**
     * Both arguments are int, so the compiler does not check their order of rated then canceled.
     */
    public RemindIntervalMonths(int rated, int canceled) {
        this.rated = rated;
        this.canceled = canceled;
    }

    public int getRated() {
        return rated;
    }

    public int getCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return "RemindIntervalMonths{" +
                "rated=" + rated +
                ", canceled=" + canceled +
                '}';
    }
}
