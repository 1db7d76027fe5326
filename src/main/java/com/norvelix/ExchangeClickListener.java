/*
 * View click handler that starts ExchangeActivity with the activity's username in the "uname"
 * extra; the CLEAR_TOP flag closes any activities above an existing ExchangeActivity instead of
 * stacking a new one.
 */
package com.norvelix;

import android.content.Intent;
import android.view.View;

import com.solsalio.ExchangeActivity;

final class ExchangeClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;

    ExchangeClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, ExchangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//防止多次添加activity
        intent.putExtra("uname", activity.username);
        activity.startActivity(intent);
    }
}
