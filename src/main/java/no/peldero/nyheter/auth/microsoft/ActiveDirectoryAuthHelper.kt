/*
 * Signs users in through a separate login activity and keeps the signed-in flag in AuthRepository.
 * setAuthView, also reached through init, must run first: it stores the activity, which must
 * implement AuthView, and without it login and logout do nothing while handleResult fails on its
 * cast. handleResult forwards the login activity's result to that AuthView, and logout wipes web
 * data before restarting the main screen.
 */
package no.peldero.nyheter.auth.microsoft

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebStorage
import androidx.appcompat.app.AppCompatActivity
import no.peldero.nyheter.auth.AuthHelper
import no.peldero.nyheter.auth.AuthView
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.auth.microsoft.LoginActivity
import org.jetbrains.anko.internals.AnkoInternals

class ActiveDirectoryAuthHelper : AuthHelper {
    var repo: AuthRepository? = null
    var activity: AppCompatActivity? = null

    companion object {
        const val ACTIVE_DIRECTORY_LOGIN_REQUEST_CODE = 1000
    }

    override fun onAuthViewDestroyed(activity: AppCompatActivity) {
        // Only the bound activity is released; a destroy call from another activity keeps the
        // current binding.
        if (this.activity == activity) {
            unregisterReceiver(activity)
            this.activity = null
        }
    }

    override fun init(activity: AppCompatActivity) {
        setAuthView(activity)
    }

    override fun login(eventLabel: String) {
        activity?.also {
            // The request code lets handleResult pick out this login's result among others the
            // activity receives.
            AnkoInternals.internalStartActivityForResult(it, LoginActivity::class.java, ACTIVE_DIRECTORY_LOGIN_REQUEST_CODE, arrayOf())
        }
    }

    override fun logout() {
        activity?.apply {
            WebStorage.getInstance().deleteAllData()
            // The auth flag is cleared and the app restarted only once cookie removal finishes, in
            // its callback; the flags start MainActivity in a fresh task.
            CookieManager.getInstance().removeAllCookies {
                repo?.setAuthorized(false)
                Log.d("Cookies", "Cleaned up $it")
                val restartIntent = Intent(this, MainActivity::class.java)
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(restartIntent)
            }
        }
    }

    override fun handleResult(intent: Intent?, requestCode: Int, resultCode: Int) {
        if (requestCode == ACTIVE_DIRECTORY_LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                (activity as AuthView).onLogin()
            } else {
                (activity as AuthView).onError("Something went wrong")
            }
        }
    }


    override fun setAuthView(activity: AppCompatActivity) {
        // Rejected here so the casts in handleResult hold.
        if (activity !is AuthView) {
            throw IllegalArgumentException("Activity should implement AuthView")
        }
        this.activity = activity
        repo = AuthRepository
    }

    override fun checkSubscription() {
    }

    override fun registerReceiver(context: Context) {
    }

    override fun unregisterReceiver(context: Context) {
    }
}
