/*
 * Dialog button handler that reopens the day match's info view by calling showMatchInfo on the
 * activity held through the MessageHandler.
 */
package com.norvelix;

import android.content.DialogInterface;

final class ResumeGameClickListener implements DialogInterface.OnClickListener {

    final MessageHandler wrapper;

    ResumeGameClickListener(MessageHandler messageHandler) {
        wrapper = messageHandler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        wrapper.activity.dayMatch.showMatchInfo();
    }
}
