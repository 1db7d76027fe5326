package com.norvelix;

import com.util.BitmapLoader;
import com.util.GameConfig;
import com.melvitix.GameMessage;

final class HeartbeatThread extends Thread {
    final PhoneMajiongActivity activity;

    HeartbeatThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        PhoneMajiongActivity.enableMatchJoin(this.activity);

        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
        }

        while (this.activity.canJoinMatch && System.currentTimeMillis() - this.activity.rechargeStartTime < this.activity.connectTimeoutMs) {
            int sessionId = this.activity.player.uid;
            GameMessage message = new GameMessage();
            message.cmd = 854;
            message.target = -1;
            message.index = (short) (GameConfig.sendIndex++ % 65535);
            message.valueA = sessionId;
            byte[] bytes = BitmapLoader.pack(message);
            this.activity.sendBytes(bytes);

            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
            }
        }

        if (this.activity.canJoinMatch) {
            PhoneMajiongActivity.handler.sendEmptyMessage(1000);
        }

    }
}
