/*
 * Hands each restart broadcast straight to FileService.startServiceSafely, which decides whether
 * the service starts; onReceive itself checks nothing.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives FileService's restart alarm and starts the service again (only once set up).
 */
public class BroadcastReinicio extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        FileService.startServiceSafely(context);
    }
}
