package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the app language: setLocale stores it, onAttach gives a context whose resources use it.
 * Codes are language codes such as "ja", or a language with a region as "zh-rTW".
 */
public class LocaleHelper {

    public static final String PREFERENCES_NAME = "locale_helper";

    public static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Stores the language and makes it the default locale of the process.
     */
    public static void setLocale(Context context, String language) {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();
        Locale.setDefault(toLocale(language));
    }

    /**
     * Returns a context configured with the stored language, or with defaultLanguage when none
     * is stored.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(SELECTED_LANGUAGE, defaultLanguage);
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * "zh-rTW" (the resource qualifier form) and "zh-TW" both give language zh, region TW.
     */
    private static Locale toLocale(String language) {
        String[] parts = language.split("-r|-|_", 2);
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(language);
    }
}
