/*
 * Wraps a Context to register one notification channel and to build Android O style notifications
 * on it. The constructor registers the channel right away, so any builder returned afterwards
 * targets a channel that exists. Both methods must use the same channel id string. The
 * NotificationManager is fetched lazily and cached.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.gcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import electron.media.deletemsgrecover.chatrecover.R;

public class NotificationChannelHelper extends ContextWrapper {

    /**
     * Cached by getNotificationManager and null until its first call.
     */
    private NotificationManager notificationManager;

    /**
     * Registers the notification channel used by the notifications built here.
     *
     * @param context The application context
     */
    public NotificationChannelHelper(Context context) {
        super(context);
        createChannel();
    }


    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Needs API 26, and the caller takes this path only on O and later. The channel id must match
     * the one in createChannel, or the system won't show the notification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder createNotification(RemoteViews view, PendingIntent pi, Uri uri) {

        return new Notification.Builder(getApplicationContext(), "electron.media.deletemsgrecover.chatrecover.splashexit.ONE")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(getString(R.string.app_name))
                .setSound(uri)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setContent(view);
    }


    /**
     * Runs from the constructor each time a helper is created. Registering an existing id again
     * updates that channel rather than adding a second one, so repeated calls don't multiply
     * channels.
     */
    @TargetApi(Build.VERSION_CODES.O)

    public void createChannel() {



        // IMPORTANCE_DEFAULT plays a sound but shows no heads-up popup.
        NotificationChannel chan1 = new NotificationChannel("electron.media.deletemsgrecover.chatrecover.splashexit.ONE", "Channel One", NotificationManager.IMPORTANCE_DEFAULT);

        chan1.enableLights(true);



        chan1.setLightColor(Color.RED);

        chan1.setShowBadge(true);

        chan1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getNotificationManager().createNotificationChannel(chan1);

    }
}
