/*
 * Runs once per purchase. It first marks the recharge as pending through the activity and waits 3
 * seconds, then sends one uid-tagged message per round; if the flag is still set when polling
 * stops, it posts handler message 1000.
 */
package com.norvelix;

import com.util.BitmapLoader;
import com.util.GameConfig;
import com.melvitix.GameMessage;

/**
 * After a purchase, asks the server (854) every 3 seconds whether the coins have arrived, until
 * rechargePending is cleared or rechargeTimeoutMs has passed.
 */
final class HeartbeatThread extends Thread {
    final PhoneMajiongActivity activity;

    HeartbeatThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        PhoneMajiongActivity.setRechargePending(this.activity);

        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
        }

        // Both conditions are rechecked every round, so clearing rechargePending ends polling at
        // the next check.
        while (this.activity.rechargePending && System.currentTimeMillis() - this.activity.rechargeStartTime < this.activity.rechargeTimeoutMs) {
            GameMessage message = new GameMessage();
            message.cmd = 854;
            message.target = -1;
            // The shared counter is reduced modulo 65535 and cast to short, so values above 32767
            // come out negative; for example, 40000 becomes -25536.
            message.index = (short) (GameConfig.sendIndex++ % 65535);
            message.valueA = this.activity.player.uid;
            this.activity.sendBytes(BitmapLoader.pack(message));

            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
            }
        }

        if (this.activity.rechargePending) {
            PhoneMajiongActivity.handler.sendEmptyMessage(1000);
        }

    }
}
