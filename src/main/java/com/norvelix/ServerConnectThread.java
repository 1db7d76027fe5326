/*
 * Opens the game server connection and logs in. It creates a fresh received-message object and a
 * connection with the activity as listener; on failure it posts handler message 122 with an error
 * text and arg2 1, otherwise it starts the connection, waits a second, sends the login packet, and
 * starts the heartbeat with type 30 and interval 15.
 */
package com.norvelix;

import android.os.Message;

import com.melvitix.GameMessage;
import com.net.NetConnection;
import com.game.PacketBuilder;

final class ServerConnectThread extends Thread {
    final PhoneMajiongActivity activity;

    ServerConnectThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.receivedMsg = new GameMessage();
        this.activity.netConnection = new NetConnection("server.example");
        this.activity.netConnection.setListener(this.activity);
        if (!this.activity.netConnection.connect()) {
            Message message = new Message();
            message.obj = "连接服务器失败,请检查网络重新连接!";
            message.what = 122;
            message.arg2 = 1;
            PhoneMajiongActivity.handler.sendMessage(message);
        } else {
            if (this.activity.netConnection != null) {
                this.activity.netConnection.start();
            }

            try {
                sleep(1000L);
                // substring(1) drops the first character of userPwd, so the stored password must
                // hold at least one character.
                byte[] bytes = PacketBuilder.buildLogin(this.activity.username, this.activity.userPwd.substring(1), this.activity.deviceId);
                this.activity.sendBytes(bytes);
                this.activity.heartbeat.type = 30;
                this.activity.heartbeat.interval = 15;
                this.activity.heartbeat.start();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.activity.lastMsgTime = System.currentTimeMillis();
        }

    }
}
