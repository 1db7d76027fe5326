/*
 * View click handler that dismisses the activity's kefuPopup; the null check turns a click before
 * the popup exists into a no-op.
 */
package com.norvelix;

import android.view.View;

final class CloseDialogClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;

    CloseDialogClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (activity.kefuPopup != null) {
            activity.kefuPopup.dismiss();
        }
    }
}
