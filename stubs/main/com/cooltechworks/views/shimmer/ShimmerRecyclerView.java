// Stand-in for the shimmer library's list (not served by any registry): a plain RecyclerView that draws
// no shimmer placeholder, so hiding the placeholder leaves the list as it is.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideShimmerAdapter() {
    }
}
