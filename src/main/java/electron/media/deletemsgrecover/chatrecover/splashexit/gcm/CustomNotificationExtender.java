/*
 * Replaces OneSignal's default display of pushes with a custom layout that opens a link when
 * tapped. onNotificationProcessing reads five payload values into service fields, downloads the
 * icon and then starts a NotificationTask. The task copies those fields, builds a RemoteViews
 * notification in the background and posts it on the main thread. Android O and later go through
 * NotificationChannelHelper, while older versions use NotificationCompat. A static counter cycles
 * the notification id so that recent notifications don't replace each other.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import electron.media.deletemsgrecover.chatrecover.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CustomNotificationExtender extends NotificationExtenderService {

    private NotificationChannelHelper notificationChannelHelper;
    /**
     * Shared by all tasks. It runs from 1 to 20 and then wraps, so the 21st notification reuses id
     * 1 and replaces the first.
     */
    public static int notificationId = 1;
    /**
     * The latest payload's values; each NotificationTask copies them when it is created.
     */
    String playLink, appName, iconTitle, iconUrl, message;
    Bitmap iconBitmap = null;

    /**
     * Blocks on the calling thread. Any exception, such as a bad URL or a failed connection,
     * returns null, and a body that can't be decoded also yields null, so the layout falls back to
     * the launcher icon.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returning true tells OneSignal not to show its own notification. That holds even when data
     * is null or a key is missing, and in those cases nothing is shown at all.
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        JSONObject data = notification.payload.additionalData;
        Log.e("OneSignalExample", "NotificationID data: " + data);
        if (data != null) {
            try {

                Log.e("OneSignalExample", "NotificationID data: " + data);

                // getString throws if any of the five keys is absent, which skips both the icon
                // download and the task.
                playLink = data.getString("play_link");
                appName = data.getString("app_name");
                iconTitle = data.getString("icon_title");
                iconUrl = data.getString("icon");
                message = data.getString("message");

                // Reset first so that an empty or failed icon URL doesn't reuse the previous
                // payload's bitmap.
                iconBitmap = null;
                if (iconUrl != null && !iconUrl.equals("")) {
                    // Downloaded before the task is created, so the task's copy of iconBitmap
                    // already holds the final bitmap.
                    iconBitmap = downloadBitmap(iconUrl);
                }

                // Construction copies the fields on this thread. execute then runs doInBackground
                // off the main thread and onPostExecute on it.
                new NotificationTask().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    class NotificationTask extends AsyncTask<String, String, Bitmap> {
        // This payload's values, taken before the next payload can overwrite the service's fields.
        final String playLink = CustomNotificationExtender.this.playLink, appName = CustomNotificationExtender.this.appName,
                iconTitle = CustomNotificationExtender.this.iconTitle, message = CustomNotificationExtender.this.message;
        final Bitmap iconBitmap = CustomNotificationExtender.this.iconBitmap;
        NotificationCompat.Builder compatBuilder;
        NotificationManager notificationManager;
        Notification.Builder notificationBuilder;

        /**
         * Only builds the notification, and posting waits for onPostExecute. The Bitmap result is
         * unused and is always null.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            try {

                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
                if (iconBitmap != null) {
                    contentView.setImageViewBitmap(R.id.imagenotileft, iconBitmap);
                } else {
                    contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);
                }
                contentView.setTextViewText(R.id.title, appName);
                contentView.setTextViewText(R.id.text, message);

                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(playLink));
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than an activity.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Every notification uses request code 0, so FLAG_UPDATE_CURRENT updates the
                // existing matching PendingIntent with this link instead of creating a separate
                // one.
                PendingIntent pIntent = PendingIntent.getActivity(CustomNotificationExtender.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // On O and later the builder comes from the channel helper, which uses the
                // launcher icon and app name in place of iconTitle and notification_icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationChannelHelper = new NotificationChannelHelper(getApplicationContext());
                    notificationBuilder = notificationChannelHelper.createNotification(contentView, pIntent, ring);
                } else {
                    // The vibrate pattern alternates off and on: wait 100 ms, buzz 250 ms, wait
                    // 100 ms, buzz 250 ms.
                    compatBuilder = new NotificationCompat.Builder(CustomNotificationExtender.this)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(iconTitle)
                            .setAutoCancel(true)
                            .setSound(ring)
                            .setVibrate(new long[]{100, 250, 100, 250})
                            .setContentIntent(pIntent)
                            .setContent(contentView);
                }

                // Set last, so a non-null manager means the builder for this SDK branch was
                // created, and onPostExecute relies on that.
                notificationManager = (NotificationManager) CustomNotificationExtender.this.getSystemService(Context.NOTIFICATION_SERVICE);


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("OneSignalExample", " " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null manager means doInBackground threw, so nothing is posted and the id does not
            // advance.
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } else {
                    notificationManager.notify(notificationId, compatBuilder.build());
                }
                // Cycle ids 1..20 so at most 20 notifications are shown at once
                if (notificationId != 20) {
                    notificationId++;
                } else {
                    notificationId = 1;
                }

            }
        }

    }
}
