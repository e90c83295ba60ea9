/*
 * Exercises the splash, privacy-policy and exit screens against a local AppListServer that serves
 * files under stubs/applists. Before each test the server starts on a free port, the securekeys
 * system properties point at its /splash and /exit paths, and the static AdConfig lists and flags
 * are reset so no state carries between tests. connectivityChanged sends the broadcast the screens
 * react to, and waitFor lets the main looper run until the fetched results have been posted back.
 * An app id with no data under the stub folder makes a fetch return nothing, which the tests use
 * to check that cached or existing data stays in place.
 */
package electron.media.deletemsgrecover.chatrecover;

import static electron.media.deletemsgrecover.chatrecover.TestSupport.app;
import static electron.media.deletemsgrecover.chatrecover.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import appserver.AppListServer;
import electron.media.deletemsgrecover.chatrecover.splashexit.activity.ExitActivity;
import electron.media.deletemsgrecover.chatrecover.splashexit.activity.PrivacyPolicyActivity;
import electron.media.deletemsgrecover.chatrecover.splashexit.activity.SplashActivity;
import electron.media.deletemsgrecover.chatrecover.splashexit.gcm.RegistrationIntentService;
import electron.media.deletemsgrecover.chatrecover.splashexit.model.AppItem;
import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The splash data is expected to carry this privacy link, and both online and offline runs
     * must leave it in AdConfig.privacyUrl.
     */
    private static final String PRIVACY = "https://apps.example.org/chatrecover/privacy.html";
    private AppListServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and start returns the base address that the
        // property values are built from.
        server = new AppListServer(0, Paths.get("stubs/applists"));
        String address = server.start();
        System.setProperty("securekeys.api_splash", address + "/splash");
        System.setProperty("securekeys.api_exit", address + "/exit");
        System.setProperty("securekeys.app_id", "chatrecover");
        // AdConfig keeps static state that outlives any activity, so each test starts with empty
        // lists, no privacy link and isApproved false.
        AdConfig.splashAppList = new ArrayList<>();
        AdConfig.exitAppList = new ArrayList<>();
        AdConfig.privacyUrl = null;
        AdConfig.isApproved = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SplashActivity launch() {
        // Uses the manifest's launcher intent, so the cast fails if SplashActivity is no longer
        // the launcher activity.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Online leaves the default network in place. Offline first clears the active network, so
     * receivers of the broadcast see none.
     */
    private static void connectivityChanged(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static String name(RecyclerView grid, int position) {
        // Reads the name label of the laid-out child at that adapter position. findViewByPosition
        // returns null for positions that are not laid out, so callers wait on the child count
        // first.
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void launcherShowsSplashWithItsThreeButtonsAndAsksForPermissions() {
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivStart).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivPrivacy).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivMore).getVisibility());
        // Launch asks for five permissions in one request, and on the default manufacturer it
        // shows no dialog.
        assertTrue(shadowOf(splash).getLastRequestedPermission().requestedPermissions.length == 5);
        assertNull(ShadowDialog.getLatestDialog());

        // Launch also starts RegistrationIntentService. Once that service has handled its intent,
        // a second launch must not start it again.
        Intent registration = shadowOf(splash).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        assertNull(shadowOf(launch()).getNextStartedService());
    }

    @Test
    public void onlineSplashShowsServerGridStoresItsDataAndOpensTappedApp() throws Exception {
        SplashActivity splash = launch();
        connectivityChanged(true);
        RecyclerView grid = splash.findViewById(R.id.rvSpalshAppList);
        // A single splash fetch fills the grid with 3 items and the exit list with 2, so both
        // counts are awaited together.
        waitFor(() -> grid.getChildCount() == 3 && AdConfig.exitAppList.size() == 2);

        assertEquals("Photo Notes", name(grid, 0));
        assertEquals("File Sorter", name(grid, 2));
        // The raw JSON for both lists is saved under splash_json and exit_json, which the offline
        // paths read later.
        assertTrue(AdConfig.getString(splash, "splash_json").contains("Voice Memo"));
        assertTrue(AdConfig.getString(splash, "exit_json").contains("Night Light"));
        assertEquals(PRIVACY, AdConfig.privacyUrl);
        assertTrue(AdConfig.isApproved);
        assertEquals("fb-native-placement", AdConfig.getString(splash, "fb_native"));

        // A tap on position 1, the middle item, should open that app's link with ACTION_VIEW.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example.org/voicememo", opened.getDataString());
    }

    @Test
    public void offlineSplashShowsCachedList() throws Exception {
        // Seeds the stored splash JSON with the same file the server would send, so an offline
        // launch has data to show.
        AdConfig.putString(app(), "splash_json",
                new String(Files.readAllBytes(Paths.get("stubs/applists/chatrecover/splash.json")), "UTF-8"));
        SplashActivity splash = launch();
        connectivityChanged(false);
        RecyclerView grid = splash.findViewById(R.id.rvSpalshAppList);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Voice Memo", name(grid, 1));
        assertEquals(PRIVACY, AdConfig.privacyUrl);
        assertEquals(View.GONE, splash.findViewById(R.id.nativeAdContainer).getVisibility());
    }

    @Test
    public void unknownAppIdLeavesGridAsItWas() throws Exception {
        // With no data for this id, the splash must end with an empty grid, no stored JSON,
        // isApproved still false and the screen not finishing.
        System.setProperty("securekeys.app_id", "unknown");
        SplashActivity splash = launch();
        connectivityChanged(true);
        RecyclerView grid = splash.findViewById(R.id.rvSpalshAppList);
        // The adapter is set before the fetch returns. The sleep and the extra idle give the
        // failed fetch time to post back before the count is checked.
        waitFor(() -> grid.getAdapter() != null);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("", AdConfig.getString(splash, "splash_json"));
        assertFalse(AdConfig.isApproved);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void startAsksForStorageThenOpensSetupBeforeAndMainScreenAfter() {
        SplashActivity splash = launch();
        // Clears the activities started during launch, so the checks below see only what the Start
        // button opens.
        shadowOf(splash).clearNextStartedActivities();
        splash.findViewById(R.id.ivStart).performClick();
        // Without storage permission, the first tap only requests it and opens no screen.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        splash.findViewById(R.id.ivStart).performClick();
        // With the permission granted but INSTALACION unset, Start opens Instalacion. Once that
        // pref is 1, the next tap opens FragmentoPrincipal.
        assertEquals(Instalacion.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        PrefsHelper.putIntPref("INSTALACION", 1, splash);
        splash.findViewById(R.id.ivStart).performClick();
        assertEquals(FragmentoPrincipal.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyScreenLoadsTheSplashDataLinkAndMoreOpensTheAccount() throws Exception {
        SplashActivity splash = launch();
        connectivityChanged(true);
        // The privacy link exists only after the splash fetch, so the button is pressed once the
        // link has arrived.
        waitFor(() -> AdConfig.privacyUrl != null);

        splash.findViewById(R.id.ivPrivacy).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        // The started intent is fed to a fresh PrivacyPolicyActivity, whose WebView should load
        // the stored link.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        android.webkit.WebView page = policy.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(PRIVACY, shadowOf(page).getLastLoadedUrl());
        policy.findViewById(R.id.iv_back).performClick();
        assertTrue(policy.isFinishing());

        splash.findViewById(R.id.ivMore).performClick();
        assertEquals("https://apps.example.org/developer", shadowOf(splash).getNextStartedActivity().getDataString());

        // A link in the page that no installed app opens leaves the screen as it is.
        shadowOf(policy.getApplication()).checkActivities(true);
        // A true return means the client handled the link itself, so the WebView does not
        // navigate.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:privacy@example.org"));
    }

    @Test
    public void backOpensExitScreenWhoseYesClosesBothAndNoKeepsSplash() {
        SplashActivity splash = launch();
        // Back does not finish the splash. Instead it starts ExitActivity for a result.
        splash.onBackPressed();
        Intent exit = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        no.findViewById(R.id.ivNo).performClick();
        assertTrue(no.isFinishing());
        // The result code from No leaves the splash running, while RESULT_OK from Yes, fed back
        // below, finishes it.
        shadowOf(splash).receiveResult(exit, shadowOf(no).getResultCode(), null);
        assertFalse(splash.isFinishing());

        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.ivYes).performClick();
        assertTrue(yes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        shadowOf(splash).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitScreenShowsCachedAppsUntilAFetchAnswersAndStoredJsonOffline() throws Exception {
        // This cached entry in the static exit list is what the exit screen shows before any fetch
        // answers.
        AppItem cached = new AppItem();
        cached.setAppName("Cached");
        cached.setAppLink("https://apps.example.org/cached");
        AdConfig.exitAppList.add(cached);
        // A fetch for this id returns nothing. The grid keeps the cached item while the static
        // list is emptied.
        System.setProperty("securekeys.app_id", "unknown");
        ActivityController<ExitActivity> failedScreen = Robolectric.buildActivity(ExitActivity.class).setup();
        ExitActivity failed = failedScreen.get();
        connectivityChanged(true);
        RecyclerView cachedGrid = failed.findViewById(R.id.rvExitAppList);
        waitFor(() -> cachedGrid.getChildCount() == 1 && AdConfig.exitAppList.isEmpty());
        cachedGrid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("https://apps.example.org/cached", shadowOf(failed).getNextStartedActivity().getDataString());
        // Paused so this screen is no longer the resumed one when the later broadcasts arrive.
        failedScreen.pause();

        System.setProperty("securekeys.app_id", "chatrecover");
        ExitActivity online = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged(true);
        RecyclerView grid = online.findViewById(R.id.rvExitAppList);
        // A successful fetch replaces the grid's contents with the server's two exit apps.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("https://apps.example.org/cleancache", shadowOf(online).getNextStartedActivity().getDataString());
        // Another broadcast hands the grid the list it already holds, which stays shown.
        System.setProperty("securekeys.app_id", "unknown");
        connectivityChanged(true);
        // The failed fetch empties the static list again, yet the adapter still reports 2 items.
        waitFor(() -> AdConfig.exitAppList.isEmpty());
        assertEquals(2, grid.getAdapter().getItemCount());
        System.setProperty("securekeys.app_id", "chatrecover");
        online.findViewById(R.id.ivRate).performClick();
        // Rate opens a store link that ends with this package's id.
        assertTrue(shadowOf(online).getNextStartedActivity().getDataString().endsWith("?id=" + app().getPackageName()));

        ExitActivity offline = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Offline, the screen falls back to the exit JSON stored by the successful fetch earlier
        // in this test, which gives the same two items.
        connectivityChanged(false);
        RecyclerView offlineGrid = offline.findViewById(R.id.rvExitAppList);
        waitFor(() -> offlineGrid.getChildCount() == 2);
        assertEquals("Night Light", name(offlineGrid, 1));
    }

    @Test
    public void autoStartDialogOnListedManufacturerOnlyUntilAnswered() {
        // Both manufacturer and brand are set to a listed value, so launch shows the auto-start
        // dialog.
        ShadowBuild.setManufacturer("xiaomi");
        ShadowBuild.setBrand("xiaomi");
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtOk).performClick();
        // OK opens that manufacturer's security package and dismisses the dialog.
        assertEquals("com.miui.securitycenter", shadowOf(splash).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dialog.isShowing());

        // Once the dialog has been answered, a later launch shows none. The reset clears the
        // earlier dialog so getLatestDialog reflects only the new launch.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
