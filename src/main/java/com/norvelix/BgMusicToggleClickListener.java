/*
 * Toggles background music on a click: it flips the shared Settings.musicEnabled flag, tells the
 * activity's sound player, and sets the images on both the settings toggle and the music button to
 * match the new state.
 */
package com.norvelix;

import android.view.View;

import com.melvitix.Settings;

final class BgMusicToggleClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    BgMusicToggleClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The player is given the negated flag before the flag itself flips, so both end up
        // holding the same new value.
        this.activity.soundPlayer.setMusicEnabled(!Settings.musicEnabled);
        Settings.musicEnabled = !Settings.musicEnabled;
        if (Settings.musicEnabled) {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }
        if (Settings.musicEnabled) {
            this.activity.musicButton.setBackgroundResource(R.drawable.closemusic);
        } else {
            this.activity.musicButton.setBackgroundResource(R.drawable.openmusic);
        }

    }
}
