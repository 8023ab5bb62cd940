/*
 * Sign-up methods; FinalRegistration maps each to its analytics registration label.
 */
package com.welvavo.chessfimee.signin;

public enum RegistrationType {
    GOOGLE,
    FACEBOOK,
    PHONE_NUMBER
}
