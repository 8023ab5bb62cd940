/*
 * Gson holder for per-feature allowances and subscription timing values. All ten fields are
 * Strings with getter and setter pairs. Callers must therefore parse numeric or time values, and a
 * missing key leaves the field null.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class LimitsModel {
    /**
     * The allowance keys scan, youtube_video, stockfish_analysis, pdf and pro_video match those in
     * MonthlyLimitOptions, which types them as long.
     */
    @SerializedName("scan")
    private String scan;
    @SerializedName("youtube_video")
    private String youtubeVideo;
    @SerializedName("stockfish_analysis")
    private String stockfishAnalysis;
    @SerializedName("pdf")
    private String pdf;
    @SerializedName("pro_video")
    private String proVideo;
    /**
     * The field name drops the _ms suffix of its JSON key; the same holds for expiresDateMonthly
     * and purchaseDate.
     */
    @SerializedName("expires_date_ms")
    private String expiresDate;
    @SerializedName("expires_date_ms_monthly")
    private String expiresDateMonthly;
    @SerializedName("purchase_date_ms")
    private String purchaseDate;
    /**
     * Taken as given from the key days_left; nothing here derives it from the date fields.
     */
    @SerializedName("days_left")
    private String daysLeft;
    /**
     * Maps consumable_analysis, which is kept separately from the stockfish_analysis allowance.
     */
    @SerializedName("consumable_analysis")
    private String consumableAnalysis;

    /**
     * The getter and setter pairs below pass values through unchanged and apply no range or format
     * checks.
     */
    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getProVideo() {
        return proVideo;
    }

    public void setProVideo(String proVideo) {
        this.proVideo = proVideo;
    }

    public String getScan() {
        return scan;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public String getStockfishAnalysis() {
        return stockfishAnalysis;
    }

    public String getConsumableAnalysis() {
        return consumableAnalysis;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(String daysLeft) {
        this.daysLeft = daysLeft;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        this.expiresDate = expiresDate;
    }

    public String getExpiresDateMonthly() {
        return expiresDateMonthly;
    }

    public void setExpiresDateMonthly(String expiresDateMonthly) {
        this.expiresDateMonthly = expiresDateMonthly;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setStockfishAnalysis(String stockfishAnalysis) {
        this.stockfishAnalysis = stockfishAnalysis;
    }

    public String getYoutubeVideo() {
        return youtubeVideo;
    }

    public void setYoutubeVideo(String youtubeVideo) {
        this.youtubeVideo = youtubeVideo;
    }

    @Override
    public String toString() {
        // Labels mostly follow the JSON keys rather than the Java field names, so a logged line
        // can be matched to the JSON payload.
        return "LimitsModel{" +
                ", pro=" + proVideo +
                ", scan=" + scan +
                ", stockfish_analysis=" + stockfishAnalysis +
                ", youtube_video=" + youtubeVideo +
                ", pdf=" + pdf +
                ", pro_video=" + proVideo +
                ", expires_date_ms=" + expiresDate +
                ", expires_date_ms_monthly=" + expiresDateMonthly +
                ", purchase_date=" + purchaseDate +
                ", days_left=" + daysLeft +
                ", consumable_analysis=" + consumableAnalysis +
                '}';
    }

    public void setConsumableAnalysis(String consumableAnalysis) {
        this.consumableAnalysis = consumableAnalysis;
    }
}
