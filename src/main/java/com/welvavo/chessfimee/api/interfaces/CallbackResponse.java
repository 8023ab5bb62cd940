/*
 * Three-outcome listener; onError may throw any Throwable, so its callers must handle it.
 */
package com.welvavo.chessfimee.api.interfaces;

public interface CallbackResponse {
    void onSuccess();

    void onError() throws Throwable;

    void onFail();
}
