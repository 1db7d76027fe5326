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
        Settings.soundEnabled = !Settings.soundEnabled;
        this.activity.soundPlayer.setMusicEnabled(Settings.soundEnabled);
        Logger.log(new StringBuilder("musicFlag = ").append(Settings.soundEnabled).toString());
        if (Settings.soundEnabled) {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }

        if (this.activity.musicButton != null) {
            if (Settings.soundEnabled) {
                this.activity.musicButton.setBackgroundResource(R.drawable.closemusic);
            } else {
                this.activity.musicButton.setBackgroundResource(R.drawable.openmusic);
            }
        }

    }
}
