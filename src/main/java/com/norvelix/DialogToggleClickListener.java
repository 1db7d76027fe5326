/*
 * Toggles the activity's matchPricePool dialog on a click: a hidden dialog is refreshed and then
 * shown, a showing one is dismissed, and a null dialog leaves the click with no effect.
 */
package com.norvelix;

import android.view.View;

final class DialogToggleClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    DialogToggleClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (this.activity.matchPricePool != null && !this.activity.matchPricePool.isShowing()) {
            this.activity.matchPricePool.refresh();
            this.activity.matchPricePool.show();
        } else if (this.activity.matchPricePool != null) {
            this.activity.matchPricePool.dismiss();
        }

    }
}
