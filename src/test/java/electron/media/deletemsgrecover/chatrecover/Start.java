/*
 * Runs the app once from start to finish and prints the visible text of its launcher screen, for a
 * person to read rather than to assert on. The launcher class is resolved from the manifest at run
 * time instead of being named, and the wait stops as soon as the grid has one child.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppListServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on its host here, Robolectric: MyApplication, then the manifest's launcher
 * activity, resumed, with the app-list stand-in server running and SecureKeys' API settings
 * pointing at it. It delivers the connectivity broadcast as the system would, lets the main looper
 * run until the lists arrive and prints what the screen shows. Not part of the default test run:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(0, Paths.get("stubs/applists"));
        String address = server.start();
        System.setProperty("securekeys.api_splash", address + "/splash");
        System.setProperty("securekeys.api_exit", address + "/exit");
        System.setProperty("securekeys.app_id", "chatrecover");

        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException at once if the manifest's launcher is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();
        // The default connected network is left as it is, so the broadcast alone prompts the
        // screen to fetch.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView grid = screen.findViewById(R.id.rvSpalshAppList);
        // Waits only for the first item, so later items may not be shown yet when the text is
        // printed.
        TestSupport.waitFor(() -> grid.getChildCount() > 0);

        System.out.println(app.getString(R.string.app_name) + " (" + type.getSimpleName() + ") shows:");
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints non-empty TextView text in layout order. A view
     * that is not VISIBLE is skipped together with all its children, so text inside hidden
     * containers never prints.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
