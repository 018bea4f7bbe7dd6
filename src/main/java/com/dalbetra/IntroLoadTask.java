/*
 * Registers the device in the background with the intro screen's stored registration id. When
 * done, it clears the activity's registerTask reference on the UI thread.
 */
package com.dalbetra;

import android.os.AsyncTask;

class IntroLoadTask extends AsyncTask<Void, Void, Void> {
    final IntroActivity activity;

    IntroLoadTask(IntroActivity activity) {
        this.activity = activity;
    }

    protected Void loadInBackground(Void... params) {
        ServerRegistrar.registerDevice(this.activity.activity, this.activity.regId);
        return null;
    }

    protected void onLoadDone(Void result) {
        this.activity.registerTask = null;
    }

    /**
     * AsyncTask runs this off the UI thread, and the actual work sits in loadInBackground.
     */
    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);
    }

    /**
     * Called on the UI thread once the background work returns; it delegates to onLoadDone.
     */
    @Override
    protected void onPostExecute(Void result) {
        onLoadDone(result);
    }
}
