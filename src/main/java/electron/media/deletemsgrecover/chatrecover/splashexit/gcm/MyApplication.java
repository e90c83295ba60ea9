package electron.media.deletemsgrecover.chatrecover.splashexit.gcm;

import android.app.Application;

import com.onesignal.am;

/**
 * Initialises the push library once per process, before any activity or service starts.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        am.a(this)
                .a(false)
                .a(am.k.Notification)
                .b(true)
                .c(true)
                .a();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
