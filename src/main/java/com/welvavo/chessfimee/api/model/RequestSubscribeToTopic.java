/*
 * Immutable request body with fcm_token and topic strings and no getters.
 */
package com.welvavo.chessfimee.api.model;

import com.google.gson.annotations.SerializedName;

public class RequestSubscribeToTopic {
    @SerializedName("fcm_token")
    private final String fcmToken;
    private final String topic;

    /**
     * Both arguments are String, token first and then topic, and the compiler does not check their
     * order.
     */
    public RequestSubscribeToTopic(String fcmToken, String topic) {
        this.fcmToken = fcmToken;
        this.topic = topic;
    }

    @Override
    public String toString() {
        return "RequestSubscribeToTopic{" +
                "fcmToken='" + fcmToken + '\'' +
                ", topic='" + topic + '\'' +
                '}';
    }
}
