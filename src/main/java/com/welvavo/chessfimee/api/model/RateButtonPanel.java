package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Button labels of the rate-app prompt, from the "button_panel" object of its options.
 */
public class RateButtonPanel {
    @SerializedName("yes")
    private final String yes;
    @SerializedName("no")
    private final String no;

    public RateButtonPanel(String yes, String no) {
        this.yes = yes;
        this.no = no;
    }

    public String getYes() {
        return yes;
    }

    public String getNo() {
        return no;
    }
}
