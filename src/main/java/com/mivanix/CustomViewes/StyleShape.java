package com.mivanix.CustomViewes;

import android.graphics.drawable.GradientDrawable;

public class StyleShape {
    /**
     * A rounded rectangle with a stroke; sizes are in pixels.
     */
    public static GradientDrawable StrockShape(int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setStroke(strokeWidth, strokeColor);
        shape.setColor(fillColor);
        return shape;
    }
}
