// Stand-in for OneSignal v3's NotificationExtenderService (no push service here): a push is delivered by starting the
// service with the String extra "json" (see OSNotificationPayload) and the boolean extra "isAppInFocus"; nothing is
// displayed by the stand-in.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("json")) {
            try {
                OSNotificationReceivedResult result = new OSNotificationReceivedResult();
                result.payload = new OSNotificationPayload(new JSONObject(intent.getStringExtra("json")));
                result.isAppInFocus = intent.getBooleanExtra("isAppInFocus", false);
                onNotificationProcessing(result);
            } catch (JSONException e) {
                Log.w("OneSignal", "bad push payload", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
