/*
 * Runs when the push question's delayed post fires, and opens the main screen through the intro
 * activity reached via that listener.
 */
package com.dalbetra;

class IntroDelayRunnable implements Runnable {
    final PushCheckListener clickListener;

    IntroDelayRunnable(PushCheckListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.activity.openMain();
    }
}
