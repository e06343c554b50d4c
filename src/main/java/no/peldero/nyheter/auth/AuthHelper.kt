/*
 * Contract for an authentication back end: an activity is bound with init or setAuthView, then
 * login, logout, result handling, receivers and subscription checks go through it.
 */
package no.peldero.nyheter.auth

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

interface AuthHelper {

    fun init(activity: AppCompatActivity)

    fun setAuthView(activity: AppCompatActivity)

    fun onAuthViewDestroyed(activity: AppCompatActivity)

    fun handleResult(intent: Intent?, requestCode: Int, resultCode: Int)

    fun login(eventLabel: String)

    fun logout()

    fun registerReceiver(context: Context)

    fun unregisterReceiver(context: Context)

    fun checkSubscription()
}
