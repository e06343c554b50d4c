/*
 * Forwards Android lifecycle events to a RecyclerViewItemsVisibilityTracker. ON_RESUME calls its
 * onResume and ON_PAUSE calls its onPause. Every other event, and every call flagged onAny, does
 * nothing. When a MethodCallsLogger is passed, each call runs only if the logger approves it by
 * method name.
 */
package no.peldero.nyheter.bus;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for calling the API from a LifecycleOwner.
 */
public class RecyclerViewItemsVisibilityTracker_LifecycleAdapter implements GeneratedAdapter {
    /**
     * Receives the forwarded calls; set once in the constructor.
     */
    final RecyclerViewItemsVisibilityTracker mReceiver;

    RecyclerViewItemsVisibilityTracker_LifecycleAdapter(RecyclerViewItemsVisibilityTracker receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
    }
}
