/*
 * Supplies the product list rows. Each row is built once as a fixed-position frame of image and
 * text views identified by string tags, and every getView rebinds a recycled or new row to the
 * Product at that index. Product images are fetched on each bind through an ImageBatchLoader that
 * writes into the shared image cache. A ProductImageBinder then puts the cached drawable into the
 * row when the load completes.
 */
package com.dalbetra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ProductAdapter extends ArrayAdapter {
    /**
     * Maps image URL to Drawable. It is passed in by the caller and read back by
     * ProductImageBinder after each load.
     */
    HashMap imageCache = null;

    public ProductAdapter(Activity activity, List dataArray, HashMap cache) {
        super(activity, 0, dataArray);
        this.imageCache = cache;
    }

    /**
     * Lays out one row at fixed positions. The tags set here must match the lookups in bindItem.
     */
    private FrameLayout createItemLayout(Context context) {
        ImageView discountImage;
        FrameLayout canvas = new FrameLayout(context);
        // This untagged first view covers the row area, and bindItem never looks it up.
        ViewFactory.addImageView(canvas, 0, 0, 480, 160);
        ViewFactory.addImageView(canvas, 8, 10, 130, 130).setTag("productImg");
        ViewFactory.addImageView(canvas, 10, 10, 50, 50).setTag("typeImg");
        ViewFactory.addTextView(canvas, "", 14.0f, Color.BLACK, Typeface.SANS_SERIF, true, false, Gravity.LEFT, 150, 15, 225, 85).setTag("titleTxt");
        ViewFactory.addTextView(canvas, "", 9.0f, Color.BLACK, Typeface.SANS_SERIF, true, false, Gravity.LEFT, 150, 93, 200, 55).setTag("descTxt");
        ViewFactory.addTextView(canvas, "", 22.0f, Color.RED, Typeface.SANS_SERIF, true, true, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 370, 18, 50, 54).setTag("discountTxt");
        discountImage = ViewFactory.addImageView(canvas, 422, 18, 50, 54);
        discountImage.setTag("downImg");
        discountImage.setBackgroundResource(R.drawable.discount);
        // The original price is drawn grey with a strike-through flag added to its existing paint
        // flags, while the sale price below it stays black.
        TextView priceText = ViewFactory.addTextView(canvas, "", 14.0f, Color.GRAY, Typeface.SANS_SERIF, true, true, Gravity.RIGHT, 370, 72, 96, 30);
        priceText.setTag("priceTxt");
        priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ViewFactory.addTextView(canvas, "", 17.0f, Color.BLACK, Typeface.SANS_SERIF, true, true, Gravity.RIGHT, 370, 102, 96, 30).setTag("saleTxt");
        return canvas;
    }

    private void bindItem(FrameLayout layout, int index) {
        Product item = (Product) getItem(index);
        ImageView productImage = (ImageView) layout.findViewWithTag("productImg");
        // A new loader is made on every bind. The binder captures this row's image view and
        // product, so the result is set on the view the request came from.
        ImageBatchLoader loader = new ImageBatchLoader(this.imageCache, 1);
        loader.setListener(new ProductImageBinder(this, productImage, item));
        loader.load(item.getImageUrl());
        ImageView typeImage = (ImageView) layout.findViewWithTag("typeImg");
        // Types other than 1 and 2 clear the badge a reused row may still show.
        if (item.getType() == 1) {
            typeImage.setBackgroundResource(R.drawable.hot);
        } else if (item.getType() == 2) {
            typeImage.setBackgroundResource(R.drawable.new_text);
        } else {
            typeImage.setBackgroundResource(0);
        }
        ((TextView) layout.findViewWithTag("titleTxt")).setText(item.getTitle());
        ((TextView) layout.findViewWithTag("descTxt")).setText(item.getDescription());
        ((TextView) layout.findViewWithTag("discountTxt")).setText(item.getDiscountRate());
        ((TextView) layout.findViewWithTag("priceTxt")).setText(item.getPrice());
        ((TextView) layout.findViewWithTag("saleTxt")).setText(item.getSalePrice());
    }

    public void addProduct(Product item) {
        // Every add path ends here, in ArrayAdapter's own add.
        super.add(item);
    }

    /**
     * Routes a plain add through addProduct, so a non-Product object fails the cast with a
     * ClassCastException.
     */
    @Override
    public void add(Object object) {
        addProduct((Product) object);
    }

    @Override
    public View getView(int index, View layout, ViewGroup viewGroup) {
        // A new layout is built only when there is no recycled view. A reused row keeps its views,
        // and bindItem overwrites every tagged field.
        if (layout == null) {
            layout = createItemLayout(getContext());
        }
        bindItem((FrameLayout) layout, index);
        return layout;
    }
}
