/*
 * Quits the whole app on confirm. It sends a leave packet with the player's uid if a player
 * exists, records a "loginout" analytics event, sets the exit flag and finishes a live login
 * activity, then finishes this activity.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;
import com.game.PacketBuilder;
import com.umeng.analytics.MobclickAgent;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    LogoutConfirmListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // With no player there is nothing to leave, and the rest of the shutdown still runs.
        if (this.activity.player != null) {
            this.activity.sendBytes(PacketBuilder.buildLeave(this.activity.player.uid));
        }

        MobclickAgent.onEvent(this.activity, "loginout");
        Logger.log("退出整个程序!");
        if (LoginActivity.instance != null) {
            PhoneMajiongActivity.setExitFlag(this.activity);
            LoginActivity.instance.finish();
        }

        this.activity.finish();
    }
}
