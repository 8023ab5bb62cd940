package com.welvavo.chessfimee.survey.model;

import com.google.gson.annotations.SerializedName;

/**
 * Title and text of the survey prompt, read by Gson from the survey's "start_page" object.
 */
public class StartPage {
    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
