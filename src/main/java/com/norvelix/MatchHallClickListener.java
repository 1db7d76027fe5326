/*
 * Opens the arena. With a match of status 1 and an anchor view, it toggles the match popup at
 * screen center; otherwise it shows a waiting dialog, starts the heartbeat with type 40 and
 * interval 10, marks the match as logging in, and connects if not yet connected.
 */
package com.norvelix;

import android.view.Gravity;
import android.view.View;

import com.util.Logger;

final class MatchHallClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    MatchHallClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Logger.log(new StringBuilder("click 竞技场按钮 dayMatchMain=").append(String.valueOf(this.activity.dayMatch)).toString());
        // When dayMatch is null, the click only writes the log line above.
        if (this.activity.dayMatch != null) {
            Logger.log("竞技场按钮！");
            if (this.activity.dayMatch.matchInfo != null && this.activity.dayMatch.matchInfo.status == 1) {
                // With status 1 but no anchor view, the click does nothing.
                if (this.activity.dayMatch.getMatchAnchor() != null) {
                    if (!this.activity.dayMatch.getMatchPopup().isShowing()) {
                        this.activity.dayMatch.getMatchPopup().showAtLocation(this.activity.dayMatch.getMatchAnchor(), Gravity.CENTER, 0, 0);
                    } else {
                        this.activity.dayMatch.getMatchPopup().dismiss();
                    }
                }
            } else {
                this.activity.showDialog("正在登陆竞技场大厅,请稍后...");
                this.activity.heartbeat.type = 40;
                this.activity.heartbeat.interval = 10;
                this.activity.heartbeat.start();
                this.activity.dayMatch.loggingIn = true;
                // The connect call is skipped when a connection exists, but loggingIn and the
                // heartbeat are still set.
                if (!this.activity.dayMatch.connected) {
                    this.activity.dayMatch.connect();
                }
            }
        }

    }
}
