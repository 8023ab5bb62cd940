package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One time control of the quick game options: time in minutes, increment in seconds.
 */
public class GameTypeData {
    @SerializedName("time")
    private double time;
    @SerializedName("increment")
    private double increment;

    public double getTime() {
        return time;
    }

    public double getIncrement() {
        return increment;
    }
}
