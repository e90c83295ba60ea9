/*
 * Drives the push path by handing a JSON payload to CustomNotificationExtender as a started
 * service, then reading what Robolectric's shadow notification manager recorded. push builds the
 * intent and starts the service. notifications reads the posted notifications and is polled
 * through waitFor, because posting can finish later on the main looper. One test expects the
 * custom layout from a payload with all five fields; the other expects nothing when icon_title is
 * absent.
 */
package electron.media.deletemsgrecover.chatrecover;

import static electron.media.deletemsgrecover.chatrecover.TestSupport.app;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.NotificationExtenderService;

import electron.media.deletemsgrecover.chatrecover.splashexit.gcm.CustomNotificationExtender;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void push(JSONObject data) {
        // The payload goes in as the JSON's string form under NotificationExtenderService.DATA.
        Intent payload = new Intent(app(), CustomNotificationExtender.class).putExtra(NotificationExtenderService.DATA, data.toString());
        // create followed by startCommand with flags 0 and start id 1 runs the service's start
        // path once, as one delivery from the system would.
        Robolectric.buildService(CustomNotificationExtender.class, payload).create().startCommand(0, 1);
    }

    @Test
    public void payloadWithItsFiveFieldsPostsTheCustomNotification() throws Exception {
        push(new JSONObject().put("play_link", "https://apps.example.org/photonotes").put("app_name", "Photo Notes")
                .put("icon_title", "New app").put("icon", "").put("message", "Try it"));
        waitFor(() -> notifications().size() == 1);
        assertEquals(R.layout.notification_layout, notifications().getAllNotifications().get(0).contentView.getLayoutId());
    }

    @Test
    public void payloadMissingAFieldPostsNone() throws Exception {
        push(new JSONObject().put("play_link", "https://apps.example.org/photonotes").put("app_name", "Photo Notes")
                .put("icon", "").put("message", "Try it"));
        // No notification is expected, so there is nothing to wait for: the sleep gives background
        // work time to finish, and one waitFor pass drains the main looper before the count is
        // read.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, notifications().size());
    }
}
