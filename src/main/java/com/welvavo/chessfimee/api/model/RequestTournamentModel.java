/*
 * Mutable request body with token, tournament_id and tournament_token strings, each with a getter
 * and a setter.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RequestTournamentModel {
    @SerializedName("token")
    private String token;
    @SerializedName("tournament_id")
    private String tournamentId;
    @SerializedName("tournament_token")
    private String tournamentToken;

    /**
     * Parameters run token, tournamentToken, tournamentId, unlike the field order; all are
     * Strings, so swapped ids compile silently.
     */
    public RequestTournamentModel(String token, String tournamentToken, String tournamentId) {
        this.token = token;
        this.tournamentId = tournamentId;
        this.tournamentToken = tournamentToken;
    }

    public String getToken() {
        return token;
    }

    /**
     * The setters let one instance take a new value before it is serialized again.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public String getTournamentToken() {
        return tournamentToken;
    }

    public void setTournamentToken(String tournamentToken) {
        this.tournamentToken = tournamentToken;
    }

    @Override
    public String toString() {
        // Labels use the JSON key spellings and list tournament_token first.
        return "RequestTournamentModel{" +
                "tournament_token='" + tournamentToken + '\'' +
                ", token='" + token + '\'' +
                ", tournament_id='" + tournamentId + '\'' +
                '}';
    }
}
