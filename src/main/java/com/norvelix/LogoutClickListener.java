/*
 * View click handler that logs the user out. When a player exists it sends a logout packet
 * carrying the uid. It then records a "loginout" analytics event, waits 20 ms, releases the
 * activity's resources and finishes it.
 */
package com.norvelix;

import android.view.View;

import com.game.PacketBuilder;
import com.umeng.analytics.MobclickAgent;
import com.util.Logger;

final class LogoutClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;

    LogoutClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (activity.player != null) {
            Logger.log("dev 发送返回登录 player.uid = " + activity.player.uid);
            byte data[] =  PacketBuilder.buildLogoutRequest(activity.player.uid);
            activity.sendBytes(data);
        }
        MobclickAgent.onEvent(activity, "loginout");
        try {
            // An interrupt during the pause is ignored and the teardown continues.
            Thread.sleep(20L);
        } catch (InterruptedException e1) {
        }
        activity.releaseResources();
        activity.finish(); //结束该activity
    }
}
