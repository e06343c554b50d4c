package no.peldero.nyheter.core;

import android.os.Handler;
import android.widget.Toast;

import no.peldero.nyheter.NyheterApp;

/**
 * Helper class for showing simple notifications to user via Toast.
 */

public class NotifyHelper {
    public static void showNotification(int messageRsc) {
        // The message is resolved against the application context, not an activity.
        showNotification(NyheterApp.getInstance().getString(messageRsc));
    }

    /**
     * Safe to call from any thread, because the toast is posted to the main looper.
     */
    public static void showNotification(final String message) {
        // Running on main UI thread
        new Handler(NyheterApp.getInstance().getMainLooper())
                .post(
                        () -> Toast.makeText(NyheterApp.getInstance(), message, Toast.LENGTH_SHORT).show());
    }
}
