/*
 * Dialog button handler for a reconnect prompt. After dismissing the dialog, it returns early if
 * the day match is in state 20 with a live connection. Otherwise it closes and drops any day-match
 * connection, clears the match room and calls clearDayMatch.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;

final class ReconnectDialogListener implements android.content.DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;
    /**
     * Set by whoever builds the dialog; zero leaves the activity open after the teardown.
     */
    private final byte dialogType;

    ReconnectDialogListener(PhoneMajiongActivity activity, byte dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Logger.log("createDialogReconnect111");
        if ((activity.dayMatch != null) && (activity.dayMatch.connection != null)) {
            Logger.log("createDialogReconnect222");
            // Example: state 20 and connected leaves everything as it is; state 20 but
            // disconnected, or any other state, falls through to the teardown.
            if ((activity.dayMatch.state == 20) && (activity.dayMatch.connection.isConnected())) {
                Logger.log("createDialogReconnect333");
                return;
            }
        }
        if (activity.dayMatch != null) {
            Logger.log("createDialogReconnect444");
            if (activity.dayMatch.connection != null) {
                Logger.log("createDialogReconnect555");
                activity.dayMatch.connection.close();
                activity.dayMatch.connection = null;
            }
            activity.dayMatch.clearRoom();
            PhoneMajiongActivity.clearDayMatch(activity);
        }
        // 非零类型时释放游戏并结束当前界面
        if (dialogType != 0) {
            if (activity.game != null) {
                activity.game.release();
                activity.game = null;
            }
            activity.finish();
        }
    }
}
