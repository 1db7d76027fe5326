/*
 * Dialog button handler that, for any button pressed, opens the account-change screen through
 * PhoneMajiongActivity's static startModifyActivity.
 */
package com.norvelix;

import android.content.DialogInterface;

final class ModifyAccountListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    ModifyAccountListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PhoneMajiongActivity.startModifyActivity(this.activity);
    }
}
