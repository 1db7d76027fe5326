/*
 * Dialog button handler that only calls showDayMatch on the activity's dayMatch, reached through
 * the MessageHandler it was built with; it does not dismiss the dialog itself.
 */
package com.norvelix;

import android.content.DialogInterface;

final class CancelGameClickListener implements android.content.DialogInterface.OnClickListener {
    final MessageHandler wrapper;

    CancelGameClickListener(MessageHandler handler) {
        wrapper = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        wrapper.activity.dayMatch.showDayMatch();
    }
}
