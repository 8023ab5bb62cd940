/*
 * Single-method listener that is handed one String value.
 */
package com.welvavo.chessfimee.api.interfaces;

public interface TokenCallback {
    void token(String t);
}
