/*
 * Immutable Gson holder for one engine option set: an int version and two boolean switches, read
 * from the keys version, enabled and game_enabled.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class LcZeroModel {
    @SerializedName("version")
    private final int version;
    @SerializedName("enabled")
    private final boolean enabled;
    @SerializedName("game_enabled")
    private final boolean gameEnabled;

    public LcZeroModel(int version, boolean enabled, boolean gameEnabled) {
        this.version = version;
        this.enabled = enabled;
        this.gameEnabled = gameEnabled;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Kept apart from isEnabled; the two flags are stored independently and neither one implies
     * the other.
     */
    public boolean isGameEnabled() {
        return gameEnabled;
    }
}
