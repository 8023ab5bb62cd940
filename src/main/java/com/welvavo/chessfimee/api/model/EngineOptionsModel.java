/*
 * Gson holder exposing a nested LcZeroModel read from the key lc_zero; it is null if the key is
 * absent.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class EngineOptionsModel {
    @SerializedName("lc_zero")
    private LcZeroModel lcZero;

    public LcZeroModel getLcZero() {
        return lcZero;
    }
}
