/*
 * Broadcast receiver whose onReceive ignores each intent it gets and does no work.
 */
package com.fennoto.scan.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
