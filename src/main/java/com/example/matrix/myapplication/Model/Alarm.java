/*
 * Broadcast receiver that, on any broadcast it receives, stores true under the "day" preference
 * key and saves it.
 */
package com.example.matrix.myapplication.Model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Alarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("day","alarm received");
        SharedPreferenceUtil.putValue("day",true);
        SharedPreferenceUtil.save();

    }
}
