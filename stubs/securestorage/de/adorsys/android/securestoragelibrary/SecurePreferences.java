// Stands in for adorsys' secure-storage-android (de.adorsys.android.securestoragelibrary): values kept in
// the app's private SharedPreferences.
package de.adorsys.android.securestoragelibrary;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class SecurePreferences {
    private SecurePreferences() {
    }

    // The library finds the app on its own (callers pass no Context); the running Application serves here.
    private static SharedPreferences preferences() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("SecurePreferences", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static long getLongValue(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void setValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void setValue(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
