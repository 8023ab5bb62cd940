/*
 * Immutable request body of three strings that Gson writes under snake_case keys; with no getters,
 * the values leave the object only through serialization.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class SubscribeModel {

    @SerializedName("purchase_token")
    private final String purchaseToken;

    @SerializedName("token")
    private final String token;

    @SerializedName("subscription_id")
    private final String subscriptionId;

    public SubscribeModel(String purchaseToken, String token, String subscriptionId) {
        this.purchaseToken = purchaseToken;
        this.token = token;
        this.subscriptionId = subscriptionId;
    }
}
