/*
 * Stand-in for UserInfo of Firebase Auth (com.google.firebase:firebase-auth), which no registry
 * serves: one account of a user.
 */
package com.google.firebase.auth;

public interface UserInfo {

    String getUid();

    String getProviderId();
}
