/*
 * Calls the sound player's load() on a separate thread, off the caller's thread.
 */
package com.norvelix;

final class SoundLoadThread extends Thread {
    final PhoneMajiongActivity activity;

    SoundLoadThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.soundPlayer.load();
    }
}
