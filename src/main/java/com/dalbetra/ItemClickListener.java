/*
 * Opens the tapped product's page: the row index picks the Product from the activity's adapter,
 * and that product's move URL goes to showWebPage.
 */
package com.dalbetra;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        Product item = (Product) this.activity.adapter.getItem(index);
        this.activity.showWebPage(item.getMoveUrl());
    }
}
