/*
 * Stand-in for EmailAuthProvider of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves. The link was already checked by FirebaseAuth.isSignInWithEmailLink.
 */
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static AuthCredential getCredentialWithLink(String email, String emailLink) {
        return new AuthCredential("password", email);
    }
}
