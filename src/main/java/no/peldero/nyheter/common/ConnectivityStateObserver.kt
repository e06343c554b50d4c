package no.peldero.nyheter.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * This class observes the system's internet connectivity state and reports the state changes to
 * the given callback while the given [Lifecycle] is started.
 */
class ConnectivityStateObserver(
        val context: Context,
        val lifecycle: Lifecycle,
        val callback: (Boolean) -> Unit) : LifecycleObserver {

    private val intentFilter = IntentFilter()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // A null active network (no connection at all) reports false rather than failing.
            callback(connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true)
        }
    }

    init {
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registering in init means the observer starts receiving lifecycle events as soon as it
        // is constructed; if the lifecycle is already started, the start event is delivered on
        // registration.
        lifecycle.addObserver(this)
    }

    /**
     * Start listening for connectivity changes
     */
    @Suppress("Deprecation")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // Must stay paired with stop: every ON_START registers the same receiver, and each must be
        // unregistered before the next registration.
        context.registerReceiver(receiver, intentFilter)
    }

    /**
     * Stop listening for connectivity changes
     */
    @Suppress("Deprecation")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // Unregistering a receiver that is not registered throws, so this relies on ON_STOP only
        // following a matching ON_START.
        context.unregisterReceiver(receiver)
    }

    /**
     * Stop observing lifecycle
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Removing itself here lets the observer be released with the lifecycle owner.
        lifecycle.removeObserver(this)
    }
}
