/*
 * Request body that pairs a token with a sub fixed to "1"; only token has a getter.
 */
package com.welvavo.chessfimee.api.model;

public class RequestTokenModel {
    private final String sub;
    private final String token;

    public RequestTokenModel(String token) {
        this.sub = "1";
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
