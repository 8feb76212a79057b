package com.mivanix.AppSetting;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.mivanix.AppSetting.pref.Pref;

public class App_Setting {
    /**
     * Whether the stored status bar colour is light, so the bar's icons must be dark to be read.
     */
    public static boolean ColorStatusbarIsLight(Context context) {
        int color = Color.parseColor("#" + new Pref(context).GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600"));
        return ColorUtils.calculateLuminance(color) > 0.5;
    }
}
