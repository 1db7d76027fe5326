/*
 * Dialog listener with an empty onClick, so pressing its button only closes the dialog as usual.
 */
package com.norvelix;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    EmptyDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
