/*
 * Dialog click listener that keeps the activity reference and has an empty onClick body.
 */
package com.norvelix;

import android.content.DialogInterface;

final class NoticeDialogListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    NoticeDialogListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
