/*
 * Turns each incoming messenger notification into stored records, and holds the folder layout and
 * file helpers that FileService uses. onNotificationPosted filters notifications first. It then
 * writes the message to the sender's list, replaces the sender's entry in CONTACTOS_V2 and, for
 * the deleted-message text, adds the message to MENSAJES_BORRADOS_V2. The folder helpers build
 * absolute paths by putting the external storage root in front of these relative paths.
 * updateMediaObserver relies on FileService rebuilding its observers when it is started again.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each message that the messenger notifies, per contact, and the media folders that
 * FileService watches. Every folder is relative to external storage and starts and ends with "/".
 */
public class NotificationListenerWhite extends NotificationListenerService {

    // The messenger's folders, watched by FileService
    static String imagesPath = "/WhatsApp/Media/WhatsApp Images/";
    static String audiosPath = "/WhatsApp/Media/WhatsApp Audio/";
    static String videosPath = "/WhatsApp/Media/WhatsApp Video/";
    static String voiceNotesPath = "/WhatsApp/Media/WhatsApp Voice Notes/";

    // Hidden copies of the files that are still there
    static String imagesHiddenPath = "/WhatsRemoved/.Images/";
    static String audiosHiddenPath = "/WhatsRemoved/.Audio/";
    static String videosHiddenPath = "/WhatsRemoved/.Videos/";
    static String voiceNotesHiddenPath = "/WhatsRemoved/.VoiceNotes/";

    // Files recovered after the original was deleted, listed by the tabs
    static String imagesRecoveredPath = "/WhatsRemoved/Images/";
    static String audiosRecoveredPath = "/WhatsRemoved/Audio/";
    static String videosRecoveredPath = "/WhatsRemoved/Videos/";
    static String voiceNotesRecoveredPath = "/WhatsRemoved/VoiceNotes/";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);

        if (title == null) {
            return;
        }

        // The app's own test notification: FragmentoPrincipal waits for this answer.
        if (title.toString().equals(getString(R.string.comprobando_funcionamiento))) {
            // This check comes before the package filter because the test notification is posted
            // by this app, not by the messenger.
            PrefsHelper.putBooleanPref("COMPROBACION", true, this);
            return;
        }

        // Skipped: other apps, notifications without text, group summaries such as a "2 new
        // messages" line that would duplicate the single messages, and everything while
        // GUARDAR_HISTORIAL is off (it defaults to on).
        if (!"com.whatsapp".equals(sbn.getPackageName()) || text == null
                || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0
                || !PrefsHelper.getBooleanPref("GUARDAR_HISTORIAL", true, this)) {
            return;
        }

        String sender = title.toString();
        // The sender fills both user and name, so findByName below finds the contact's entry by
        // the notification title; the time is the post time, not the moment of handling.
        MessageRecord record = new MessageRecord(sender, text.toString(), sender, "", "" + sbn.getPostTime(), 0);

        ChatRecoverCounter messages = new ChatRecoverCounter(true, true, sender, this);
        messages.add(record);
        messages.close();

        // One entry per contact, holding its last message.
        ChatRecoverCounter contacts = new ChatRecoverCounter(false, false, "CONTACTOS_V2", this);
        // When the contact has no entry yet, findByName gives -1 and the delete matches nothing.
        // Otherwise the old entry goes and the new one gets the highest _id, so the list keeps one
        // entry per contact, ordered by its last message.
        contacts.delete(contacts.findByName(sender));
        contacts.add(record);
        contacts.close();

        // A whole-text match with the mensaje_eliminado resource; any other text is not listed as
        // deleted.
        if (record.getMessage().equals(getString(R.string.mensaje_eliminado))) {
            ChatRecoverCounter deleted = new ChatRecoverCounter(false, false, "MENSAJES_BORRADOS_V2", this);
            deleted.add(record);
            deleted.close();
        }
    }

    /**
     * True when notification access is granted to this listener.
     */
    static boolean isEnabled(Context context) {

        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The setting holds the flattened component names of the granted listeners. A substring
        // test on this listener's name decides, and null means no listener is granted.
        return listeners != null
                && listeners.contains(new ComponentName(context, NotificationListenerWhite.class).flattenToString());
    }

    /**
     * Asks the system to bind the listener again, by turning its component off and on.
     */
    static void refresh(Context context) {

        PackageManager packageManager = context.getPackageManager();
        ComponentName component = new ComponentName(context, NotificationListenerWhite.class);
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Order matters: disabled first, then enabled, so the component ends up enabled;
        // DONT_KILL_APP keeps this process running meanwhile.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Creates every hidden and recovered folder.
     */
    static void initialize() {

        createFolders(imagesHiddenPath, imagesRecoveredPath);
        createFolders(audiosHiddenPath, audiosRecoveredPath);
        createFolders(videosHiddenPath, videosRecoveredPath);
        createFolders(voiceNotesHiddenPath, voiceNotesRecoveredPath);
    }

    /**
     * Creates both folders; the recovered one gets a .nomedia file, which the tabs skip.
     */
    private static void createFolders(String hiddenPath, String recoveredPath) {

        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // repeated calls change nothing.
        new File(storage + hiddenPath).mkdirs();
        new File(storage + recoveredPath).mkdirs();
        try {
            // createNewFile leaves an existing .nomedia alone; an IOException is dropped, which
            // leaves the folder without one.
            new File(storage + recoveredPath + ".nomedia").createNewFile();
        } catch (IOException e) {
        }
    }

    static void copyFile(File source, File target) throws IOException {

        InputStream in = new FileInputStream(source);
        try {
            // Nested try blocks close each stream even when the copy or the other close fails; the
            // output is opened only after the input succeeds, so a missing source never creates an
            // empty target.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, and the loop copies at most 8192 bytes per
                // step.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    static void deleteFile(File file) {

        file.delete();
    }

    /**
     * Makes sure the type's folders exist and stops FileService, so that the start that follows
     * builds its observers again from the switches.
     */
    static void updateMediaObserver(Context context, String hiddenPath, String recoveredPath) {

        createFolders(hiddenPath, recoveredPath);
        // Stopping alone starts nothing; the next start of FileService brings in the new
        // observers.
        context.stopService(new Intent(context, FileService.class));
    }

    static void updateNoteObserver(Context context) {

        updateMediaObserver(context, voiceNotesHiddenPath, voiceNotesRecoveredPath);
    }
}
