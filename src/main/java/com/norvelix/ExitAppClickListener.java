package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;

/**
 * Quits the whole program: dismisses match dialogs, closes the socket, timer and connection, then
 * finishes the login screen and this activity.
 */
final class ExitAppClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    ExitAppClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which) //退出程序
    {
        if (wrapper.activity.dayMatch.getMatchDialog() != null && wrapper.activity.dayMatch.getMatchDialog().isShowing()) {
            wrapper.activity.dayMatch.getMatchDialog().dismiss();
        }
        if (wrapper.activity.dayMatch.getInfoDialog() != null && wrapper.activity.dayMatch.getInfoDialog().isShowing()) {
            wrapper.activity.dayMatch.getInfoDialog().dismiss();
        }
        if (wrapper.activity.dayMatch.getSettingDialog() != null && wrapper.activity.dayMatch.getSettingDialog().isShowing()) {
            wrapper.activity.dayMatch.getSettingDialog().dismiss();
        }
        Logger.log("意外退出整个程序!");
        if (wrapper.activity.dayMatch.netSocket != null) {
            wrapper.activity.dayMatch.netSocket.close();
            wrapper.activity.dayMatch.netSocket = null;
        }
        // The timer and socket are set to null here, so later code cannot assume they exist.
        if (wrapper.activity.dayMatch.timer != null) {
            wrapper.activity.dayMatch.timer.stop();
            wrapper.activity.dayMatch.timer = null;
        }
        if (wrapper.activity.dayMatch.connection != null) {
            wrapper.activity.dayMatch.connection.close();
            wrapper.activity.dayMatch.connection = null;
        }
        wrapper.activity.dayMatch.state = 10;
        // prepareExit runs only while the login screen is alive; this activity finishes either
        // way.
        if (LoginActivity.instance != null) {
            wrapper.activity.prepareExit();
            LoginActivity.instance.finish();
        }
        wrapper.activity.finish();
    }
}
