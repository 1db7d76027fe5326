/*
 * View click handler that opens PayHallActivity for a result with request code 1000. It passes the
 * username, the player's coin count as a decimal string and the player's grade, then logs a "shop"
 * analytics event.
 */
package com.norvelix;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.usershop.PayHallActivity;

final class ShopClickListener implements android.view.View.OnClickListener {
    final PhoneMajiongActivity activity;

    ShopClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, PayHallActivity.class);
        // An existing PayHallActivity is reused and
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//防止多次添加activity
        intent.putExtra("uname", activity.username);
        // Coins are sent as a String via Long.toString, so 1500 becomes "1500"; player must be
        // non-null here.
        intent.putExtra("playercoin", Long.toString(activity.player.coins));
        intent.putExtra("grade", activity.player.grade);
        activity.startActivityForResult(intent, 1000);
        MobclickAgent.onEvent(activity, "shop");
    }
}
