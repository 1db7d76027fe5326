/*
 * Leaves a table for the hall. It sends a leave packet for players[0]'s seat whether or not the
 * game is running, then releases and clears the game, posts handler message 2, loops the hall
 * music, hides the reward pool background and text, resets the account code and refreshes the
 * player state.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.account.AccountManager;
import com.popup.PlayerState;
import com.util.Logger;
import com.game.PacketBuilder;

final class GameExitConfirmListenerAlt implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    GameExitConfirmListenerAlt(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The seat is read from the game, so this has to run before the game is released and
        // nulled.
        this.activity.sendBytes(PacketBuilder.buildLeave(this.activity.game.board.desk.players[0].seat));
        Logger.log("退出游戏到大厅2222!");
        this.activity.game.release();
        this.activity.game = null;
        PhoneMajiongActivity.handler.sendEmptyMessage(2);
        this.activity.soundPlayer.playMusic(R.raw.hall, true);
        this.activity.rewardPoolBg.setVisibility(4);
        this.activity.rewardPoolText.setVisibility(4);
        AccountManager.getInstance().setCode("0000000000");
        PlayerState.getInstance(this.activity, PhoneMajiongActivity.handler).refresh();
    }
}
