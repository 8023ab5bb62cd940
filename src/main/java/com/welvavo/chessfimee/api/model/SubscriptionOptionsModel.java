/*
 * Gson-mapped response giving a MonthlyLimitOptions object for each of five plan keys
 * (free_unregistered, free_registered, bronze, silver, gold). Only getters exist, so
 * deserialization fills the fields, and a plan missing from the JSON makes its getter return null.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionOptionsModel {

    @SerializedName("free_unregistered")
    private MonthlyLimitOptions freeUnregistered;

    @SerializedName("free_registered")
    private MonthlyLimitOptions freeRegistered;

    @SerializedName("silver")
    private MonthlyLimitOptions silver;

    @SerializedName("gold")
    private MonthlyLimitOptions gold;

    @SerializedName("bronze")
    private MonthlyLimitOptions bronze;

    public MonthlyLimitOptions getFreeUnregistered() {
        return freeUnregistered;
    }

    public MonthlyLimitOptions getFreeRegistered() {
        return freeRegistered;
    }

    public MonthlyLimitOptions getSilver() {
        return silver;
    }

    public MonthlyLimitOptions getGold() {
        return gold;
    }

    public MonthlyLimitOptions getBronze() {
        return bronze;
    }
}
