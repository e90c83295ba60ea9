/*
 * Static helpers shared by the Robolectric tests, all working on the single application from
 * RuntimeEnvironment. waitFor is the core helper: the app does work on its own threads and posts
 * results to the main looper, so tests repeatedly idle that looper and check a condition instead
 * of sleeping for a fixed time. The other helpers prepare state, namely notification access, the
 * set-up pref and messenger notifications. They also reach into FragmentoPrincipal's pager pages,
 * which exist only after the looper has run.
 */
package electron.media.deletemsgrecover.chatrecover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests: waiting on the main looper, set-up, notifications and taps. */
final class TestSupport {

    private TestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (the app's own threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds in total. Each round idles the looper, checks the condition and then
        // sleeps 20 ms, so a condition that is already true returns after one idle with no sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that becomes true on the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Notification access granted to the listener and the app set up, as Instalacion leaves it. */
    static void setUpApp() {
        // Puts NotificationListenerWhite's flattened component name into the secure setting that
        // lists enabled notification listeners, which is where the system records granted access.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NotificationListenerWhite.class).flattenToString());
        PrefsHelper.putIntPref("INSTALACION", 1, app());
    }

    static StatusBarNotification notification(String packageName, Notification notification, long when) {
        // The package name serves as both package and op package, with id 1, no tag, uid and pid 0
        // and the given post time.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, when);
    }

    /** Posts a messenger notification to the listener service, as the system hands it on. */
    static void postMessage(String sender, String text, long when) {
        // The sender becomes the title and the text the content text, on channel "chats".
        Notification notification = new Notification.Builder(app(), "chats")
                .setContentTitle(sender).setContentText(text).build();
        // setupService builds a new listener service on every call and hands it the notification
        // directly.
        Robolectric.setupService(NotificationListenerWhite.class)
                .onNotificationPosted(notification("com.whatsapp", notification, when));
    }

    static FragmentoPrincipal mainScreen() {
        return Robolectric.buildActivity(FragmentoPrincipal.class).setup().get();
    }

    static View settingsPage(FragmentoPrincipal main) {
        main.findViewById(R.id.nombre2).performClick();
        // Clicking the tab makes the pager switch pages through the main looper. Idling here lets
        // the settings fragment exist before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return page(main, SettingsFragment.class).rootView;
    }

    /** The pager's page of this type, once the pager has made it. */
    static <T extends Fragment> T page(FragmentoPrincipal main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Reached when the pager has not yet created a page of that type.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** A finger tap on the list item at this position. */
    static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        // Takes the item's centre in the list's coordinates, because getX and getY are relative to
        // the parent list.
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        // A down and an up at the same point, with event times 10 ms apart, pass through the
        // list's own touch handling, unlike performClick on a child view.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
