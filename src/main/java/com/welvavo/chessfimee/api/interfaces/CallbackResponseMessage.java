/*
 * Single-method listener that receives a message string plus an error flag.
 */
package com.welvavo.chessfimee.api.interfaces;

public interface CallbackResponseMessage {
    void onReceive(String msg, boolean error);
}
