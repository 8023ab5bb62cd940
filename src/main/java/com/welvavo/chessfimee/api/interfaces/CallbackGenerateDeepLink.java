/*
 * Two-outcome listener: onSuccess receives a Uri and a String, onFail carries nothing.
 */
package com.welvavo.chessfimee.api.interfaces;

import android.net.Uri;

public interface CallbackGenerateDeepLink {
    void onSuccess(Uri shortLink, String icon);

    void onFail();
}
