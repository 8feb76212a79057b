/*
 * A button that runs a small state machine. A tap while idle saves the label, shows an ellipsis
 * and calls the caller's listener. doResult then shows a tick or cross on the result colour, and
 * 800 ms later the result listener runs; reset restores the saved label and the normal colour.
 * Taps outside the idle state are ignored, so one submission cannot fire the listener twice.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with states: idle, loading after a tap, then success or failure for a short display.
 */
public class SubmitButton extends AppCompatButton {
    private static final int IDLE = 0, LOADING = 1, SUCCEED = 2, FAILED = 3;
    private static final long RESULT_DISPLAY_MS = 800;
    private int state = IDLE;
    private int normalColor = Color.GRAY, successColor = Color.GREEN, failureColor = Color.RED;
    private Paint.Style style = Paint.Style.FILL;
    private CharSequence label;
    private OnClickListener onClick;
    private OnResultEndListener onResultEnd;

    public interface OnResultEndListener {
        void onResultEnd();
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super so the override below cannot replace this internal handler.
        super.setOnClickListener(v -> {
            if (state != IDLE) return;
            label = getText();
            state = LOADING;
            setText("…");
            if (onClick != null) onClick.onClick(v);
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only stores the caller's listener; the internal handler calls it after switching to
        // loading.
        onClick = listener;
    }

    public void setOnResultEndListener(OnResultEndListener listener) {
        onResultEnd = listener;
    }

    public void setFontColors(Typeface typeface, int textColor, int normalColor, int successColor, int failureColor, Paint.Style style) {
        setTypeface(typeface);
        setTextColor(textColor);
        this.normalColor = normalColor;
        this.successColor = successColor;
        this.failureColor = failureColor;
        this.style = style;
        paint(normalColor);
    }

    /**
     * Ends loading with the result's colour; the result listener is called after it has been shown.
     */
    public void doResult(boolean succeed) {
        // Ignored unless loading, so a late or repeated result cannot overwrite one already shown.
        if (state != LOADING) return;
        state = succeed ? SUCCEED : FAILED;
        setText(succeed ? "✔" : "✖");
        paint(succeed ? successColor : failureColor);
        postDelayed(() -> {
            if (onResultEnd != null) onResultEnd.onResultEnd();
        }, RESULT_DISPLAY_MS);
    }

    public boolean isSucceed() {
        return state == SUCCEED;
    }

    public void reset() {
        // The label is saved only when a tap leaves idle, so it is restored only outside idle;
        // this avoids setting a null label before the first tap.
        if (state != IDLE) setText(label);
        state = IDLE;
        paint(normalColor);
    }

    private void paint(int color) {
        // Radius 8 px and stroke 2 px. The FILL style fills with the stroke colour, and any other
        // style leaves only the outline.
        setBackground(StyleShape.StrockShape(8, 2, color, style == Paint.Style.FILL ? color : Color.TRANSPARENT));
    }
}
