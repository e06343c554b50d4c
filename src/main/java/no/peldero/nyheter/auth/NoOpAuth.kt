/*
 * Implements AuthHelper with every method left empty, so callers can bind activities, log in or
 * out and handle results with no effect; AuthProvider hands out this class.
 */
package no.peldero.nyheter.auth

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class NoOpAuth : AuthHelper {

    override fun init(activity: AppCompatActivity) {
    }

    override fun setAuthView(activity: AppCompatActivity) {
    }

    override fun onAuthViewDestroyed(activity: AppCompatActivity) {
    }

    override fun handleResult(intent: Intent?, requestCode: Int, resultCode: Int) {
    }

    override fun login(eventLabel: String) {
    }

    override fun logout() {
    }

    override fun registerReceiver(context: Context) {
    }

    override fun unregisterReceiver(context: Context) {
    }

    override fun checkSubscription() {
    }
}
