/*
 * Finishes an image load for one list row by looking up the product's image URL in the adapter's
 * shared cache and setting that drawable on the row's image view. A URL absent from the cache
 * yields null, which clears the image.
 */
package com.dalbetra;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ProductImageBinder implements CompletionListener {
    final ProductAdapter adapter;
    private final ImageView imageView;
    private final Product product;

    ProductImageBinder(ProductAdapter adapter, ImageView imageView, Product product) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.product = product;
    }

    @Override
    public void onComplete() {
        this.imageView.setImageDrawable((Drawable) this.adapter.imageCache.get(this.product.getImageUrl()));
    }
}
