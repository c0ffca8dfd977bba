// Stand-in for the keep-alive library's service base (does nothing, allows no binding).
package com.facebook.ads.jobservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PersistForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
