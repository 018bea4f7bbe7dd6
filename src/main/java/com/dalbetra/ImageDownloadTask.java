/*
 * Downloads one image off the UI thread and hands it back to its ImageBatchLoader. doInBackground
 * fetches the first URL as a Drawable. onPostExecute then runs on the main thread, stores the
 * image in the loader's cache under url and bumps the loader's count.
 */
package com.dalbetra;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask {
    public String url;
    private ImageBatchLoader loader;

    public ImageDownloadTask(String url, ImageBatchLoader loader) {
        this.url = url;
        this.loader = loader;
    }

    static Drawable fetchDrawable(String urlString) {
        try {
            InputStream is = (InputStream) new URL(urlString).getContent();
            Drawable drawable = Drawable.createFromStream(is, "src name");
            is.close();

            return drawable;
        } catch (Exception e) {
            System.out.println(e);
            // Any failure yields null, which is still cached and still counts as a loaded item.
            return null;
        }

    }

    protected Drawable downloadFirst(String... urls) {
        return fetchDrawable(urls[0]);
    }

    protected void deliverDrawable(Drawable drawable) {
        // A cancelled task neither caches nor counts.
        if (!isCancelled()) {
            loader.getCache().put(url, drawable);
            loader.onItemLoaded();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadFirst((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverDrawable((Drawable) result);
    }
}
