package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the user's "tournaments" object, read by Gson.
 */
public class TournamentModel {
    /**
     * Compared as text to sort the tournaments, so it is written year first.
     */
    @SerializedName("start_date")
    private String startDate;

    public String getStartDate() {
        return startDate;
    }
}
