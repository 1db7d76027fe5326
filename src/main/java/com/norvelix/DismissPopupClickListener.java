/*
 * Click handler that dismisses the activity's zhanjiPopup; the popup must be non-null whenever
 * this view can be clicked.
 */
package com.norvelix;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    DismissPopupClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.zhanjiPopup.dismiss();
    }
}
