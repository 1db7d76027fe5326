/*
 * Dialog button handler with the same steps as BackToHallClickListener, except that the dialog is
 * dismissed before the game is released rather than after.
 */
package com.norvelix;

import android.content.DialogInterface;

final class DismissAndHallClickListener implements android.content.DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    DismissAndHallClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.game != null) {
            activity.game.release();
            // Clearing game means a repeated click skips the release.
            activity.game = null;
        }
        PhoneMajiongActivity.handler.sendEmptyMessage(2); //回到大厅
        activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
