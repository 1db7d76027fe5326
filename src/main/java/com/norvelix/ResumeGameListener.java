package com.norvelix;

import android.content.DialogInterface;

final class ResumeGameListener implements DialogInterface.OnClickListener {
    final PhoneMajiongActivity activity;

    ResumeGameListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PhoneMajiongActivity.startModifyActivity(this.activity);
    }
}
