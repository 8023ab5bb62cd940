/*
 * Stand-in for GetTokenResult of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String mToken;

    GetTokenResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
