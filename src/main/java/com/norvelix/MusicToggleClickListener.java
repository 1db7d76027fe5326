/*
 * Toggles background music on a click. It flips Settings.musicEnabled, tells the sound player,
 * logs the new value, and updates the settings toggle image and, if present, the music button
 * image.
 */
package com.norvelix;

import android.view.View;

import com.util.Logger;
import com.melvitix.Settings;

final class MusicToggleClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    MusicToggleClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Settings.musicEnabled = !Settings.musicEnabled;
        this.activity.soundPlayer.setMusicEnabled(Settings.musicEnabled);
        Logger.log(new StringBuilder("musicFlag = ").append(Settings.musicEnabled).toString());
        if (Settings.musicEnabled) {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }

        // musicButton is null-checked here, so this listener works before that button is created;
        // bgMusicToggle is assumed to exist.
        if (this.activity.musicButton != null) {
            if (Settings.musicEnabled) {
                this.activity.musicButton.setBackgroundResource(R.drawable.closemusic);
            } else {
                this.activity.musicButton.setBackgroundResource(R.drawable.openmusic);
            }
        }

    }
}
