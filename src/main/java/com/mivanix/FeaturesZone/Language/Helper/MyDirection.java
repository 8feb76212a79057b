/*
 * Reads the stored language code once, at construction, and derives a Locale from it. Init applies
 * that locale to a copy of the context's configuration, and the two getters turn it into a layout
 * direction and a text direction. A language changed after construction needs a new instance.
 */
package com.mivanix.FeaturesZone.Language.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.mivanix.AppSetting.pref.Pref;

import java.util.Locale;

/**
 * The app's language (setting "LANGUAGE", default English) and the directions that follow from it.
 */
public class MyDirection {
    private final Context context;
    private final Locale locale;

    public MyDirection(Context context) {
        this.context = context;
        locale = new Locale(new Pref(context).GetValue("LANGUAGE", "en"));
    }

    public Context Init() {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        // Returns a new context; the resources of the context passed in keep their old locale.
        return context.createConfigurationContext(configuration);
    }

    public int GetLayoutDirection() {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }

    public int GetTextDirection() {
        // RTL layout maps to RTL text, and every other direction maps to LTR.
        return GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
    }
}
