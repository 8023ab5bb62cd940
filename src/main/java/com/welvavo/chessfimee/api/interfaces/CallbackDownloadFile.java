/*
 * Two-outcome listener: onSuccess receives a String result, onFail carries nothing.
 */
package com.welvavo.chessfimee.api.interfaces;

public interface CallbackDownloadFile {
    void onSuccess(String file);

    void onFail();
}
