/*
 * Toggles sound effects on a click. It flips Settings.soundEnabled first, passes the new value to
 * the sound player, and shows the pressed or normal gmusic image on bgEffectToggle to match.
 */
package com.norvelix;

import android.view.View;

import com.melvitix.Settings;

final class GmusicToggleClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    GmusicToggleClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Settings.soundEnabled = !Settings.soundEnabled;
        this.activity.soundPlayer.setSoundEnabled(Settings.soundEnabled);
        if (Settings.soundEnabled) {
            this.activity.bgEffectToggle.setBackgroundResource(R.drawable.setting_gmusic_press);
        } else {
            this.activity.bgEffectToggle.setBackgroundResource(R.drawable.setting_gmusic_normal);
        }

    }
}
