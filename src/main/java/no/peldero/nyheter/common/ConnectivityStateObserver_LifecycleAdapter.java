/*
 * Forwards Android lifecycle events to a ConnectivityStateObserver: ON_START runs start, ON_STOP
 * runs stop and ON_DESTROY runs destroy. When a MethodCallsLogger is given, each of these calls
 * must first be approved by name; without a logger they run directly.
 */
package no.peldero.nyheter.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for calling the API from a LifecycleOwner.
 */
public class ConnectivityStateObserver_LifecycleAdapter implements GeneratedAdapter {
    final ConnectivityStateObserver mReceiver;

    ConnectivityStateObserver_LifecycleAdapter(ConnectivityStateObserver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        // The observer has no handler for any-event callbacks, so onAny calls stop here. Each
        // handled event below makes a single call and returns, and unlisted events fall through
        // with no effect.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("start", 1)) {
                mReceiver.start();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                mReceiver.stop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }
    }
}
