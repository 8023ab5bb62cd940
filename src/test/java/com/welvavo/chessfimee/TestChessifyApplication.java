package com.welvavo.chessfimee;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;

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
            // Material keeps the snackbar on screen in one static manager, which outlives the test that
            // showed it: a new test's first snackbar then waits for an earlier test's to be hidden.
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
