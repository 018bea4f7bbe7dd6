/*
 * Handles the product list HTTP response. It shows the loading overlay when the request starts,
 * parses the JSON body into Product objects appended to the activity's adapter, and hides the
 * overlay when the request finishes. Paging state lives on the activity: a page shorter than the
 * limit sets loading to stop further pages, and a successful page clears requesting so the scroll
 * listener may ask again. Failures, a CODE that is not positive, and malformed JSON all end in
 * showNetworkError.
 */
package com.dalbetra;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductResponseHandler extends AsyncHttpResponseHandler {
    final MainActivity activity;

    ProductResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.activity.loadingOverlay.show();
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject json = new JSONObject(response);
            // A CODE of zero or below falls through to showNetworkError without adding rows.
            if (json.getJSONObject("RESULT").getInt("CODE") > 0) {
                JSONArray dataArray = json.getJSONArray("DATA_SET");
                // Fewer rows than requested means the last page; for example, a limit of 20 with
                // 12 rows sets loading, so EndlessScrollListener stops.
                if (this.activity.limit > dataArray.length()) {
                    this.activity.loading = true;
                }
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.optJSONObject(i);
                    Product product = new Product();
                    product.setTitle(item.optString("title"));
                    product.setDescription(item.optString("proddesc"));
                    product.setDiscountRate(item.optString("dscntrate"));
                    // A fixed suffix character is appended to both prices, so the adapter shows
                    // these strings unchanged.
                    product.setPrice(item.optString("price") + "\u5186");
                    product.setSalePrice(item.optString("sellprice") + "\u5186");
                    product.setType(item.optInt("imgtype"));
                    // imgurl is relative and gets the image base (setting dalbetra.images) prefixed.
                    product.setImageUrl(System.getProperty("dalbetra.images", "http://203.0.113.10/appadmin") + item.optString("imgurl"));
                    product.setMoveUrl(item.optString("moveurl"));
                    this.activity.adapter.addProduct(product);
                }
                // Only this path clears requesting; the error paths leave it as it was.
                this.activity.requesting = false;
                return;
            }
            this.activity.showNetworkError();
        } catch (JSONException e) {
            Log.e(this.activity.tag, e.getLocalizedMessage());
            // onFinish dismisses again, and that second call does nothing because the overlay's
            // own flag is already false.
            this.activity.loadingOverlay.dismiss();
            this.activity.showNetworkError();
        }
    }

    @Override
    public void onFailure(Throwable throwable, String response) {
        super.onFailure(throwable, response);
        Log.e(this.activity.tag, "onFailure :" + throwable.getMessage());
        this.activity.showNetworkError();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.activity.loadingOverlay.dismiss();
    }
}
