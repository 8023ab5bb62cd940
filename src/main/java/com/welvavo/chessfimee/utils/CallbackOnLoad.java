/*
 * Two-method callback whose implementers handle call() or onFail().
 */
package com.welvavo.chessfimee.utils;

public interface CallbackOnLoad {
    void call();

    void onFail();
}
