/*
 * Keeps a clock string current. While the activity's timeRunning flag is set, it formats the
 * wall-clock hour and minute as HH:mm, posts the string to the activity's static handler as
 * message 1001, and sleeps 30 seconds.
 */
package com.norvelix;

import android.os.Message;

import java.util.Calendar;

final class ClockThread extends Thread {
    final PhoneMajiongActivity activity;

    ClockThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        while (true) {
            // When timeRunning is false, either on entry or after a pass, control falls to the
            // return and the thread ends; starting again needs a new thread.
            while (this.activity.timeRunning) {
                Calendar calendar = Calendar.getInstance();
                byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                byte minute = (byte) calendar.get(Calendar.MINUTE);
                String time = "";
                // Pads to two digits: hour 9 gives "09:" and hour 14 gives "14:"; minutes are
                // padded the same way, so 9:05 reads "09:05".
                if (hour < 10) {
                    time = (new StringBuilder(String.valueOf("")))
                            .append("0").append(Byte.toString(hour))
                            .append(":").toString();
                } else {
                    time = (new StringBuilder(String.valueOf("")))
                            .append(Byte.toString(hour)).append(":")
                            .toString();
                }

                if (minute < 10) {
                    time = (new StringBuilder(String.valueOf(time)))
                            .append("0").append(Byte.toString(minute))
                            .toString();
                } else {
                    time = (new StringBuilder(String.valueOf(time)))
                            .append(Byte.toString(minute)).toString();
                }

                // Waits in 2-second steps until the time view exists; the string formatted before
                // the wait is the one that gets posted.
                while (this.activity.timeText == null) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (this.activity.timeText != null) {
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = time;
                    PhoneMajiongActivity.handler.sendMessage(message);
                }

                try {
                    // As a result, the shown minute can trail the real one by up to 30 seconds.
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return;
        }
    }
}
