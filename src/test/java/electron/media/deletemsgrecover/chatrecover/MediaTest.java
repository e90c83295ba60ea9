/*
 * Drives FileService, the restart alarm and the media tabs under Robolectric, against its external
 * storage directory. Files are written with fixed bytes and chosen modified times. The test then
 * waits with waitFor until copies reach their full length, since a copy finishes later than the
 * write. Each flow follows a file from the messenger's folder to the hidden copy and, on deletion,
 * to the recovered folder, or checks what a tab shows for a recovered folder.
 */
package electron.media.deletemsgrecover.chatrecover;

import static electron.media.deletemsgrecover.chatrecover.TestSupport.app;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.mainScreen;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.page;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.setUpApp;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.settingsPage;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * A copy counts as complete when its length equals this array's length.
     */
    private static final byte[] BYTES = "media bytes".getBytes();

    /** Each test has its own external storage; FileProvider keeps the first root it reads. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
    }

    /**
     * The modified time is set after writing, because the write itself would set it to now; the
     * tabs sort by it.
     */
    private static File write(File file, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), BYTES);
        file.setLastModified(modified);
        return file;
    }

    private static FileService startFileService() {
        // create runs onCreate, and startCommand(0, 1) runs onStartCommand with flags 0 and start
        // id 1.
        return Robolectric.buildService(FileService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void newImageIsKeptHiddenAndRecoveredWithANotificationWhenDeleted() throws Exception {
        setUpApp();
        // With this on, the recovery posts the notification checked below.
        PrefsHelper.putBooleanPref("NOTIFICACIONES", true, app());
        // The folder is made before the start, since the observers are built when the service
        // starts.
        storage(NotificationListenerWhite.imagesPath).mkdirs();
        FileService service = startFileService();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The foreground notification must name a channel that the manager knows.
        assertNotNull(manager.getNotificationChannel(foreground.getChannelId()));
        File original = write(storage(NotificationListenerWhite.imagesPath + "IMG-1.jpg"), System.currentTimeMillis());
        File hidden = storage(NotificationListenerWhite.imagesHiddenPath + "IMG-1.jpg");
        // Waiting for the full length rather than for the file to exist avoids reading a copy that
        // is still being written.
        waitFor(() -> hidden.length() == BYTES.length);

        // Deleting the original moves the hidden copy to the recovered folder: the bytes appear
        // there and the hidden file is gone.
        original.delete();
        File recovered = storage(NotificationListenerWhite.imagesRecoveredPath + "IMG-1.jpg");
        waitFor(() -> shadowOf(manager).getNotification(987231) != null);
        assertArrayEquals(BYTES, Files.readAllBytes(recovered.toPath()));
        assertFalse(hidden.exists());
        // The .nomedia file comes from createFolders in NotificationListenerWhite.
        assertTrue(storage(NotificationListenerWhite.imagesRecoveredPath + ".nomedia").exists());
    }

    @Test
    public void voiceNoteInAWeekFolderIsRestoredAsOgg() throws Exception {
        setUpApp();
        storage(NotificationListenerWhite.voiceNotesPath + "202619").mkdirs();
        FileService service = Robolectric.buildService(FileService.class).create().startCommand(0, 1).get();
        // Waits until the service lists the subfolder among the names it watches, before any file
        // is written into it.
        waitFor(() -> service.watchedNames.contains("202619"));
        Thread.sleep(100);
        File note = write(storage(NotificationListenerWhite.voiceNotesPath + "202619/PTT-1.opus"), System.currentTimeMillis());
        // The hidden copy sits directly in the hidden folder, without the subfolder.
        File hidden = storage(NotificationListenerWhite.voiceNotesHiddenPath + "PTT-1.opus");
        waitFor(() -> hidden.length() == BYTES.length);

        note.delete();
        // Worked example: PTT-1.opus comes back as PTT-1.ogg; only the extension changes.
        File recovered = storage(NotificationListenerWhite.voiceNotesRecoveredPath + "PTT-1.ogg");
        waitFor(() -> recovered.length() == BYTES.length && !hidden.exists());
        assertArrayEquals(BYTES, Files.readAllBytes(recovered.toPath()));
    }

    @Test
    public void audioSwitchMakesTheNextServiceStartWatchTheAudioFolder() throws Exception {
        setUpApp();
        storage(NotificationListenerWhite.audiosPath).mkdirs();
        // Turning the audio switch on stops FileService, so the start below builds observers that
        // include the audio folder.
        settingsPage(mainScreen()).findViewById(R.id.audio).performClick();
        startFileService();
        File original = write(storage(NotificationListenerWhite.audiosPath + "AUD-1.opus"), System.currentTimeMillis());
        waitFor(() -> storage(NotificationListenerWhite.audiosHiddenPath + "AUD-1.opus").length() == BYTES.length);

        original.delete();
        // Recovered audio loses its extension: AUD-1.opus comes back as AUD-1.
        waitFor(() -> storage(NotificationListenerWhite.audiosRecoveredPath + "AUD-1").length() == BYTES.length);
    }

    @Test
    public void restartAlarmStartsTheServiceOnlyOnceSetUp() throws Exception {
        Application app = (Application) app();
        setUpApp();
        FileService.startServiceWithAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the broadcast for BroadcastReinicio, and the test keeps
        // it to send by hand.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Clearing the started services leaves only the starts caused by the broadcasts below.
        shadowOf(app).clearStartedServices();

        // Same alarm, two setups: with INSTALACION 0 nothing starts, with 1 FileService starts.
        PrefsHelper.putIntPref("INSTALACION", 0, app);
        app.sendBroadcast(alarm);
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedService());

        PrefsHelper.putIntPref("INSTALACION", 1, app);
        app.sendBroadcast(alarm);
        waitFor(() -> true);
        assertEquals(FileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void imagesTabListsNewestFirstOpensFilesAndFolderAndDeletesOnYes() throws Exception {
        setUpApp();
        long now = System.currentTimeMillis();
        // Contents and modified times: old.pdf at now-3000, mid.jpg at now-2000, new.opus at
        // now-1000, .nomedia at now, and the folder sub at now-5000.
        File folder = storage(NotificationListenerWhite.imagesRecoveredPath);
        write(new File(folder, "old.pdf"), now - 3000);
        File photo = new File(folder, "mid.jpg");
        // A real 400x100 JPEG, so the tab has a picture to decode into a thumbnail.
        ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        photo.setLastModified(now - 2000);
        write(new File(folder, "new.opus"), now - 1000);
        write(new File(folder, ".nomedia"), now);
        File sub = new File(folder, "sub");
        sub.mkdirs();
        sub.setLastModified(now - 5000);
        FragmentoPrincipal main = mainScreen();
        // b3 is the images page, index 3 of the pager; the idle gives the page change time to
        // finish.
        main.findViewById(R.id.b3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImagesTab tab = page(main, ImagesTab.class);
        RecyclerView grid = tab.rootView.findViewById(R.id.rv_images);
        // Four rows: .nomedia is left out even though it is newest, and the folder sub is listed
        // last as the oldest.
        waitFor(() -> grid.getChildCount() == 4);
        String names = "";
        for (MessageRecord file : tab.files) {
            names += file.getName() + " ";
        }
        assertEquals("new.opus mid.jpg old.pdf sub ", names);

        ImageView thumbnail = grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.imagen);
        // The 400x100 image is scaled to half, 200x50, keeping its 4:1 shape.
        waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 200);
        assertEquals(50, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
        View image = grid.getLayoutManager().findViewByPosition(1);
        // The image row hides the extension badge, while the pdf row shows "pdf" on a colored one.
        assertEquals(View.GONE, image.findViewById(R.id.extension).getVisibility());
        View pdf = grid.getLayoutManager().findViewByPosition(2);
        assertEquals("pdf", ((TextView) pdf.findViewById(R.id.extension_texto)).getText().toString());
        assertEquals(0xFFEF5350, ((ColorDrawable) pdf.findViewById(R.id.extension).getBackground()).getColor());

        shadowOf(main).clearNextStartedActivities();
        pdf.findViewById(R.id.extension).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Opening goes through a content URI with a read grant and a type taken from the
        // extension, so the receiving app can read a file it can't reach by path.
        assertEquals("application/pdf", opened.getType());
        assertEquals("content", opened.getData().getScheme());
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tab.rootView.findViewById(R.id.boton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The folder button wraps a view intent for the recovered folder in a chooser.
        assertEquals(folder.getPath(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getPath());

        tab.rootView.findViewById(R.id.borrar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // No keeps all five entries.
        assertEquals(5, folder.list().length);
        tab.rootView.findViewById(R.id.borrar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Yes removes every file, .nomedia included, but not the subfolder, and then finishes the
        // screen.
        assertArrayEquals(new String[]{"sub"}, folder.list());
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachMediaTabListsItsOwnRecoveredFolder() throws Exception {
        setUpApp();
        // One file per recovered folder, each at time 1000.
        write(storage(NotificationListenerWhite.voiceNotesRecoveredPath + "note.ogg"), 1000);
        write(storage(NotificationListenerWhite.videosRecoveredPath + "clip.mp4"), 1000);
        write(storage(NotificationListenerWhite.audiosRecoveredPath + "song.mp3"), 1000);
        FragmentoPrincipal main = mainScreen();
        // b4, b5 and b6 open voice notes, videos and audio, each a FileListFragment.
        int[] tabs = {R.id.b4, R.id.b5, R.id.b6};
        Class<?>[] types = {VoiceNotesTab.class, VideosTab.class, AudioFragment.class};
        String[] names = {"note.ogg", "clip.mp4", "song.mp3"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            FileListFragment tab = (FileListFragment) page(main, types[i].asSubclass(FileListFragment.class));
            waitFor(() -> tab.files.size() == 1);
            assertEquals(names[i], tab.files.get(0).getName());
        }

        // A pull lists the folder once more, not twice, and stops the spinner it started.
        FileListFragment tab = page(main, AudioFragment.class);
        tab.refreshLayout.setRefreshing(true);
        // setRefreshing does not call the listener, so onRefresh is called directly, as a pull
        // would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(tab.refreshLayout, "mListener").onRefresh();
        waitFor(() -> tab.files.size() == 1);
        // The pause gives a second listing time to show up, so the size check after it would catch
        // one.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, tab.files.size());
        assertFalse(tab.refreshLayout.isRefreshing());
    }
}
