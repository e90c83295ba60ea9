/*
 * Static get and put helpers over the private SharedPreferences file "DATO", plus a capitalize
 * helper. Getters return the given default when the key is absent; putters write with commit,
 * blocking until stored.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static int getIntPref(String key, int defaultValue, Context context) {

        // Throws ClassCastException if the key holds a value of another type.
        return context.getSharedPreferences("DATO", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    static String capitalize(String text) {

        // "ab" becomes "Ab"; one or zero characters go through toUpperCase, so "a" becomes "A" and
        // an empty string stays empty.
        if (text.length() > 1) {
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        }

        return text.toUpperCase();
    }

    static String getStringPref(String key, String defaultValue, Context context) {

        return context.getSharedPreferences("DATO", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue, Context context) {

        return context.getSharedPreferences("DATO", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    static void putIntPref(String key, int value, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences("DATO", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    static void putStringPref(String key, String value, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences("DATO", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    static void putBooleanPref(String key, boolean value, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences("DATO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
