/*
 * Stand-in for FirebaseAuthInvalidCredentialsException of Firebase Auth
 * (com.google.firebase:firebase-auth), which no registry serves.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
