// Stand-in for OneSignal's notification extender service: started with a payload intent (its
// data object as JSON text in the extra DATA), it hands the payload to the subclass's
// onNotificationProcessing.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    public static final String DATA = "data";

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String data = intent == null ? null : intent.getStringExtra(DATA);
        try {
            // The boolean result is dropped; in OneSignal, true keeps the notification from being
            // shown.
            onNotificationProcessing(new OSNotificationReceivedResult(data == null ? null : new JSONObject(data)));
        } catch (JSONException e) {
            Log.e("OneSignal", "payload is not a JSON object", e);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
