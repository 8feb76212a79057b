/*
 * Wraps one private SharedPreferences file named settings for string reads and writes, and lazily
 * loads two typefaces from the app's assets into static fields shared by every caller. SetValue
 * writes with apply, which updates the in-memory values at once and persists in the background, so
 * a GetValue right after a SetValue already sees the new value.
 */
package com.mivanix.AppSetting.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * The app's settings store (colours, language, the shop's address, the basket's order).
 */
public class Pref {
    private static Typeface fontApp, fontAwesome;
    private final SharedPreferences preferences;

    public Pref(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String GetValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void SetValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static Typeface GetFontApp(Context context) {
        // Loaded on first use, then reused for the life of the process instead of being read from
        // the assets again.
        if (fontApp == null) fontApp = Typeface.createFromAsset(context.getAssets(), "fonts/FontApp.ttf");
        return fontApp;
    }

    public static Typeface GetFontAwesome(Context context) {
        if (fontAwesome == null) fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.ttf");
        return fontAwesome;
    }
}
