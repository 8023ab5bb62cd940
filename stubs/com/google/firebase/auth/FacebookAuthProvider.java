/*
 * Stand-in for FacebookAuthProvider of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
