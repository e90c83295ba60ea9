/*
 * Routes each received broadcast to a screen: a held SplashActivity has refreshContent called, and
 * a held ExitActivity has showExitContent called.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.reciever;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import electron.media.deletemsgrecover.chatrecover.splashexit.activity.ExitActivity;
import electron.media.deletemsgrecover.chatrecover.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    /**
     * Stays null when the no-argument constructor is used, so onReceive then matches neither type
     * and does nothing.
     */
    Context activity;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context activity) {
        this.activity = activity;
    }

    // Forwards the broadcast to the activity this receiver was created for
    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).refreshContent();
            // Returning here ensures at most one screen handler runs per broadcast.
            return;
        }

        if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).showExitContent();
        }
    }
}
