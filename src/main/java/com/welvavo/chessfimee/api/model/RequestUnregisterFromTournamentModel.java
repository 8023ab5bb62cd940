/*
 * Write-only request body with final token and tournament_id strings; it has no getters, so only
 * serialization reads them.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RequestUnregisterFromTournamentModel {
    @SerializedName("token")
    private final String token;
    @SerializedName("tournament_id")
    private final String tournamentId;

    public RequestUnregisterFromTournamentModel(String token, String tournamentId) {
        this.token = token;
        this.tournamentId = tournamentId;
    }
}
