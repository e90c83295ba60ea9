// Stand-in for OneSignal (its push service can't be had here): the set-up chain that MyApplication
// calls; payloads reach the app through the extender service s.
package com.onesignal;

import android.content.Context;

public class am {

    public enum k {
        Notification
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder a(boolean flag) {
            return this;
        }

        public Builder a(k displayOption) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        public Builder c(boolean flag) {
            return this;
        }

        public void a() {
        }
    }
}
