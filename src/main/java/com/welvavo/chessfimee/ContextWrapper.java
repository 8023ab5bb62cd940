package com.welvavo.chessfimee;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives an activity the app language chosen in settings instead of the device language.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    /**
     * Also makes the locale the process default, so a caller that drops the returned context still
     * changes the language of later formatting.
     */
    public static ContextWrapper wrap(Context base, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(base.createConfigurationContext(configuration));
    }
}
