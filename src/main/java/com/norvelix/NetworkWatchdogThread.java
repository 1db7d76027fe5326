/*
 * Loop that runs while the activity's running flag is set. Every 50 ms it checks an open
 * connection, forces a reconnect once a logged-in player has heard nothing for over 20 seconds,
 * and hands any readable packet to dealMessage.
 */
package com.norvelix;

import com.util.Logger;

final class NetworkWatchdogThread extends Thread {
    final PhoneMajiongActivity activity;

    NetworkWatchdogThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        while (this.activity.running) {
            if (this.activity.netConnection != null && !this.activity.netConnection.closed) {
                if (this.activity.player != null && 1 == this.activity.player.loginState && System.currentTimeMillis() - this.activity.lastMsgTime > 20000L) {
                    Logger.log("Yes,I found the network wasn't well done!");
                    // loginState is set to 0 before reconnecting, so the 20-second check cannot
                    // fire again until the state returns to 1.
                    this.activity.player.loginState = 0;
                    this.activity.netConnection.reconnect();
                }

                if (this.activity.netConnection.hasData() && this.activity.netConnection.available() > 271) {
                    byte[] bytes = this.activity.netConnection.read();
                    PhoneMajiongActivity.dealMessage(this.activity, bytes);
                }
            }

            try {
                sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
