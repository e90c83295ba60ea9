/*
 * Sets the stored isToken flag in AdConfig's preferences each time it handles an intent, on
 * IntentService's worker thread.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.gcm;

import android.app.IntentService;
import android.content.Intent;

import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

/**
 * Records the push registration once, so that SplashActivity stops starting this service.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // The name given here names that worker thread.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AdConfig.putBoolean(this, "isToken", true);
    }
}
