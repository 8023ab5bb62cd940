package com.welvavo.chessfimee;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * What Robolectric runs in place of ChessifyApplication (its Test- prefix rule). Android creates
 * the content providers that the manifest declares before Application.onCreate; Robolectric does
 * not, so this does it first (Firebase, Picasso and the file provider start from there).
 */
public class TestChessifyApplication extends ChessifyApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
