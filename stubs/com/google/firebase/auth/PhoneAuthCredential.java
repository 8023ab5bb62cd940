/*
 * Stand-in for PhoneAuthCredential of Firebase Auth (com.google.firebase:firebase-auth), which no
 * registry serves.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    private final String mSmsCode;

    PhoneAuthCredential(String phoneNumber, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, phoneNumber);
        mSmsCode = smsCode;
    }

    public String getSmsCode() {
        return mSmsCode;
    }
}
