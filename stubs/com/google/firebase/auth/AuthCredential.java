/*
 * Stand-in for AuthCredential of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves: a provider and the account it names.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String mProvider;
    /**
     * The provider's token, the email address or the phone number; null when it names none.
     */
    final String mKey;

    AuthCredential(String provider, String key) {
        mProvider = provider;
        mKey = key;
    }
}
