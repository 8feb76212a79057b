/*
 * Adds one centred ProgressBar on top of the activity's content the first time loading is shown,
 * and afterwards only toggles its visibility.
 */
package com.mivanix.CustomViewes;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity with one loading indicator over its content.
 */
public class SuperActivity extends AppCompatActivity {
    private ProgressBar loading;

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressBar(this);
            // addContentView appends it as the last child of the content frame, drawn above the
            // layout set earlier.
            addContentView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Does nothing if loading was never shown.
        if (loading != null) loading.setVisibility(View.GONE);
    }
}
