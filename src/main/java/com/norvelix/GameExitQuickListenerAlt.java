/*
 * Returns from a table to the hall. It sends a leave packet for players[0]'s seat unconditionally,
 * releases and clears the game, posts handler message 2 and restarts the hall music on loop.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;
import com.game.PacketBuilder;

final class GameExitQuickListenerAlt implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    GameExitQuickListenerAlt(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.sendBytes(PacketBuilder.buildLeave(this.activity.game.board.desk.players[0].seat));
        Logger.log("退出游戏到大厅2222!");
        this.activity.game.release();
        this.activity.game = null;
        PhoneMajiongActivity.handler.sendEmptyMessage(2);
        this.activity.soundPlayer.playMusic(R.raw.hall, true);
    }
}
