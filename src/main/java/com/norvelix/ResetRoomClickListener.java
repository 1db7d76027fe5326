/*
 * Dialog button handler that leaves the current room. It hides the zhanjiPopup and the day match's
 * three popups when they are showing, then closes and nulls the day-match connection. Finally it
 * posts message 2 and sends an exit-room packet built from the player's token.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.game.PacketBuilder;

final class ResetRoomClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    ResetRoomClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Each popup check skips a popup that is null or already hidden.
        if (wrapper.activity.zhanjiPopup != null && wrapper.activity.zhanjiPopup.isShowing()) {
            wrapper.activity.zhanjiPopup.dismiss();
        }
        if (wrapper.activity.dayMatch.getMatchPopup() != null && wrapper.activity.dayMatch.getMatchPopup().isShowing()) {
            wrapper.activity.dayMatch.getMatchPopup().dismiss();
        }
        if (wrapper.activity.dayMatch.getInfoPopup() != null && wrapper.activity.dayMatch.getInfoPopup().isShowing()) {
            wrapper.activity.dayMatch.getInfoPopup().dismiss();
        }
        if (wrapper.activity.dayMatch.getRankPopup() != null && wrapper.activity.dayMatch.getRankPopup().isShowing()) {
            wrapper.activity.dayMatch.getRankPopup().dismiss();
        }
        if (wrapper.activity.dayMatch.connection != null) {
            wrapper.activity.dayMatch.connection.close();
            wrapper.activity.dayMatch.connection = null;
        }
        PhoneMajiongActivity.handler.sendEmptyMessage(2); //回到大厅
        // The request is built from player.token, so player must be non-null here; it is sent only
        // after message 2 has been posted.
        byte data[] = PacketBuilder.buildExitRoomRequest(wrapper.activity.player.token);
        wrapper.activity.sendBytes(data); //发送退出房间消息
    }
}
