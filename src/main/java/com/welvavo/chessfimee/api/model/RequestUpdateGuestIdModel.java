/*
 * Immutable request body that carries token, guest_uuid and tournament_id strings, read only by
 * serialization and toString.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RequestUpdateGuestIdModel {
    @SerializedName("token")
    private final String token;
    @SerializedName("guest_uuid")
    private final String guestUuid;
    @SerializedName("tournament_id")
    private final String tournamentId;

    /**
     * Three String arguments in the order token, guestUuid, tournamentId; the compiler cannot
     * catch a swap.
     */
    public RequestUpdateGuestIdModel(String token, String guestUuid, String tournamentId) {
        this.token = token;
        this.guestUuid = guestUuid;
        this.tournamentId = tournamentId;
    }

    @Override
    public String toString() {
        // Labels use the camelCase field names, not the JSON keys.
        return "RequestUpdateGuestIdModel{" +
                "token='" + token + '\'' +
                ", guestUuid='" + guestUuid + '\'' +
                ", tournamentId='" + tournamentId + '\'' +
                '}';
    }
}
