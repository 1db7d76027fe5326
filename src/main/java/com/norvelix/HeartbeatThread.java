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
        PhoneMajiongActivity.startHeartbeat(this.activity);

        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
        }

        while (this.activity.canJoinMatch && System.currentTimeMillis() - this.activity.rechargeStartTime < this.activity.connectTimeoutMs) {
            int sessionId = this.activity.player.sessionId;
            GameMessage message = new GameMessage();
            message.command = 854;
            message.source = -1;
            message.sequence = (short) (GameConfig.sendIndex++ % 65536);
            message.arg = sessionId;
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
