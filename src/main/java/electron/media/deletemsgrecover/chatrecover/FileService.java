/*
 * Runs as a long-lived service that watches media folders under external storage with
 * FileObservers. It keeps a hidden copy of each new file, so that when the visible file is deleted
 * the copy can be restored into a recovered folder and announced in a notification. onCreate
 * builds one MediaFileObserver per enabled media kind and a NoteFileObserver on the voice-notes
 * root. That observer reports each child name to FileNameListener, which calls watchDirectory to
 * add a RecoverableFileObserver per subfolder, and DirectoryScanTask does the same for recent
 * subfolders on a worker thread. Copy and restore work runs on new threads after sleeping
 * delayMillis, and a repeating alarm broadcasts to BroadcastReinicio every 15 minutes.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Semaphore;

public class FileService extends Service {
    MediaFileObserver imageObserver;
    MediaFileObserver audioObserver;
    MediaFileObserver videoObserver;
    NoteFileObserver noteObserver;
    /**
     * Each copy or restore thread sleeps this many milliseconds before it touches the file, so
     * with 500 every copy starts half a second after its event.
     */
    int delayMillis = 500;
    /**
     * Subfolder observers added by watchDirectory, appended only while lock is held; the list
     * keeps a reference to each one so onDestroy can stop it.
     */
    ArrayList<RecoverableFileObserver> observers = new ArrayList<>();
    /**
     * Each watched folder name is appended here prefixed with ",,". A name counts as watched only
     * when it stands whole between two ",," separators.
     */
    String watchedNames = "";
    /**
     * Fair one-permit semaphore used as a mutex around watchedNames and observers, because
     * watchDirectory is reached both from observer event threads and from DirectoryScanTask
     * threads.
     */
    Semaphore lock = new Semaphore(1, true);
    Context context;

    public FileService()
    { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Does nothing unless Instalacion.isInstalled is true. From API 26 it must use
     * startForegroundService, which obliges onCreate to call startForeground. Any exception from
     * the start request is swallowed, so a failed start is silent.
     */
    static void startServiceSafely(Context context)
    {
        if (Instalacion.isInstalled(context))
            try {
                Intent serviceIntent = new Intent(context, FileService.class);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.getApplicationContext().startForegroundService(serviceIntent);
                } else
                    context.getApplicationContext().startService(serviceIntent);
            } catch (Exception ex) {}
    }

    /**
     * Same start as startServiceSafely, but scheduleRestartAlarm still runs when the start request
     * threw, as long as the install check passed.
     */
    static void startServiceWithAlarm(Context context)
    {
        if (Instalacion.isInstalled(context))
        {
            try {
                Intent serviceIntent = new Intent(context, FileService.class);


                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.getApplicationContext().startForegroundService(serviceIntent);
                } else
                    context.getApplicationContext().startService(serviceIntent);

            }catch (Exception e){}


            scheduleRestartAlarm(context);
        }
    }

    /**
     * Always sets the NUEVO_ARCHIVO_BORRADO flag first. It then returns unless the NOTIFICACIONES
     * preference is true and the device runs API 26 or higher, and only then posts a notification
     * whose tap opens the recovered file.
     */
    static void showDeletedFileNotification(File file, Context context)
    {
        PrefsHelper.putBooleanPref("NUEVO_ARCHIVO_BORRADO", true, context);

        if (PrefsHelper.getBooleanPref("NOTIFICACIONES", false, context) == false)
            return;

        String message = context.getResources().getString(R.string.pulsa_para_abrir);
        String title = context.getResources().getString(R.string.archivo_detectado);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(file), "*/*");


        // The content URI comes from a FileProvider whose authority is the package name plus
        // ".provider"; the read-grant flag added next lets the viewer open it.
        intent.setData(FileProvider.getUriForFile(context, context.getApplicationContext()
                .getPackageName() + ".provider", file));

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Casting the current time to int gives each call its own request code, so an earlier
        // PendingIntent for a different file is not reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
            return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists is accepted by NotificationManager, so this
        // can run on every notification.
        NotificationChannel notificationChannel = new NotificationChannel("coordevcom.NOTIFICACION.whats",
                "WhatsRemoved", NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);


        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder builder =  new Notification.Builder(context.getApplicationContext(), "coordevcom.NOTIFICACION.whats")
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notificacion)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());

        // The fixed id makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(987231, builder.build());
    }

    /**
     * Fires every 15 minutes (15*60*1000 = 900000 ms), first at now plus that interval, and wakes
     * the device. Request code 7 with flags 0 yields the same PendingIntent on every call, so the
     * alarm manager replaces the earlier alarm rather than stacking a new one.
     */
    static void scheduleRestartAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent intent = PendingIntent.getBroadcast(context, 7, new Intent(context, BroadcastReinicio.class), 0);
        long fifteenMinutes = 15*60*1000;
        long at = System.currentTimeMillis() +fifteenMinutes;
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, at, fifteenMinutes, intent);
    }

    /**
     * The scan runs only when NotificationListenerWhite.isEnabled is true; an OutOfMemoryError
     * while creating the thread is swallowed and no scan happens.
     */
    void scanRecentDirectories()
    {
        try {
            if (NotificationListenerWhite.isEnabled(this)) {
                Thread t = new Thread(new DirectoryScanTask(this));
                t.start();
            }
        }catch (OutOfMemoryError err){}
    }

    /**
     * Adds an observer for voiceNotesPath + name unless name is already in watchedNames, so
     * repeated calls for one folder create one observer. Example: with watchedNames ",,a,,bc", a
     * call for "b" searches ",,a,,bc,," for ",,b,,", finds nothing and adds b. A call for "bc"
     * matches the trailing ",,bc,," and is skipped.
     */
    public void watchDirectory(String name)
    {
        try {
            lock.acquire();
            if (!(watchedNames + ",,").contains(",," + name + ",,"))
            {
                watchedNames = watchedNames + ",," + name;

                // The path is built by plain concatenation, with no separator added between
                // voiceNotesPath and name.
                RecoverableFileObserver observer = new RecoverableFileObserver((Environment.getExternalStorageDirectory().toString()+NotificationListenerWhite.voiceNotesPath+name), FileObserver.ALL_EVENTS);
                observer.setFolderName(name);
                observers.add(observer);
                observers.get(observers.size() -1).startWatching();

            }

            lock.release();

        } catch (InterruptedException e)
        {
            lock.release();
            System.out.println("Exception " + e.toString());
        }

    }

    /**
     * Preferences pick the media kinds, with IMAGEN and NOTA defaulting to true and AUDIO and
     * VIDEO to false. Each observer is guarded by a null check, so it is built at most once per
     * service instance. On API 26 and higher the method ends by calling startForeground, which a
     * service started with startForegroundService must do.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {

            context = this;

            try {
                // Exceptions from initialize are ignored, so observer setup below still runs.
                NotificationListenerWhite.initialize();

            } catch (Exception ex) {}


            if (NotificationListenerWhite.isEnabled(this)) {

                if (imageObserver == null && PrefsHelper.getBooleanPref("IMAGEN", true, this)) {
                    imageObserver = new MediaFileObserver((Environment.getExternalStorageDirectory().toString() + NotificationListenerWhite.imagesPath), FileObserver.ALL_EVENTS);
                    // Source is where new files appear, hidden holds the copies and recovered
                    // receives restored files; all three are appended to the external storage
                    // root.
                    imageObserver.setPaths(NotificationListenerWhite.imagesPath, NotificationListenerWhite.imagesHiddenPath, NotificationListenerWhite.imagesRecoveredPath);
                    imageObserver.startWatching(); //START OBSERVING
                }


                if (audioObserver == null && PrefsHelper.getBooleanPref("AUDIO", false, this)) {
                    audioObserver = new MediaFileObserver((Environment.getExternalStorageDirectory().toString() + NotificationListenerWhite.audiosPath), FileObserver.ALL_EVENTS);
                    audioObserver.setPaths(NotificationListenerWhite.audiosPath, NotificationListenerWhite.audiosHiddenPath, NotificationListenerWhite.audiosRecoveredPath);
                    audioObserver.startWatching(); //START OBSERVING
                }


                if (videoObserver == null && PrefsHelper.getBooleanPref("VIDEO", false, this)) {
                    videoObserver = new MediaFileObserver((Environment.getExternalStorageDirectory().toString() + NotificationListenerWhite.videosPath), FileObserver.ALL_EVENTS);
                    videoObserver.setPaths(NotificationListenerWhite.videosPath, NotificationListenerWhite.videosHiddenPath, NotificationListenerWhite.videosRecoveredPath);
                    videoObserver.startWatching(); //START OBSERVING
                }


                if (noteObserver == null && PrefsHelper.getBooleanPref("NOTA", true, this)) {
                    noteObserver = new NoteFileObserver((Environment.getExternalStorageDirectory().toString() + NotificationListenerWhite.voiceNotesPath), FileObserver.ALL_EVENTS);
                    noteObserver.setWatchedPath(NotificationListenerWhite.voiceNotesPath);
                    // The listener turns every dot-free name under the voice-notes root into a
                    // watched subfolder.
                    noteObserver.setListener(new FileNameListener(this));
                    noteObserver.startWatching(); //START OBSERVING


                    // The scan runs here only when the note observer is newly created;
                    // onStartCommand also scans on each start.
                    scanRecentDirectories();
                }

            }


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel chan = new NotificationChannel(
                        "Color.com.whats_removed",
                        "WhatsRemoved",
                        NotificationManager.IMPORTANCE_MIN);
                chan.setImportance(NotificationManager.IMPORTANCE_MIN);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(chan);
                // startForeground needs a non-zero id, and from API 26 a notification on an
                // existing channel.
                startForeground(100, new Notification.Builder(this, "Color.com.whats_removed").build());
            }


        }catch (OutOfMemoryError err){}

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next start builds its own observers, so these must stop sending events.
        for (FileObserver observer : new FileObserver[]{imageObserver, audioObserver, videoObserver, noteObserver})
            if (observer != null)
                observer.stopWatching();
        for (RecoverableFileObserver observer : observers)
            observer.stopWatching();
    }


    /**
     * Every start request rescans recent subfolders, and watchDirectory's name check keeps
     * repeated scans from adding duplicate observers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        scanRecentDirectories();
          return START_STICKY; // restart the service if the system kills it
    }


    /**
     * Callback through which NoteFileObserver reports each child name it sees.
     */
    public interface FileListener {
        void onFileFound(String path);
    }


    /**
     * Watches the voice-notes root. onEvent passes every non-null name to the listener before
     * looking at the event kind, so opens, creates and deletes are all reported alike.
     */
    public class NoteFileObserver extends FileObserver
    {

        String watchedPath;
        private FileListener listener;

        public void setListener( FileListener listener )
        {
            this.listener = listener;
        }

        public void notifyListener( String path )
        {
            if ( listener != null )
                listener.onFileFound( path );
        }


        void setWatchedPath(String path)
        {
            watchedPath = path;
        }

        private NoteFileObserver(String path, int mask) {
            super(path, mask);
        }

        class DelayRunnable implements Runnable
        {
            final NoteFileObserver observer;
            DelayRunnable(NoteFileObserver observer)
            {
                this.observer = observer;
            }
            public void run()
            {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            }

        }

        void scheduleDelay(String path)
        {
            Thread stopper = new Thread(new DelayRunnable(this));
            stopper.start();
        }


        @Override
        public void onEvent(int event, String path) {

            if (path != null)
                notifyListener(path);

            // Masking with ALL_EVENTS drops flag bits outside it, such as the directory bit, so
            // the case constants below can match.
            event = event & FileObserver.ALL_EVENTS;

            switch (event){
                case FileObserver.CLOSE_WRITE:
                    break;

                case FileObserver.OPEN:

                    break;
                case FileObserver.ACCESS:

                    break;
                case FileObserver.MODIFY:

                    break;
                case FileObserver.ATTRIB:
                    break;
                case FileObserver.CLOSE_NOWRITE:
                    break;
                case FileObserver.CREATE:
                    scheduleDelay(path);
                    break;
                case FileObserver.DELETE:
                    break;
                case FileObserver.DELETE_SELF:
                    break;
                case FileObserver.MOVE_SELF:
                    break;
                case FileObserver.MOVED_FROM:
                    break;
                case FileObserver.MOVED_TO:
                    break;

            }
        }
    }

    /**
     * Observer for one media folder. A CREATE or ATTRIB event copies the named file into the
     * hidden folder, and a DELETE or DELETE_SELF restores the hidden copy into the recovered
     * folder.
     */
    private final class MediaFileObserver extends FileObserver {
        final FileService service;
        boolean moving;
        String sourcePath;
        String recoveredPath;
        String hiddenPath;
        private MediaFileObserver(String path, int mask) {
            super(path, mask);
            this.service = FileService.this;
            moving = false;
        }

        void setPaths(String source, String hidden, String recovered)
        {
            recoveredPath = recovered;
            hiddenPath = hidden;
            sourcePath = source;
        }

        // copies a new file to the hidden folder so it can be restored after deletion
        void copyAfterDelay(final String name)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(service.delayMillis);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    try {
                        // Source is root + sourcePath + name and target is root + hiddenPath +
                        // name; any exception is swallowed and the copy is not retried.
                        NotificationListenerWhite.copyFile(
                                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + sourcePath  +name),
                                new File(Environment.getExternalStorageDirectory().getAbsolutePath()  + hiddenPath +name));


                    } catch (Exception ioex) {}
                }
            }).start();
        }

        /**
         * A null name is ignored. Otherwise a new thread waits delayMillis, copies hidden + name
         * to recovered + the name without ".opus", deletes the hidden copy and notifies. Example:
         * "a.opus" is written as "a", while "photo.jpg" keeps its name.
         */
        void processDeletedFile(String name)
        {
            if (name != null)
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        NotificationListenerWhite.initialize();
                        String recoveredName = name.replace(".opus", "");

                        try {
                            Thread.sleep(service.delayMillis);
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                        }

                        try {

                            File hiddenFileToRead = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +  hiddenPath   +name);
                            File visibleFileToWrite = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + recoveredPath +recoveredName);


                            try {
                                NotificationListenerWhite.copyFile(hiddenFileToRead, visibleFileToWrite);
                                // Key is "ULTIMO_BORRADO/" + recoveredPath, and the value is the
                                // name. It is stored only once the copy succeeded.
                                PrefsHelper.putStringPref("ULTIMO_BORRADO"+ "/" + recoveredPath, recoveredName, context);
                                NotificationListenerWhite.deleteFile(hiddenFileToRead);
                            } catch (Exception ioex) { return; }

                            // A failed copy returned above, so only a recovered file is notified.
                            showDeletedFileNotification(visibleFileToWrite, service.context);

                        } catch (Exception ex) {
                        }
                    }
                }).start();
        }

        @Override
        public void onEvent(int event, String path) {

            // Same masking as in NoteFileObserver, so events flagged for directories still reach
            // their case.
            event = event & FileObserver.ALL_EVENTS;

            switch (event){
                case FileObserver.CLOSE_WRITE:
                    break;
                case FileObserver.OPEN:

                    break;
                case FileObserver.ACCESS:
                    break;
                case FileObserver.MODIFY:

                    break;
                case FileObserver.ATTRIB:
                    // ATTRIB clears moving and copies again, so a later attribute change refreshes
                    // the hidden copy.
                    moving = false;
                    copyAfterDelay(path);
                    break;
                case FileObserver.CLOSE_NOWRITE:
                    break;
                case FileObserver.CREATE:
                    copyAfterDelay(path);
                    break;
                case FileObserver.DELETE:
                    processDeletedFile(path);
                    break;
                case FileObserver.DELETE_SELF:
                    processDeletedFile(path);
                    break;
                case FileObserver.MOVE_SELF:
                    break;
                case FileObserver.MOVED_FROM:
                    break;
                case FileObserver.MOVED_TO:
                    break;
            }
        }
    }


    /**
     * Observer for one voice-notes subfolder named folderName. New files are copied into
     * voiceNotesHiddenPath, and deleted names that pass processAudioFile's checks are restored as
     * .ogg into voiceNotesRecoveredPath.
     */
    private final class RecoverableFileObserver extends FileObserver {
        final FileService service;
        String folderName;
        boolean moving;
        private RecoverableFileObserver(String path, int mask) {
            super(path, mask);
            this.service = FileService.this;

            moving = false;
            folderName = "";
        }

        void setFolderName(String name)
        {
            folderName = name;
        }

        void copyAfterDelay(final String name)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(service.delayMillis);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }

                    try {
                        // The source includes folderName and "/", but the hidden target does not,
                        // so a name from any subfolder maps to the same hidden file.
                        NotificationListenerWhite.copyFile(
                                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + NotificationListenerWhite.voiceNotesPath + folderName + "/" + name),
                                new File(Environment.getExternalStorageDirectory().getAbsolutePath() + NotificationListenerWhite.voiceNotesHiddenPath+name));


                    } catch (Exception ioex) {}
                }
            }).start();
        }

        /**
         * Restores only names with at most one dot that contain "opus", working on a new thread
         * after delayMillis.
         */
        void processAudioFile(String name)
        {

            if (name != null)
            {
                // names with more than one dot are skipped
                int puntos = 0;
                for (int i = 0; i < name.length(); i++) {

                    String letra = "" + name.charAt(i);
                    String verificar = "...";

                    // verificar holds nothing but dots, so this counts '.' characters:
                    // "PTT-1.opus" gives 1 and goes on, while "x.opus.tmp" gives 2 and returns.
                    if (verificar.contains(letra))
                    {
                        puntos++;
                    }

                }

                if (puntos > 1)
                    return;

                // A substring match on "opus" without the dot.
                if (name.contains("opus"))
                {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationListenerWhite.initialize();
                            // "x.opus" gives "x". The hidden copy "x.opus" is read, and the
                            // recovered copy is written as "x.ogg".
                            String baseName = name.replace(".opus", "");


                            try {
                                Thread.sleep(service.delayMillis);
                            } catch (InterruptedException ie) {
                                Thread.currentThread().interrupt();
                            }

                            try {

                                File hiddenFileToRead = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        NotificationListenerWhite.voiceNotesHiddenPath  +name);

                                File visibleFileToWrite =
                                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + NotificationListenerWhite.voiceNotesRecoveredPath+ baseName+".ogg");


                                try {
                                    NotificationListenerWhite.copyFile(hiddenFileToRead, visibleFileToWrite);
                                    // Key is "ULTIMO_BORRADO/" + voiceNotesRecoveredPath, and
                                    // the value is the .ogg name.
                                    PrefsHelper.putStringPref("ULTIMO_BORRADO"+ "/" + NotificationListenerWhite.voiceNotesRecoveredPath, baseName+".ogg", context);
                                    NotificationListenerWhite.deleteFile(hiddenFileToRead);
                                } catch (Exception ioex) { return; }

                                showDeletedFileNotification(visibleFileToWrite, service.context);

                            } catch (Exception ex) {
                            }

                        }
                    }).start();
                }


            }

        }

        @Override
        public void onEvent(int event, String path) {
            event = event & FileObserver.ALL_EVENTS;

            switch (event){
                case FileObserver.CLOSE_WRITE:


                    break;
                case FileObserver.OPEN:

                    break;
                case FileObserver.ACCESS:
                    break;
                case FileObserver.MODIFY:

                    break;
                case FileObserver.ATTRIB:
                    moving = false;
                    copyAfterDelay(path);
                    break;
                case FileObserver.CLOSE_NOWRITE:
                    break;
                case FileObserver.CREATE:
                    copyAfterDelay(path);
                    break;
                case FileObserver.DELETE:
                    processAudioFile(path);
                    break;
                case FileObserver.DELETE_SELF:
                    processAudioFile(path);
                    break;
                case FileObserver.MOVE_SELF:
                    break;
                case FileObserver.MOVED_FROM:
                    break;
                case FileObserver.MOVED_TO:
                    // MOVED_TO only sets moving; a file moved into the folder is not copied.
                    moving = true;
                    break;
            }
        }
    }

    /**
     * Takes any name containing a dot as a file and ignores it, and watches every dot-free name as
     * a subfolder. Because the note observer reports on every event, the same name arrives many
     * times, and watchDirectory absorbs the repeats.
     */
    class FileNameListener implements FileService.FileListener
    {
        final FileService service;
        FileNameListener(FileService s)
        {
            service = s;
        }

        public void onFileFound(String name)
        {
            if (name.contains("."))
                return;

            service.watchDirectory(name);
        }
    }



    /**
     * Lists the voice-notes root once and watches each entry the filter accepts. A failed listing
     * leaves files null and nothing is watched, while an exception from watchDirectory ends the
     * loop at that entry.
     */
    class DirectoryScanTask implements Runnable
    {
        final FileService service;

        DirectoryScanTask(FileService s)
        {
            service = s;
        }

        // accepts subdirectories while the parent folder was modified in the last 48 hours
        class RecentDirectoryFilter implements FilenameFilter {
            final DirectoryScanTask task;
            RecentDirectoryFilter(DirectoryScanTask t)
            {
                task = t;
            }
            @Override
            public boolean accept(File dir, String filename) {
                File file =  new File( dir,  filename);

                if (file.isDirectory() == false)
                    return false;

                // 1000L keeps the arithmetic in long; 48 hours is 172800000 ms. Example: at now =
                // 200000000 with the parent modified at 100000000, the cutoff 27200000 is smaller,
                // so every subdirectory is accepted.
                long diff = System.currentTimeMillis() - (1000L*60*60*48);
                Date modifiedDate = new Date(dir.lastModified());

                if (diff < modifiedDate.getTime())
                {
                    return true;
                }


                return false;
            }
        }

        public void run()
        {
            String[] files = null;

            try {
                files =
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + NotificationListenerWhite.voiceNotesPath)
                                .list(new RecentDirectoryFilter(this));
            }catch (Exception e){}

            if (files != null)
            {
                for (int i = 0; i < files.length; i++) {
                    try {
                        service.watchDirectory(files[i]);
                    } catch (Exception e) {
                        break;
                    }
                }
            }

        }

    }
}
