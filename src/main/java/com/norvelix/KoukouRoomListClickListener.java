/*
 * View click handler for the koukou uncapped room tab. It hides the room list and sets
 * GameConfig.gameType, which RoomItemClickListener later reads to pick fourthRoomData. It then
 * either asks the server for the list or reuses the cached adapter. Asking shows a waiting dialog
 * and starts the heartbeat with type 20 and interval 15.
 */
package com.norvelix;

import android.view.View;

import com.game.PacketBuilder;
import com.util.GameConfig;
import com.util.GameType;
import com.util.Logger;

final class KoukouRoomListClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;

    KoukouRoomListClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.roomListView.setVisibility(View.INVISIBLE);
        GameConfig.gameType = GameType.GAMEKOUKOUFANBUFENGDING;
        // roomCount 0 sends a list request; any other value reuses roomAdapterFourth.
        if (activity.fourthRoomData.roomCount == 0) {
            // matchTestMode 1 sends message 856 and 0 sends 836, both with kind 30; any other
            // value sends no request yet still shows the dialog and starts the heartbeat.
            if (1 == GameConfig.matchTestMode) {
                Logger.log("房间撮合机制测试！获取不封顶房间列表消息发送！");
                byte data[] = PacketBuilder.buildRoomListRequest((short) 856, 30);
                activity.sendBytes(data);
            } else if (GameConfig.matchTestMode == 0) {
                byte data[] = PacketBuilder.buildRoomListRequest((short) 836, 30);
                activity.sendBytes(data);
            }
            activity.showDialog("正在获取房间列表...");
            activity.heartbeat.type = 20;
            activity.heartbeat.interval = 15;
            activity.heartbeat.start();
        } else {
            activity.roomListView.setAdapter(activity.roomAdapterFourth);
            activity.roomListView.setVisibility(View.VISIBLE);
            activity.roomListView.bringToFront();
        }
    }
}
