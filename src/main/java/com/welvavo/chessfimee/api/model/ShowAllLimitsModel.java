/*
 * Gson-mapped holder of five boolean feature flags read from a JSON object; with only getters,
 * values are set solely by deserialization, and any key missing from the JSON leaves its flag
 * false.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class ShowAllLimitsModel {

    @SerializedName("scan")
    private boolean scan;

    @SerializedName("youtubeVideo")
    private boolean youtubeVideo;

    @SerializedName("proVideo")
    private boolean proVideo;

    @SerializedName("stockfishAnalysis")
    private boolean stockfishAnalysis;

    @SerializedName("pdf")
    private boolean pdf;

    public boolean isScan() {
        return scan;
    }

    public boolean isYoutubeVideo() {
        return youtubeVideo;
    }

    public boolean isProVideo() {
        return proVideo;
    }

    public boolean isStockfishAnalysis() {
        return stockfishAnalysis;
    }

    public boolean isPdf() {
        return pdf;
    }
}
