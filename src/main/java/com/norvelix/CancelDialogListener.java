/*
 * Dialog button handler that keeps a reference to the activity but does nothing when clicked.
 */
package com.norvelix;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    CancelDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
