/*
 * Two-outcome listener: onSuccess gets token and sub strings, onFail nothing.
 */
package com.welvavo.chessfimee.api.interfaces;

public interface CallbackUpdateToken {
    void onSuccess(String token, String sub);

    void onFail();
}
