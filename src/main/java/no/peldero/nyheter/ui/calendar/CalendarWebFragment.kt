/*
 * Shows the calendar in a web view and reports the page's navigation to the host activity.
 * onCreateView registers a JavaScript bridge that the page calls on each history URL change. The
 * first URL reported becomes the start link, and the host is told whether the current URL matches
 * it. Back presses first step back through the web view's history.
 */
package no.peldero.nyheter.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import no.peldero.nyheter.ui.FollowableWebView
import no.peldero.nyheter.ui.fragments.AppWebFragment

class CalendarWebFragment : AppWebFragment() {

    private var mCalendarView: FollowableWebView? = null
    private var mStartLink: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        webView.addJavascriptInterface(AngularBridge(), "AngularBridge")

        val hostActivity = activity
        // The host must implement FollowableWebView, or view creation fails with a
        // RuntimeException.
        if (hostActivity is FollowableWebView) {
            mCalendarView = hostActivity
        } else {
            throw RuntimeException("${hostActivity?.javaClass?.simpleName} should implement CalendarView")
        }

        return view

    }

    /**
     * Returns true only when the web view used the back press to go back a page.
     */
    override fun onTryBackPress(): Boolean {
        var retValue = false
        if (webView.canGoBackOrig()) {
            webView.goBackOrig()
            retValue = true
        }
        return retValue

    }

    private inner class AngularBridge {

        @JavascriptInterface
        fun onHistoryUrlChanged(newUrl: String) {
            // JavaScript interface methods run off the main thread, so the state and UI update is
            // posted to it. If the fragment is detached, activity is null and the update is
            // dropped.
            activity?.runOnUiThread {
                if (mStartLink == null) {
                    mStartLink = newUrl
                }
                mCalendarView?.showFollowButton(newUrl == mStartLink)
            }
        }
    }
}
