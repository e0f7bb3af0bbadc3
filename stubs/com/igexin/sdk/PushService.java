// Stand-in for Getui's PushService (com.getui SDK, not served on Maven Central): no push service exists here, so the service runs and does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
