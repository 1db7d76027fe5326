/*
 * Click handler for a dialog button that stores the activity and does nothing in onClick.
 */
package com.norvelix;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    DismissDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
