/*
 * Gson holder for a quick-game menu: an enabled flag, a column count, a custom-menu flag and a
 * list of GameTypeData entries.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuickGameOptionsModel {
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("number_of_columns")
    private int number_of_columns;
    @SerializedName("custom_menu")
    private boolean custom_menu;
    /**
     * Starts null and stays null when the data key is absent, so callers must check it before
     * iterating.
     */
    @SerializedName("data")
    private List<GameTypeData> data = null;

    public int getNumberOfColumns() {
        return number_of_columns;
    }

    public void setNumberOfColumns(int number_of_columns) {
        this.number_of_columns = number_of_columns;
    }

    public boolean isCustomMenu() {
        return custom_menu;
    }

    public void setCustomMenu(boolean custom_menu) {
        this.custom_menu = custom_menu;
    }

    public List<GameTypeData> getData() {
        return data;
    }

    public void setData(List<GameTypeData> data) {
        this.data = data;
    }

    /**
     * enabled has no setter and is filled only from JSON.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
