/*
 * Stand-in for FirebaseAuthUserCollisionException of Firebase Auth
 * (com.google.firebase:firebase-auth), which no registry serves. With one local user per account
 * the stand-in has no collisions, so nothing throws it.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
