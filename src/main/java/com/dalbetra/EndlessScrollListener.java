/*
 * Loads the next page of products when the list is scrolled to its end, by advancing the
 * activity's shared paging offset and calling loadProducts.
 */
package com.dalbetra;

import android.util.Log;
import android.widget.AbsListView;

class EndlessScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    EndlessScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView list, int firstItem, int visibleCount, int totalCount) {
        // Fires once the last row is visible; for example, 40 rows with 8 visible triggers at
        // first row 32. An empty list never triggers, and requesting or loading (set once a short
        // page arrives) blocks repeat requests.
        if (firstItem >= totalCount - visibleCount && totalCount != 0 && !this.activity.requesting && !this.activity.loading) {
            Log.i(this.activity.tag, "Loading next items");
            // The offset moves forward by one page before loading, for example from 0 to 20 with a
            // limit of 20.
            this.activity.offset += this.activity.limit;
            this.activity.loadProducts();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
