/*
 * Immutable request body that pairs a uuid with a tournament id sent as tournament_id.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RequestRegisterGuestTournamentModel {
    private final String uuid;
    @SerializedName("tournament_id")
    private final String tournamentId;

    public RequestRegisterGuestTournamentModel(String uuid, String tournamentId) {
        this.uuid = uuid;
        this.tournamentId = tournamentId;
    }

    @Override
    public String toString() {
        // Labels use field names, so tournamentId prints in camelCase even though it serializes as
        // tournament_id.
        return "RequestRegisterGuestTournamentModel{" +
                "uuid='" + uuid + '\'' +
                ", tournamentId='" + tournamentId + '\'' +
                '}';
    }
}
