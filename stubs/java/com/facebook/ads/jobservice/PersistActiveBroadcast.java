// Stand-in for the keep-alive library's broadcast receiver base (ignores every broadcast).
package com.facebook.ads.jobservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PersistActiveBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
