/*
 * Static facade over one private preferences file shared across the app. Readers go through
 * prefs(), which opens the file on first use. The put methods all write into a single shared
 * Editor, which save() applies. saveLangList and getLangList round-trip LanguageSingletone's
 * selected ids as a JSON array string.
 */
package com.example.matrix.myapplication.Model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * App-wide preferences. putValue stages a value and save() writes the staged values, so a value
 * put without save() is not read back.
 */
public class SharedPreferenceUtil {

    private static final String PREFS_NAME = "insta_caption_prefs";
    private static final String KEY_LANG_LIST = "selectedLanguageList";

    private static SharedPreferences preferences;
    /**
     * One editor for all callers, so values staged by different callers are applied together by
     * whichever save() runs next.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Called from InstaApplication.onCreate; any use before that opens the file through the
     * application instance.
     */
    public static synchronized void init(Context context) {
        // Uses the application context, so the static field does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            // Needs InstaApplication.onCreate to have run, because getInstance is null before it.
            init(InstaApplication.getInstance());
        }
        return preferences;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putValue(String key, boolean value) {
        // Called only so that editor exists before it is used.
        prefs();
        editor.putBoolean(key, value);
    }

    public static void putValue(String key, int value) {
        prefs();
        editor.putInt(key, value);
    }

    public static void putValue(String key, String value) {
        prefs();
        editor.putString(key, value);
    }

    public static void save() {
        prefs();
        // apply() updates the in-memory values at once and writes the file in the background,
        // without reporting failure.
        editor.apply();
    }

    /**
     * Stores LanguageSingletone's selected language ids as a JSON array; LanguageSingletone reads
     * them back when it is first created.
     */
    public static void saveLangList() {
        // Each selected id becomes one array element; for example, ids "1" and "2" are stored as
        // ["1","2"].
        putValue(KEY_LANG_LIST, new JSONArray(LanguageSingletone.Instance().selectedLanguage).toString());
        save();
    }

    static ArrayList<String> getLangList() {
        ArrayList<String> ids = new ArrayList<>();
        try {
            // The "[]" default makes a first run yield an empty list. Text that is not a JSON
            // array is logged and also yields an empty list.
            JSONArray array = new JSONArray(getString(KEY_LANG_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }
}
