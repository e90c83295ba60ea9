/*
 * Checks the message side end to end under Robolectric. Messages are posted with postMessage and
 * read back through the store and the screens, while settings switches, setup and the first-run
 * check are driven by clicks. Times come from at(day, hour), so the expected orders and date cards
 * follow from the chosen days and hours. Counts are read straight from ChatRecoverCounter to see
 * what the listener and the delete dialogs stored.
 */
package electron.media.deletemsgrecover.chatrecover;

import static electron.media.deletemsgrecover.chatrecover.TestSupport.app;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.mainScreen;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.page;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.postMessage;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.setUpApp;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.settingsPage;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.tap;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import electron.media.deletemsgrecover.chatrecover.splashexit.activity.PrivacyPolicyActivity;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static long at(int day, int hour) {
        // Day and hour within one fixed month, in the default time zone; minutes are 0.
        return new GregorianCalendar(2024, Calendar.MAY, day, hour, 0).getTimeInMillis();
    }

    /**
     * Counts one of the app's lists, keyed "00/" plus the name, and closes the store even if
     * counting fails.
     */
    private static int stored(String list) {
        ChatRecoverCounter store = new ChatRecoverCounter(false, false, list, app());
        try {
            return store.count();
        } finally {
            store.close();
        }
    }

    /**
     * Idling the main looper runs the work the click posted before the test checks results.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messengerNotificationReachesContactsNewestFirstAndMessagesWithOneDateCardPerDay() throws Exception {
        setUpApp();
        // Ana writes on day 1 at 10:00, day 2 at 9:00 and day 2 at 12:00; Bob writes on day 1 at
        // 11:00.
        postMessage("Ana", "hola", at(1, 10));
        postMessage("Bob", "hey", at(1, 11));
        postMessage("Ana", "second", at(2, 9));
        postMessage("Ana", "third", at(2, 12));
        FragmentoPrincipal main = mainScreen();
        ContactsFragment contacts = page(main, ContactsFragment.class);
        RecyclerView list = contacts.rootView.findViewById(R.id.my_recycler_view);
        // Two rows, one per contact; Ana comes first because her last message, day 2 at 12:00, is
        // newer than Bob's, and her row holds "third".
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Ana", contacts.contacts.get(0).getName());
        assertEquals("third", contacts.contacts.get(0).getMessage());
        assertEquals("Bob", contacts.contacts.get(1).getName());

        // Tapping Ana's row starts the messages screen with her name in USUARIO.
        tap(list, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("Ana", open.getStringExtra("USUARIO"));
        FragmentoMensajes screen = Robolectric.buildActivity(FragmentoMensajes.class, open).setup().get();
        RecyclerView messages = screen.findViewById(R.id.my_recycler_view);
        waitFor(() -> messages.getChildCount() == 3);
        int[] cards = new int[3];
        for (int i = 0; i < 3; i++) {
            cards[i] = messages.getLayoutManager().findViewByPosition(i).findViewById(R.id.tarjetaFecha).getVisibility();
        }
        // Date cards: the first message shows one, the day 2 9:00 message starts a new day and
        // shows one, and the day 2 12:00 message shares that day, so its card is hidden.
        assertEquals(Arrays.toString(new int[]{View.VISIBLE, View.VISIBLE, View.GONE}), Arrays.toString(cards));
        screen.findViewById(R.id.volver).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listenerKeepsOnlyMessengerMessagesWhileHistoryIsOnAndPullToRefreshReloadsContacts() throws Exception {
        setUpApp();
        ActivityController<FragmentoPrincipal> screen = Robolectric.buildActivity(FragmentoPrincipal.class).setup();
        FragmentoPrincipal main = screen.get();
        ContactsFragment contacts = page(main, ContactsFragment.class);
        // The history button turns GUARDAR_HISTORIAL off and says so in a toast, so a message
        // posted now leaves CONTACTOS_V2 empty.
        contacts.rootView.findViewById(R.id.historial).performClick();
        assertEquals(app().getString(R.string.historial_desactivado), ShadowToast.getTextOfLatestToast());
        postMessage("Ana", "hola", at(1, 10));
        assertEquals(0, stored("CONTACTOS_V2"));

        // Pressed again, the button turns history back on.
        contacts.rootView.findViewById(R.id.historial).performClick();
        Notification summary = new Notification.Builder(app(), "chats").setContentTitle("Bob")
                .setContentText("2 new messages").setGroup("chats").setGroupSummary(true).build();
        NotificationListenerWhite listener = Robolectric.setupService(NotificationListenerWhite.class);
        // Both are dropped: the first is a group summary, and the second comes from another
        // package.
        listener.onNotificationPosted(TestSupport.notification("com.whatsapp", summary, at(1, 11)));
        listener.onNotificationPosted(TestSupport.notification("org.example.other",
                new Notification.Builder(app(), "x").setContentTitle("Eve").setContentText("hi").build(), at(1, 11)));
        // Only this one is stored: Bob's deleted-message text lands in both CONTACTOS_V2 and
        // MENSAJES_BORRADOS_V2.
        postMessage("Bob", app().getString(R.string.mensaje_eliminado), at(1, 12));
        assertEquals(1, stored("CONTACTOS_V2"));
        assertEquals(1, stored("MENSAJES_BORRADOS_V2"));

        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(contacts.swipeRefresh, "mListener");
        // The listener is called directly, as a pull would call it, and the reload then shows Bob.
        pull.onRefresh();
        waitFor(() -> contacts.contacts.size() == 1);
        // Loading reads CONTACTOS_V2 again, so the entry stored after the screen opened appears.
        assertEquals("Bob", contacts.contacts.get(0).getUser());

        // One tap still opens one screen, and a load that ends after the screen is left is harmless.
        RecyclerView list = contacts.rootView.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        tap(list, 0);
        assertEquals("Bob", shadowOf(main).getNextStartedActivity().getStringExtra("USUARIO"));
        // A second started activity here would mean one tap opened two screens.
        assertNull(shadowOf(main).getNextStartedActivity());
        screen.destroy();
        // Runs the loader after the screen is destroyed; the test passes as long as nothing
        // throws.
        contacts.new ContactsLoader(contacts).run();
    }

    @Test
    public void deleteAllOnMessagesScreenRemovesContactAndMessagesOnlyOnYes() throws Exception {
        setUpApp();
        // Ana has one message; Bob's entry stays, to show that only Ana's is removed.
        postMessage("Ana", "hola", at(1, 10));
        postMessage("Bob", "hey", at(1, 11));
        FragmentoMensajes screen = Robolectric.buildActivity(FragmentoMensajes.class,
                new Intent(app(), FragmentoMensajes.class).putExtra("USUARIO", "Ana")).setup().get();
        screen.findViewById(R.id.borrar).performClick();
        // No keeps Ana's message and the screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, new ChatRecoverCounter(true, true, "Ana", app()).count());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.borrar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes empties Ana's list, removes her contact entry so findByName gives -1, keeps Bob's
        // entry, and closes the screen.
        assertEquals(0, new ChatRecoverCounter(true, true, "Ana", app()).count());
        assertEquals(1, stored("CONTACTOS_V2"));
        assertEquals(-1, new ChatRecoverCounter(false, false, "CONTACTOS_V2", app()).findByName("Ana"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setupOpensAccessSettingsAndOnceGrantedTheMainScreen() {
        ActivityController<Instalacion> controller = Robolectric.buildActivity(Instalacion.class).setup();
        Instalacion setup = controller.get();
        setup.findViewById(R.id.boton).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        // Without access, a resume changes nothing.
        controller.pause().resume();
        assertFalse(setup.isFinishing());

        setUpApp();
        // setUpApp leaves access granted, as the resume below shows; INSTALACION is set back to 0
        // so that this resume must store it again.
        PrefsHelper.putIntPref("INSTALACION", 0, app());
        controller.pause().resume();
        assertTrue(Instalacion.isInstalled(app()));
        assertEquals(FragmentoPrincipal.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void tabTapsSelectEachPageWithItsIndicatorAndMediaPagesAskForStorage() {
        setUpApp();
        FragmentoPrincipal main = mainScreen();
        ViewPager pager = main.findViewById(R.id.pager);
        // Tab views and indicators share the page index: nombre0 to nombre2 and b3 to b6 are pages
        // 0 to 6.
        int[] tabs = {R.id.nombre0, R.id.nombre1, R.id.nombre2, R.id.b3, R.id.b4, R.id.b5, R.id.b6};
        int[] indicators = {R.id.fondo_icon10, R.id.fondo_icon11, R.id.fondo_icon12, R.id.fondo_icon13,
                R.id.fondo_icon14, R.id.fondo_icon15, R.id.fondo_icon16};
        // A mixed order, so each tap must select its own page rather than the next one.
        for (int page : new int[]{2, 5, 0, 6, 1, 3, 4}) {
            main.findViewById(tabs[page]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < indicators.length; i++) {
                View indicator = main.findViewById(indicators[i]);
                // The first three indicators show by switching visibility; the last four show by
                // having a width above 0.
                boolean shown = i < 3 ? indicator.getVisibility() == View.VISIBLE : indicator.getLayoutParams().width > 0;
                assertEquals("indicator " + i + " on page " + page, i == page, shown);
            }
        }
        // Visiting a media page asks for write access to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void approvedAdsPutTheBannerOnTheMainScreen() {
        // AdConfig.isApproved is static, so it is set back in finally for the other tests.
        AdConfig.isApproved = true;
        try {
            assertTrue(((ViewGroup) mainScreen().findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
        } finally {
            AdConfig.isApproved = false;
        }
    }

    @Test
    public void themeSwitchRestartsTheMainScreenInTheDarkTheme() {
        setUpApp();
        FragmentoPrincipal main = mainScreen();
        settingsPage(main).findViewById(R.id.tema).performClick();
        assertTrue(main.isFinishing());
        // Set to true before the relaunch; the first-run check tests below begin by setting it to
        // false.
        PrefsHelper.putBooleanPref("PRIMERFUNCIONAMIENTO", true, app());
        // The relaunch intent is the one that the switch started.
        FragmentoPrincipal dark = Robolectric.buildActivity(FragmentoPrincipal.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(R.style.AppTheme_Dark, dark.getThemeResId());
    }

    @Test
    public void firstRunCheckAnsweredByTheListenerLeadsToTheRatingButtons() throws Exception {
        setUpApp();
        postMessage("Ana", app().getString(R.string.mensaje_eliminado), at(1, 10));
        PrefsHelper.putBooleanPref("PRIMERFUNCIONAMIENTO", false, app());
        FragmentoPrincipal main = mainScreen();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener knows this notification by its title and answers by storing COMPROBACION
        // true, which lets the screen show the rating buttons.
        waitFor(() -> shadowOf(manager).getNotification(111111) != null);
        Robolectric.setupService(NotificationListenerWhite.class).onNotificationPosted(TestSupport.notification(
                app().getPackageName(), shadowOf(manager).getNotification(111111), System.currentTimeMillis()));
        Button rate = main.findViewById(R.id.estrella_ok);
        // Waits until the buttons are wired, which proves the answer arrived.
        waitFor(rate::hasOnClickListeners);
        rate.performClick();
        // The rating click stores ESTRELLAS -1 and opens the app's store page.
        assertEquals(-1, PrefsHelper.getIntPref("ESTRELLAS", 0, app()));
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstRunCheckUnansweredShowsThePermissionDialogOnAListedBrand() throws Exception {
        setUpApp();
        // A brand on the screen's list; with the check left unanswered, the permission dialog
        // appears.
        ShadowBuild.setBrand("xiaomi");
        PrefsHelper.putBooleanPref("PRIMERFUNCIONAMIENTO", false, app());
        FragmentoPrincipal main = mainScreen();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes opens the brand's own security settings package and records getOtrosPermisos true.
        assertEquals("com.miui.securitycenter", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(PrefsHelper.getBooleanPref("getOtrosPermisos", false, app()));
    }

    @Test
    public void settingsSwitchesAreStoredAndAppliedToTheFileService() {
        setUpApp();
        View settings = settingsPage(mainScreen());
        // Cleared so that the audio click's stop and start are the next ones recorded.
        shadowOf((android.app.Application) app()).clearStartedServices();
        settings.findViewById(R.id.audio).performClick();
        assertTrue(PrefsHelper.getBooleanPref("AUDIO", false, app()));
        // The switch stops FileService and starts it again, so the new set of watched folders
        // applies.
        assertEquals(FileService.class.getName(), shadowOf((android.app.Application) app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(FileService.class.getName(), shadowOf((android.app.Application) app()).getNextStartedService().getComponent().getClassName());
        // One click each flips a switch from its default.
        for (int id : new int[]{R.id.video, R.id.imagen, R.id.nota, R.id.notificar, R.id.permanente}) {
            settings.findViewById(id).performClick();
        }
        // Each default passed is the opposite of the expected value, so every assertion proves a
        // stored value: VIDEO, NOTIFICACIONES and NOT_PERMANENTE are turned on, IMAGEN and NOTA
        // are turned off.
        assertTrue(PrefsHelper.getBooleanPref("VIDEO", false, app()));
        assertFalse(PrefsHelper.getBooleanPref("IMAGEN", true, app()));
        assertFalse(PrefsHelper.getBooleanPref("NOTA", true, app()));
        assertTrue(PrefsHelper.getBooleanPref("NOTIFICACIONES", false, app()));
        assertTrue(PrefsHelper.getBooleanPref("NOT_PERMANENTE", false, app()));
    }

    @Test
    public void settingsRowsOpenMessengerSettingsPrivacyPolicySetupAndTheDeleteDialog() {
        setUpApp();
        postMessage("Ana", app().getString(R.string.mensaje_eliminado), at(1, 10));
        FragmentoPrincipal main = mainScreen();
        View settings = settingsPage(main);
        settings.findViewById(R.id.whatsapp).performClick();
        // The messenger row opens the messenger's data usage settings screen.
        assertEquals("com.whatsapp.SettingsDataUsage", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.politica).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.borrar).performClick();
        // No keeps the deleted-message list; Yes, below, empties it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored("MENSAJES_BORRADOS_V2"));
        settings.findViewById(R.id.borrar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored("MENSAJES_BORRADOS_V2"));

        settings.findViewById(R.id.instalacion).performClick();
        assertEquals(Instalacion.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The setup row opens Instalacion and finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
