/*
 * Runs the community web view inside CommunityActivity and tells it, through FollowableWebView,
 * when the follow button should show: only while the user is on the first page. For full page
 * loads it checks the back-forward list index. For in-page navigation, the page's script calls
 * AngularBridge.onHistoryUrlChanged, which compares the new URL with startLink, the first URL
 * seen. After each page load it runs scripts bundled in assets; ConnectAngularJs.js is the script
 * that connects the page to the bridge.
 */
package no.peldero.nyheter.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.BufferedReader
import java.io.InputStreamReader
import net.hartington.R
import no.peldero.nyheter.ui.FollowableWebView
import no.peldero.nyheter.ui.fragments.AppWebFragment

class CommunityWebFragment : AppWebFragment() {

    private var followableView: FollowableWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Pull-to-refresh is turned off for community pages.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false

        // Exposed to page JavaScript under the name AngularBridge; it is registered before any
        // load, so scripts injected later can call it.
        webView.addJavascriptInterface(AngularBridge(), "AngularBridge")
        // Throws if any other activity hosts the fragment, so followableView is set whenever the
        // view exists.
        followableView = if (activity is CommunityActivity) activity as FollowableWebView else
            throw RuntimeException("${activity?.javaClass?.simpleName} should implement CalendarView")
        return view
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        // The first URL loaded becomes startLink, the reference that onHistoryUrlChanged compares
        // against.
        if (startLink == null) {
            startLink = url
        }

        // Index 0 means there is no earlier history entry, so the button may show; any deeper
        // entry hides it.
        followableView?.showFollowButton(webView.copyBackForwardList().currentIndex == 0)

        return super.shouldOverrideUrlLoading(view, url)
    }

    // Called from the page's JavaScript to report navigation inside the web app
    @Suppress("ClassName")
    private inner class AngularBridge {
        @JavascriptInterface
        @Suppress("unused")
        fun onHistoryUrlChanged(newUrl: String) {
            // JavascriptInterface methods are called off the main thread, so the view update is
            // posted to the UI thread.
            activity?.runOnUiThread {
                if (startLink == null) {
                    startLink = newUrl
                }
                // Shown only when the in-page route matches the start URL; for example, moving to
                // another route hides the button, and returning to startLink shows it again.
                followableView?.showFollowButton(newUrl == startLink)
            }
        }

        @JavascriptInterface
        @Suppress("unused")
        fun hideFollowButton() {
            activity?.runOnUiThread {
                followableView?.showFollowButton(false)
            }
        }
    }

    private fun injectObserver() {
        runJsFromAssets("ConnectAngularJs.js")
    }

    override fun onPageFinished(view: WebView, url: String?) {
        runJsFromAssets("TitleFromMeta.js")
        runJsFromAssets("HidePanels.js")

        customTitle = view.title
        injectObserver()
        followableView?.showFollowButton(webView.copyBackForwardList().currentIndex == 0)
    }

    override fun runJsFromAssets(jsName: String?) {
        // A null name or a detached fragment does nothing. Otherwise the asset is read whole as
        // UTF-8 and evaluated, and the result is ignored.
        jsName?.let { name ->
            context?.assets?.open(name)?.use { inputStream ->
                val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                val result = reader.use { it.readText() }
                webView.evaluateJavascript(result) {}
            }
        }
    }

    override fun onTryBackPress(): Boolean {
        // Back is handled inside the web view while it has history, and the button is rechecked
        // against the new index. Returning false leaves the back press to the activity.
        return if (webView.canGoBackOrig()) {
            webView.goBackOrig()
            followableView?.showFollowButton(webView.copyBackForwardList().currentIndex == 0)
            true
        } else false
    }

    override fun onFinishLinkOpen(url: String?) {
        super.onFinishLinkOpen(url)

        // Recomputed after the base class finishes opening a link, since the history index may
        // have changed.
        followableView?.showFollowButton(webView.copyBackForwardList().currentIndex == 0)
    }

    companion object {
        const val TAG = "FOLLOW_BUTTON_HIDE"
    }
}
