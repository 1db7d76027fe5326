/*
 * Toggles the kefuPopup on a click: a hidden popup is centered on kefuView, a showing popup is
 * dismissed, and a null popup leaves the click with no effect.
 */
package com.norvelix;

import android.view.Gravity;
import android.view.View;

import com.util.Logger;

final class ServiceButtonClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    ServiceButtonClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (this.activity.kefuPopup != null) {
            if (!this.activity.kefuPopup.isShowing()) {
                Logger.log("kefu按钮！");
                this.activity.kefuPopup.showAtLocation(this.activity.kefuView, Gravity.CENTER, 0, 0);
            } else {
                this.activity.kefuPopup.dismiss();
            }
        }

    }
}
