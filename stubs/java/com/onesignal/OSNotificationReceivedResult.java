// Stand-in for OneSignal: a received notification; payload.additionalData is its data object.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationReceivedResult {

    public final OSNotificationPayload payload;

    public OSNotificationReceivedResult(JSONObject data) {
        payload = new OSNotificationPayload(data);
    }

    public static class OSNotificationPayload {

        public final JSONObject additionalData;

        OSNotificationPayload(JSONObject data) {
            additionalData = data;
        }
    }
}
