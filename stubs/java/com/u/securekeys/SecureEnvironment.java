// Stand-in for SecureKeys: its values are the app's hidden strings, which stay hidden. a(key) hands
// back the value set for that key on this machine (system property "securekeys.<key>"), else the
// key's own name. It decodes nothing.
package com.u.securekeys;

public final class SecureEnvironment {

    private SecureEnvironment() {
    }

    public static String a(String key) {
        return System.getProperty("securekeys." + key, key);
    }
}
