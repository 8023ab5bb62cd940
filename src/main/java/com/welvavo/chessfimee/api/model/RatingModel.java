/*
 * Mutable Gson holder for three long ratings under the keys blitz, rapid and classic.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RatingModel {
    @SerializedName("blitz")
    private long blitz;
    @SerializedName("rapid")
    private long rapid;
    @SerializedName("classic")
    private long classic;

    /**
     * Argument order is blitz, rapid, classic; all three are long, so swapped arguments still
     * compile.
     */
    public RatingModel(long blitz, long rapid, long classic) {
        this.blitz = blitz;
        this.rapid = rapid;
        this.classic = classic;
    }

    public long getBlitz() {
        return blitz;
    }

    /**
     * Setters overwrite the value in place with no range check, so negative values are accepted.
     */
    public void setBlitz(long blitz) {
        this.blitz = blitz;
    }

    public long getClassic() {
        return classic;
    }

    public void setClassic(long classic) {
        this.classic = classic;
    }

    public long getRapid() {
        return rapid;
    }

    public void setRapid(long rapid) {
        this.rapid = rapid;
    }

    @Override
    public String toString() {
        // Prints classic before rapid and puts quotes around each number, unlike the constructor
        // order.
        return "RatingModel{" +
                "blitz='" + blitz + '\'' +
                ", classic='" + classic + '\'' +
                ", rapid='" + rapid + '\'' +
                '}';
    }
}
