/*
 * Returns a standard Toast for the text and duration without showing it, so the caller must call
 * show.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.widget.Toast;

public class ToastAlert {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
