/*
 * Dialog button handler that releases and clears the current game, dismisses the dialog, posts
 * handler message 2 and restarts the hall music.
 */
package com.norvelix;

import android.content.DialogInterface;

final class BackToHallClickListener implements android.content.DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    BackToHallClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (activity.game != null) {
            activity.game.release();
            // Nulling game after release makes any later game != null check skip a second release.
            activity.game = null;
        }
        dialog.dismiss();
        PhoneMajiongActivity.handler.sendEmptyMessage(2);
        activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
