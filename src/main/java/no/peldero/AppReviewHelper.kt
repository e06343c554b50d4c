/*
 * Opens the store listing of the running app by its package name, using the market scheme first
 * and a web address when nothing handles that.
 */
package no.peldero

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppReviewHelper {
    private const val APP_PATH = "market://details?id="
    private const val WEB_PATH = "http://play.google.com/store/apps/details?id="

    fun openAppPageForReview(context: Context) {
        val uri = Uri.parse("${APP_PATH}${context.packageName}")
        // These flags put the store page in its own document task and keep it out of the history
        // once the user leaves it.
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val uriFallback = Uri.parse("$WEB_PATH${context.packageName}")
            context.startActivity(Intent(Intent.ACTION_VIEW, uriFallback))
        }
    }
}
