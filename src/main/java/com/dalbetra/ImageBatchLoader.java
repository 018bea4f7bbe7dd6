/*
 * Counts image loads toward a threshold and notifies a CompletionListener. load serves a URL from
 * the shared HashMap cache or starts an ImageDownloadTask, and either path ends in onItemLoaded.
 * Because the count is never reset, every call after the threshold is reached fires onComplete
 * again.
 */
package com.dalbetra;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ImageBatchLoader {
    private int loadedCount = 0;
    private int threshold = 0;
    private HashMap cache;

    CompletionListener listener;

    public ImageBatchLoader(HashMap cache, int threshold) {
        this.cache = cache;
        this.threshold = threshold;
    }

    public synchronized void onItemLoaded() {
        this.loadedCount++;

        if (this.loadedCount >= this.threshold && this.listener != null) {
            this.listener.onComplete();
        }
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public void load(String url) {
        Drawable drawable = (Drawable) this.cache.get(url);

        if (drawable != null) {
            onItemLoaded();
        } else {
            try {
                // The whole cache is cleared once it holds more than 25 entries, before the new
                // download adds its result.
                if (this.cache.size() > 25) {
                    this.cache.clear();
                }

                new ImageDownloadTask(url, this).execute(new String[]{url});
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    public synchronized HashMap getCache() {
        return this.cache;
    }
}
