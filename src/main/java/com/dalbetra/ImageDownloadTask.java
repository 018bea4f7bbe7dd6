package com.dalbetra;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask {
    public String url;
    private ImageBatchLoader cache;

    public ImageDownloadTask(String url, ImageBatchLoader cache) {
        this.url = url;
        this.cache = cache;
    }

    static Drawable fetchDrawable(String urlString) {
        try {
            InputStream is = (InputStream) new URL(urlString).getContent();
            Drawable drawable = Drawable.createFromStream(is, "src name");
            is.close();

            return drawable;
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }

    }

    protected Drawable downloadFirst(String... urls) {
        return fetchDrawable(urls[0]);
    }

    protected void deliverDrawable(Drawable drawable) {
        if (!isCancelled()) {
            cache.getCache().put(url, drawable);
            cache.onItemLoaded();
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
