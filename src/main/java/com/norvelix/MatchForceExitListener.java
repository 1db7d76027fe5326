/*
 * Quits a day match in progress. It stops the wait and update tasks if present, sends a quit
 * packet built from the match, room, table and seat ids, closes and clears the connection, sets
 * match state 10, posts handler messages 424 and 2, and loops the hall music.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;

import protocol.MatchPacketBuilder;

final class MatchForceExitListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    MatchForceExitListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.dayMatch.waitTask != null) {
            this.activity.dayMatch.waitTask.stop();
            this.activity.dayMatch.waitTask = null;
        }

        if (this.activity.dayMatch.updateTask != null) {
            this.activity.dayMatch.updateTask.stop();
            this.activity.dayMatch.updateTask = null;
        }

        // The tasks are already stopped when the quit is sent; unlike the unapply exit, joined is
        // left unchanged here.
        this.activity.dayMatch.send(MatchPacketBuilder.buildQuit(this.activity.dayMatch.matchInfo.matchId, this.activity.dayMatch.roomId, this.activity.dayMatch.tableId, this.activity.dayMatch.seatId));
        Logger.log("退出整个程序!");
        if (this.activity.dayMatch.connection != null) {
            this.activity.dayMatch.connection.close();
            this.activity.dayMatch.connection = null;
        }

        this.activity.dayMatch.state = 10;
        PhoneMajiongActivity.handler.sendEmptyMessage(424);
        PhoneMajiongActivity.handler.sendEmptyMessage(2);
        this.activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
