/*
 * Stand-in for GoogleAuthProvider of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
