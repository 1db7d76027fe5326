package com.norvelix;

import android.view.View;

import com.common.Logger;
import com.melvitix.Settings;

final class MusicToggleClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    MusicToggleClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Settings.musicFlag = !Settings.musicFlag;
        this.activity.soundPlayer.setMusicEnabled(Settings.musicFlag);
        Logger.log(new StringBuilder("musicFlag = ").append(Settings.musicFlag).toString());
        if (Settings.musicFlag) {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }

        if (this.activity.musicButton != null) {
            if (Settings.musicFlag) {
                this.activity.musicButton.setBackgroundResource(R.drawable.closemusic);
            } else {
                this.activity.musicButton.setBackgroundResource(R.drawable.openmusic);
            }
        }

    }
}
