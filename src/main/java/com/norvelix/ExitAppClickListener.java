/*
 * Dialog button handler that shuts the app down from a day-match prompt. It first dismisses
 * whichever of the day match's three popups are showing. It then closes and nulls the match
 * connection, stops and nulls its timer, and sets its state to 10. Finally it finishes the login
 * screen when one exists, and then this activity.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.util.Logger;

final class ExitAppClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    ExitAppClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which) //退出程序
    {
        // Each popup getter is called up to three times; a popup that is null or already hidden is
        // left alone.
        if (wrapper.activity.dayMatch.getMatchPopup() != null && wrapper.activity.dayMatch.getMatchPopup().isShowing()) {
            wrapper.activity.dayMatch.getMatchPopup().dismiss();
        }
        if (wrapper.activity.dayMatch.getInfoPopup() != null && wrapper.activity.dayMatch.getInfoPopup().isShowing()) {
            wrapper.activity.dayMatch.getInfoPopup().dismiss();
        }
        if (wrapper.activity.dayMatch.getRankPopup() != null && wrapper.activity.dayMatch.getRankPopup().isShowing()) {
            wrapper.activity.dayMatch.getRankPopup().dismiss();
        }
        Logger.log("意外退出整个程序!");
        if (wrapper.activity.dayMatch.connection != null) {
            wrapper.activity.dayMatch.connection.close();
            wrapper.activity.dayMatch.connection = null;
        }
        if (wrapper.activity.dayMatch.timer != null) {
            wrapper.activity.dayMatch.timer.stop();
            wrapper.activity.dayMatch.timer = null;
        }
        if (wrapper.activity.dayMatch.connection != null) {
            wrapper.activity.dayMatch.connection.close();
            wrapper.activity.dayMatch.connection = null;
        }
        // State 10 is also the value ExitToHallClickListener sets when leaving a match for the
        // hall.
        wrapper.activity.dayMatch.state = 10;
        // setExitFlag runs only while the login screen is alive; this activity finishes either
        // way.
        if (LoginActivity.instance != null) {
            PhoneMajiongActivity.setExitFlag(wrapper.activity);
            LoginActivity.instance.finish();
        }
        wrapper.activity.finish();
    }
}
