/*
 * Item click handler for the room list that enters the chosen room. It reads GameConfig.gameType,
 * set by whichever room-list tab was clicked, to choose one of four room-data sets. From the
 * RoomInfo at the clicked position it stores the cost and a title in GameConfig, then sends an
 * enter-room request and starts the heartbeat with type 10. Without a live, unclosed network
 * connection it only shows a disconnect dialog.
 */
package com.norvelix;

import android.view.View;
import android.widget.AdapterView;

import com.data.RoomInfo;
import com.game.PacketBuilder;
import com.util.GameConfig;
import com.util.GameType;
import com.util.Logger;

final class RoomItemClickListener implements AdapterView.OnItemClickListener {
    final PhoneMajiongActivity activity;

    RoomItemClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // All three conditions must hold; a connection that reports connected but has closed set
        // still falls to the else branch.
        if ((activity.netConnection != null)
                && (activity.netConnection.isConnected())
                && (!activity.netConnection.closed)) {
            // The game type matches the tab listeners. GAMEKOUKOUFAN uses firstRoomData and kind
            // 1, GAMEKAIKOUFAN secondRoomData and 2, GAME7PI4LAI thirdRoomData and 3,
            // GAMEKOUKOUFANBUFENGDING fourthRoomData and 30. Any other type does nothing.
            if (GameType.GAMEKOUKOUFAN == GameConfig.gameType) {
                // Only the room-data object is null-checked; position is used directly as an index
                // into rooms, so it must fall within the list the adapter shows.
                if (activity.firstRoomData != null) {
                    activity.showDialog("正在进入口口番六口胡游戏...");
                    // cost is read here and again for the title; for example, a cost of 5 gives
                    // the title 口口番六口胡5条.
                    GameConfig.roomCost = ((RoomInfo) activity.firstRoomData.rooms.get(position)).cost;//房间底注
                    // Every branch overwrites levelNames[1] with the same label.
                    GameConfig.levelNames[1] = "初级赛";
                    GameConfig.roomTitle = "口口番六口胡" + ((RoomInfo) activity.firstRoomData.rooms.get(position)).cost + "条";//进入房间显示的标题
                    // The logged roomid is the RoomInfo field count, which is also the value the
                    // enter request carries.
                    Logger.log("进入游戏  roomid = " + ((RoomInfo) activity.firstRoomData.rooms.get(position)).count + " 房间名为: " + ((RoomInfo) activity.firstRoomData.rooms.get(position)).name);
                    // matchTestMode 1 sends message 857 and 0 sends 838; any other value sends no
                    // request while the dialog and heartbeat still start.
                    if (1 == GameConfig.matchTestMode) {
                        Logger.log("房间撮合机制测试！口口番六口胡入座消息发送！");
                        byte data[] =  PacketBuilder.buildEnterRoomRequest((short) 857, ((RoomInfo) activity.firstRoomData.rooms.get(position)).count, 1);
                        activity.sendBytes(data);
                    } else if (GameConfig.matchTestMode == 0) {
                        byte data[] =  PacketBuilder.buildEnterRoomRequest((short) 838, ((RoomInfo) activity.firstRoomData.rooms.get(position)).count, 1);
                        activity.sendBytes(data);
                    }
                    // Heartbeat type 10 here differs from the type 20 used while waiting for a
                    // room list; the interval is 15 in both.
                    activity.heartbeat.type = 10;
                    activity.heartbeat.interval = 15;
                    activity.heartbeat.start();
                } else {
                    // This is only logged; no dialog appears, so the click gives no visible
                    // feedback.
                    Logger.log("房间信息为空!");
                }
            } else if (GameType.GAMEKAIKOUFAN == GameConfig.gameType) {
                // Same steps as the first branch, using secondRoomData and kind 2.
                if (activity.secondRoomData != null) {
                    activity.showDialog("正在进入开口番四口胡游戏...");
                    GameConfig.roomCost = ((RoomInfo) activity.secondRoomData.rooms.get(position)).cost;//房间底注
                    GameConfig.levelNames[1] = "初级赛";
                    GameConfig.roomTitle = "开口番四口胡" + ((RoomInfo) activity.secondRoomData.rooms.get(position)).cost + "条";//进入房间显示的标题
                    Logger.log("进入游戏  roomid = " + ((RoomInfo) activity.secondRoomData.rooms.get(position)).count + " 房间名为: " + ((RoomInfo) activity.secondRoomData.rooms.get(position)).name);
                    if (1 == GameConfig.matchTestMode) {
                        Logger.log("房间撮合机制测试！开口番四口胡入座消息发送！");
                        // The last argument 2 matches the list-request kind in
                        // KaikouRoomListClickListener.
                        byte data[] =  PacketBuilder.buildEnterRoomRequest((short) 857, ((RoomInfo) activity.secondRoomData.rooms.get(position)).count, 2);
                        activity.sendBytes(data);
                    } else if (GameConfig.matchTestMode == 0) {
                        byte data[] =  PacketBuilder.buildEnterRoomRequest((short) 838, ((RoomInfo) activity.secondRoomData.rooms.get(position)).count, 2);
                        activity.sendBytes(data);
                    }
                    activity.heartbeat.type = 10;
                    activity.heartbeat.interval = 15;
                    activity.heartbeat.start();
                } else {
                    Logger.log("房间信息为空!");
                }
            } else if (GameType.GAME7PI4LAI == GameConfig.gameType) {
                // Same steps using thirdRoomData and kind 3; the title prefix is 七皮四赖不封顶.
                if (activity.thirdRoomData != null) {
                    activity.showDialog("正在进入七皮四赖不封顶游戏...");
                    GameConfig.roomCost = ((RoomInfo) activity.thirdRoomData.rooms.get(position)).cost;//房间底注
                    GameConfig.levelNames[1] = "初级赛";
                    GameConfig.roomTitle = "七皮四赖不封顶" + ((RoomInfo) activity.thirdRoomData.rooms.get(position)).cost + "条";//进入房间显示的标题
                    Logger.log("进入游戏  roomid = " + ((RoomInfo) activity.thirdRoomData.rooms.get(position)).count + " 房间名为: " + ((RoomInfo) activity.thirdRoomData.rooms.get(position)).name);
                    if (1 == GameConfig.matchTestMode) {
                        Logger.log("房间撮合机制测试！七皮四赖入座消息发送！");
                        byte data[] = PacketBuilder.buildEnterRoomRequest((short) 857, ((RoomInfo) activity.thirdRoomData.rooms.get(position)).count, 3);
                        activity.sendBytes(data);
                    } else if (GameConfig.matchTestMode == 0) {
                        byte data[] = PacketBuilder.buildEnterRoomRequest((short) 838, ((RoomInfo) activity.thirdRoomData.rooms.get(position)).count, 3);
                        activity.sendBytes(data);
                    }
                    activity.heartbeat.type = 10;
                    activity.heartbeat.interval = 15;
                    activity.heartbeat.start();
                } else {
                    Logger.log("房间信息为空!");
                }
            } else if (GameType.GAMEKOUKOUFANBUFENGDING == GameConfig.gameType) {
                // Same steps using fourthRoomData; kind 30 matches KoukouRoomListClickListener's
                // list request.
                if (activity.fourthRoomData != null) {
                    activity.showDialog("正在进入口口番不封顶游戏...");
                    GameConfig.roomCost = ((RoomInfo) activity.fourthRoomData.rooms.get(position)).cost;//房间底注
                    GameConfig.levelNames[1] = "初级赛";
                    GameConfig.roomTitle = "口口番不封顶" + ((RoomInfo) activity.fourthRoomData.rooms.get(position)).cost + "条";//进入房间显示的标题
                    Logger.log("进入游戏  roomid = " + ((RoomInfo) activity.fourthRoomData.rooms.get(position)).count + " 房间名为: " + ((RoomInfo) activity.fourthRoomData.rooms.get(position)).name);
                    if (1 == GameConfig.matchTestMode) {
                        Logger.log("房间撮合机制测试！口口番不封顶入座消息发送！");
                        byte data[] = PacketBuilder.buildEnterRoomRequest((short) 857, ((RoomInfo) activity.fourthRoomData.rooms.get(position)).count, 30);
                        activity.sendBytes(data);
                    } else if (GameConfig.matchTestMode == 0) {
                        byte data[] = PacketBuilder.buildEnterRoomRequest((short) 838, ((RoomInfo) activity.fourthRoomData.rooms.get(position)).count, 30);
                        activity.sendBytes(data);
                    }
                    activity.heartbeat.type = 10;
                    activity.heartbeat.interval = 15;
                    activity.heartbeat.start();
                } else {
                    Logger.log("房间信息为空!");
                }
            }
        } else {
            // The disconnect text goes through the same showDialog used for progress messages, and
            // no request is sent.
            activity.showDialog("与服务器断开连接,请重新登陆!");
        }
    }
}
