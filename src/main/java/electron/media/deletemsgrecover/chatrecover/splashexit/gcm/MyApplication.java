/*
 * Initializes OneSignal when the app process starts. It disables the location prompt and the
 * missing-Play-services prompt, shows pushes as notifications while the app is in the foreground,
 * and unsubscribes when notifications are disabled.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.gcm;

import android.app.Application;

import com.onesignal.OneSignal;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .autoPromptLocation(false)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .disableGmsMissingPrompt(true)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
