package com.norvelix;

import android.view.View;

import com.melvitix.Settings;

final class BgMusicToggleClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    BgMusicToggleClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.soundPlayer.setMusicEnabled(!Settings.soundEnabled);
        Settings.soundEnabled = !Settings.soundEnabled;
        if (Settings.soundEnabled) {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_press);
        } else {
            this.activity.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_normal);
        }
        if (Settings.soundEnabled) {
            this.activity.musicButton.setBackgroundResource(R.drawable.closemusic);
        } else {
            this.activity.musicButton.setBackgroundResource(R.drawable.openmusic);
        }

    }
}
