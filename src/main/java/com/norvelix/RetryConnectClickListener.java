package com.norvelix;

import android.content.DialogInterface;

import com.game.PacketBuilder;

import app.weltano.WeltaNoDialog;

/**
 * Tears down the day match dialogs and connection, clears needsRefresh, leaves the room and
 * returns to the hall.
 */
final class RetryConnectClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    RetryConnectClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (wrapper.activity.dayMatch != null) {
            if (wrapper.activity.zhanjiPopup != null && wrapper.activity.zhanjiPopup.isShowing()) {
                wrapper.activity.zhanjiPopup.dismiss();
            }
            if (wrapper.activity.dayMatch.getMatchDialog() != null && wrapper.activity.dayMatch.getMatchDialog().isShowing()) {
                wrapper.activity.dayMatch.getMatchDialog().dismiss();
            }
            if (wrapper.activity.dayMatch.getInfoDialog() != null && wrapper.activity.dayMatch.getInfoDialog().isShowing()) {
                wrapper.activity.dayMatch.getInfoDialog().dismiss();
            }
            if (wrapper.activity.dayMatch.getSettingDialog() != null && wrapper.activity.dayMatch.getSettingDialog().isShowing()) {
                wrapper.activity.dayMatch.getSettingDialog().dismiss();
            }
            if (wrapper.activity.dayMatch.connection != null) {
                wrapper.activity.dayMatch.connection.close();
                wrapper.activity.dayMatch.connection = null;
            }
        }
        wrapper.activity.dayMatch.needsRefresh = false;
        // Message 424 is posted before the exit request and hall message 2, and the handler
        // receives them in that order.
        PhoneMajiongActivity.handler.sendEmptyMessage(424);
        byte data[] = PacketBuilder.buildExitRoomRequest(wrapper.activity.player.token);
        wrapper.activity.sendBytes(data); //发送退出房间消息
        PhoneMajiongActivity.handler.sendEmptyMessage(2);//回到大厅
        // The pending apply dialog is shown last, after the hall message is queued.
        WeltaNoDialog.getInstance().showPendingDialog();
    }
}
