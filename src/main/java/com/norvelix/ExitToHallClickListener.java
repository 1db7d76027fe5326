/*
 * Dialog button handler that ends a day match: the state becomes 10, the timer stops and the match
 * is reset.
 */
package com.norvelix;

import android.content.DialogInterface;

final class ExitToHallClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    ExitToHallClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which) //退至大厅
    {
        wrapper.activity.dayMatch.state = 10;
        wrapper.activity.dayMatch.timer.stop();
        wrapper.activity.dayMatch.reset();
        // Message 2 and the hall music happen only when a connection was still open; with no
        // connection nothing further happens.
        if (wrapper.activity.dayMatch.connection != null) {
            wrapper.activity.dayMatch.connection.close();
            wrapper.activity.dayMatch.connection = null;
            PhoneMajiongActivity.handler.sendEmptyMessage(2); // 回到大厅
            wrapper.activity.soundPlayer.playMusic(R.raw.hall, true);
        }
    }
}
