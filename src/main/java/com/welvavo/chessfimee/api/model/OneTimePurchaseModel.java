/*
 * Write-only request body: four final Strings are set by the constructor and no getters expose
 * them, so only serialization reads them.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class OneTimePurchaseModel {
    //{ "purchase_token": "<purchase_token>", "purchase_id": "<purchase_id>", "token": "<user_token>", "type": "<type>" }
    @SerializedName("purchase_token")
    private final String purchaseToken;
    @SerializedName("token")
    private final String token;
    @SerializedName("purchase_id")
    private final String purchaseId;
    @SerializedName("type")
    private final String type;

    /**
     * Argument order is purchaseToken, token, purchaseId, type, which differs from the JSON key
     * order shown above.
     */
    public OneTimePurchaseModel(String purchaseToken, String token, String purchaseId, String type) {
        this.purchaseToken = purchaseToken;
        this.token = token;
        this.purchaseId = purchaseId;
        this.type = type;
    }
}
