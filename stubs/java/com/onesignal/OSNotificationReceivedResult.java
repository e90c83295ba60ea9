// Stand-in for OneSignal: a received notification; c.f is its payload's data object.
package com.onesignal;

import org.json.JSONObject;

public class af {

    public final Payload c;

    public af(JSONObject data) {
        c = new Payload(data);
    }

    public static class Payload {

        public final JSONObject f;

        Payload(JSONObject data) {
            f = data;
        }
    }
}
