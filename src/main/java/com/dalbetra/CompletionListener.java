/*
 * Callback that ImageBatchLoader invokes once enough images have finished loading.
 */
package com.dalbetra;

public interface CompletionListener {
    public void onComplete();
}
