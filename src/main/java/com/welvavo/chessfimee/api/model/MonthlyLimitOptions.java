/*
 * Immutable Gson holder for five per-feature monthly amounts, each a long, under the same keys
 * that LimitsModel carries as Strings.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class MonthlyLimitOptions {
    @SerializedName("scan")
    private final long scan;

    @SerializedName("youtube_video")
    private final long youtubeVideo;

    @SerializedName("pro_video")
    private final long proVideo;

    @SerializedName("stockfish_analysis")
    private final long stockfishAnalysis;

    @SerializedName("pdf")
    private final long pdf;

    /**
     * Arguments are positional and all of type long, in the order scan, youtubeVideo, proVideo,
     * stockfishAnalysis, pdf. This differs from the field order in LimitsModel, and swapping two
     * arguments still compiles.
     */
    public MonthlyLimitOptions(long scan, long youtubeVideo,
                               long proVideo, long stockfishAnalysis, long pdf) {
        this.scan = scan;
        this.youtubeVideo = youtubeVideo;
        this.proVideo = proVideo;
        this.stockfishAnalysis = stockfishAnalysis;
        this.pdf = pdf;
    }

    public long getScan() {
        return scan;
    }

    public long getYoutubeVideo() {
        return youtubeVideo;
    }

    public long getProVideo() {
        return proVideo;
    }

    public long getStockfishAnalysis() {
        return stockfishAnalysis;
    }

    public long getPdf() {
        return pdf;
    }
}
