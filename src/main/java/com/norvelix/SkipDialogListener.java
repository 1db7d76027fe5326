/*
 * Listener for a dialog button whose onClick is empty; it stores the activity without using it.
 */
package com.norvelix;

import android.content.DialogInterface;

final class SkipDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    SkipDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
