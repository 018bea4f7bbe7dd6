/*
 * Runnable that IntroActivity posts with a 500 ms delay; it opens the main screen when it runs.
 */
package com.dalbetra;

/**
 * IntroActivity에서 MainActivity를 띄우기 위한 Time Adjustment용...
 */
class MainStarter implements Runnable {
    final IntroActivity activity;

    MainStarter(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.openMain();
    }
}
