/*
 * Handles the lucky bag button, and only while the hall is shown. If sign-in data is loaded it
 * opens a SignInDialog; otherwise it starts the sign-in award request and posts handler message
 * 207.
 */
package com.norvelix;

import android.os.Message;
import android.view.View;

import com.util.Logger;

final class LuckyBagClickListener implements View.OnClickListener {
    final PhoneMajiongActivity activity;

    LuckyBagClickListener(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (this.activity.hallShown) {
            Logger.log(new StringBuilder("fudai-->点击了福袋--signshow_flag=").append(this.activity.signInLoaded).toString());
            // signInLoaded becomes true when the sign-in award thread parses a reply; until then,
            // each click takes the request branch again.
            if (this.activity.signInLoaded) {
                (new SignInDialog(this.activity, this.activity)).show();
            } else {
                PhoneMajiongActivity.signInAward(this.activity);
                Message message = new Message();
                message.what = 207;
                PhoneMajiongActivity.handler.sendMessage(message);
            }
        }

    }
}
