/*
 * Listener that receives a message with an int code, or a bare failure.
 */
package com.welvavo.chessfimee.api.interfaces;

public interface CallbackWithResponseCode {
    void onReceive(String msg, int code);
    void onFail();
}
