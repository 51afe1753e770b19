/*
 * Counts down 15 minutes from onCreate, ticking once a minute. Each tick shows the remaining
 * seconds as a toast and stores them in Const.currentTimer, and once that drops below 895 it sets
 * Const.callservice and opens ReviewPhotosActivity; onDestroy cancels the countdown.
 */
package com.sybero.inspection.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.sybero.inspection.Const;
import com.sybero.inspection.ReviewPhotosActivity;
import com.sybero.inspection.util.Util;

/**
 * Service used for starting a countdowntimer for checking for every 60 sec
 */

public class BackgroundService extends Service {
    public static Context mContext;
    private CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;


        // 900000 ms total at 60000 ms steps: the first tick reports about 900 s, so nothing opens;
        // the next reports about 840 s, under 895, so that tick and each later one opens the
        // screen.
        timer = new CountDownTimer(900000, 60000) {
            public void onTick(long millisUntilFinished) {
                Util.showToast(mContext, "seconds remaining: " + millisUntilFinished / 1000);
                Const.currentTimer = millisUntilFinished / 1000;
                if (Const.currentTimer < 895) {
                    Intent i = new Intent(mContext, ReviewPhotosActivity.class);
                    // A Service context has no task of its own, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Const.callservice = true;
                    startActivity(i);
                }
            }

            public void onFinish() {
                Util.showToast(mContext, "done!");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // A stopped service no longer opens the review screen.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
}
