/*
 * Withdraws from a day match and returns to the hall. It sends a HALL message carrying UNAPPLY,
 * HALL_TYPE and the match id, stops the wait and update tasks, closes the match connection, marks
 * the match not joined with state 10, posts handler messages 424 and 2, and loops the hall music.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;

import com.melvitix.GameMessage;
import app.core.BitmapUtil;
import app.core.DebugLog;
import protocol.MatchPacketBuilder;

final class MatchExitConfirmListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    MatchExitConfirmListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        int matchId = this.activity.dayMatch.matchInfo.matchId;
        GameMessage message = new GameMessage();
        message.target = -1;
        message.cmd = MatchPacketBuilder.HALL;
        message.valueA = MatchPacketBuilder.UNAPPLY;
        message.valueB = MatchPacketBuilder.HALL_TYPE;
        // putInt writes matchId at offset 0, and its returned array replaces the message data.
        message.data = BitmapUtil.putInt(message.data, 0, matchId);
        DebugLog.log("SendMsgMatch--cmd=" + message.cmd + " value=" + message.valueA);
        // The unapply message goes out before the tasks are stopped and the connection is closed
        // and cleared.
        this.activity.dayMatch.send(BitmapUtil.encode(message));
        Logger.log("退出整个程序!");
        // Each task, and the connection, is stopped only when non-null, and its field is then
        // cleared, so a second exit does not stop anything twice.
        if (this.activity.dayMatch.waitTask != null) {
            this.activity.dayMatch.waitTask.stop();
            this.activity.dayMatch.waitTask = null;
        }

        if (this.activity.dayMatch.updateTask != null) {
            this.activity.dayMatch.updateTask.stop();
            this.activity.dayMatch.updateTask = null;
        }

        if (this.activity.dayMatch.connection != null) {
            this.activity.dayMatch.connection.close();
            this.activity.dayMatch.connection = null;
        }

        this.activity.dayMatch.joined = false;
        this.activity.dayMatch.state = 10;
        PhoneMajiongActivity.handler.sendEmptyMessage(424);
        PhoneMajiongActivity.handler.sendEmptyMessage(2);
        this.activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
