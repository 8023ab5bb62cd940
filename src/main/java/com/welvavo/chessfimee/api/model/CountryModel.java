package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "countries" list in assets/countries.json. The ISO code is upper case there.
 */
public class CountryModel {
    @SerializedName("name")
    private final String name;
    @SerializedName("iso")
    private final String iso;

    public CountryModel(String name, String iso) {
        this.name = name;
        this.iso = iso;
    }

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }
}
