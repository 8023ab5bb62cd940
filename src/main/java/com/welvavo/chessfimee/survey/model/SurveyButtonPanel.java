/*
 * Immutable set of three button label strings that Gson reads from the keys "ok", "no" and "done"
 * of a survey's "buttons" object. A key missing from the JSON leaves its field null, so callers of
 * the getters must allow for null.
 */
package com.welvavo.chessfimee.survey.model;

import com.google.gson.annotations.SerializedName;

public class SurveyButtonPanel {
    @SerializedName("ok")
    private final String ok;

    @SerializedName("no")
    private final String no;

    @SerializedName("done")
    private final String done;

    public SurveyButtonPanel(String ok, String no, String done) {
        this.ok = ok;
        this.no = no;
        this.done = done;
    }

    public String getOk() {
        return ok;
    }

    public String getNo() {
        return no;
    }


    public String getDone() {
        return done;
    }

    @Override
    public String toString() {
        return "SurveyButtonPanel{" +
                "ok='" + ok + '\'' +
                ", no='" + no + '\'' +
                ", done='" + done + '\'' +
                '}';
    }
}
