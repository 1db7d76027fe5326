/*
 * Passes every seek bar change to the sound player's volume, whether or not the user made it;
 * touch start and stop do nothing.
 */
package com.norvelix;

import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PhoneMajiongActivity activity;

    VolumeSeekBarListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast to byte wraps any progress above 127; for example, 200 gives -56.
        this.activity.soundPlayer.setVolume((byte) progress);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
