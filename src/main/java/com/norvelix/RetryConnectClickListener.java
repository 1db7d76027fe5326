/*
 * Dialog button handler that abandons the current room and returns to the hall. With a day match
 * present it hides the zhanjiPopup and the three match popups if they are showing. It also closes
 * and nulls the match connection and clears needsRefresh. It then posts message 424, sends an
 * exit-room packet from the player's token, posts message 2 and asks ApplyNoticeDialog to show any
 * pending dialog.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.game.PacketBuilder;

import gskh.apply.ApplyNoticeDialog;

final class RetryConnectClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    RetryConnectClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Without a day match, every popup and connection step is skipped, but the messages, the
        // exit packet and the pending dialog still go out.
        if (wrapper.activity.dayMatch != null) {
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
            wrapper.activity.dayMatch.needsRefresh = false;
        }
        PhoneMajiongActivity.handler.sendEmptyMessage(424);
        byte data[] = PacketBuilder.buildExitRoomRequest(wrapper.activity.player.token);
        wrapper.activity.sendBytes(data); //发送退出房间消息
        PhoneMajiongActivity.handler.sendEmptyMessage(2);//回到大厅
        ApplyNoticeDialog.getInstance().showPendingDialog();
    }
}
