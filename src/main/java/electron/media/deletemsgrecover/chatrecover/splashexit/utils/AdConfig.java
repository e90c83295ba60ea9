/*
 * Shares ad and splash state across the app in two ways: static fields, which last as long as the
 * process, and the "splash_exit" preferences file, which lasts across runs. Reads give "" or false
 * for unset keys, so callers can't tell an unset key from a stored default.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import electron.media.deletemsgrecover.chatrecover.splashexit.model.AppItem;

import java.util.ArrayList;

/**
 * Settings of the splash and exit screens: the values the splash data gives (privacy and account
 * links, the approve flag that gates every ad), the two app lists (empty, never null, at start)
 * and the stored strings and flags.
 */
public class AdConfig {

    public static String privacyUrl;
    public static String accountUrl;
    public static boolean isApproved = false;
    public static ArrayList<AppItem> splashAppList = new ArrayList<>();
    public static ArrayList<AppItem> exitAppList = new ArrayList<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("splash_exit", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but isn't
        // connected is offline too.
        return network != null && network.isConnected();
    }
}
