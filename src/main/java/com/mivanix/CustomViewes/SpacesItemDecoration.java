/*
 * Gives every RecyclerView item the same fixed pixel inset on each side, set once in the
 * constructor.
 */
package com.mivanix.CustomViewes;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space around every item of a list, in pixels.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, right, bottom, left;

    public SpacesItemDecoration(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, which is not the order of the constructor's
        // top, right, bottom, left arguments.
        outRect.set(left, top, right, bottom);
    }
}
