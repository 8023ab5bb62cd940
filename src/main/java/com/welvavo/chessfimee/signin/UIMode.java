/*
 * Sign-in screen states; a failed phone verification returns to MAIN.
 */
package com.welvavo.chessfimee.signin;

public enum UIMode{
        MAIN,
        CODE_VERIFICATION,
        FINAL_REGISTRATION
        }
