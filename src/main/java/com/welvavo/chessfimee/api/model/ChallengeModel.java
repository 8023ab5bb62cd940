/*
 * Wrapper that nests one ChallengeData under the JSON key chal and stays unchanged after
 * construction.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class ChallengeModel {
   @SerializedName("chal")
    private final ChallengeData chal;

    public ChallengeModel(ChallengeData chal) {
        this.chal = chal;
    }

    public ChallengeData getChal() {
        return chal;
    }
}
