/*
 * Dialog click listener that keeps a reference to the activity it was built with and takes no
 * action on clicks.
 */
package com.norvelix;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    IgnoreDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    /**
     * Every button index leads to the same empty body.
     */
    public final void onClick(DialogInterface dialog, int which) {
    }
}
