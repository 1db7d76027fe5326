/*
 * Dialog button handler that holds the activity but performs no action when its button is pressed.
 */
package com.norvelix;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    CloseDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
