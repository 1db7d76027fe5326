/*
 * Dialog button handler whose only effect is dismissing the dialog it was pressed on, whatever
 * button index arrives.
 */
package com.norvelix;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    DismissClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
