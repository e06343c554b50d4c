/*
 * Runs the same shared checks against both WebFragment kinds, AppWebFragment and PagerWebFragment.
 * show gives the fragment a Trackable for the page URL, adds it to a bare AppCompatActivity and
 * returns its WebView, whose chrome and page clients are then called by hand. One check covers
 * progress, the error panel with refresh, and a title set from JavaScript. Another covers the file
 * chooser with a camera option and the geolocation prompt with its permission request. A further
 * test opens both fragments from MainActivity's menu entries against StandInApi.shared.
 */
package no.peldero.nyheter.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import net.hartington.R
import no.peldero.nyheter.core.CoreConstants
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.skeletonlib.ui.fragments.WebFragment
import no.peldero.nyheter.ui.MainActivity
import no.peldero.nyheter.ui.tapText
import no.peldero.standin.StandInApi
import no.peldero.userprofile.env.EnvironmentRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebFragmentsTest {
    /**
     * show adds into android.R.id.content and looks up R.id.webView from this host, so each test
     * shows only one fragment in it.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val url = "https://example.org/page"

    private fun show(fragment: WebFragment): WebView {
        // The arguments are set before the transaction, so the fragment has its URL when it
        // starts.
        fragment.updateArgs(bundleOf(CoreConstants.TRACKABLE to Trackable.getInstance(url)))
        // commitNow runs the transaction at once, so the fragment's view and WebView exist when it
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host.findViewById<WebView>(R.id.webView)!!
    }

    private fun visible(id: Int) = host.findViewById<View>(id).visibility == View.VISIBLE

    private fun loadsWithProgressErrorRefreshAndJsTitle(fragment: WebFragment) {
        val webView = show(fragment)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val chrome = shadowOf(webView).webChromeClient
        // At 40 the progress bar shows, and at 100 it hides.
        chrome.onProgressChanged(webView, 40)
        assertTrue(visible(R.id.progressBar))
        chrome.onProgressChanged(webView, 100)
        assertTrue(!visible(R.id.progressBar))

        val client = shadowOf(webView).webViewClient
        val broken = "https://example.org/broken"
        webView.loadUrl(broken) // the page moves on (the shadow records it as the last load)
        client.onPageStarted(webView, broken, null)
        // Only a main-frame request is built and the error argument is null. Error, then page
        // finish, must show the error panel.
        client.onReceivedError(webView, mainFrame(broken), null)
        client.onPageFinished(webView, broken)
        assertTrue(visible(R.id.rlErrMessage))
        // Refresh hides the panel, shows progress and loads the start URL again, not the broken
        // one.
        host.findViewById<View>(R.id.ibRefresh).performClick()
        assertTrue(!visible(R.id.rlErrMessage))
        assertTrue(visible(R.id.progressBar))
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        val bridge = shadowOf(webView).getJavascriptInterface("JsBridge")
        // setTitleByJs is reached by reflection through the JsBridge object, as the page's script
        // would call it. It must set the host activity title.
        bridge.javaClass.getMethod("setTitleByJs", String::class.java).apply { isAccessible = true }.invoke(bridge, "Title from meta")
        assertEquals("Title from meta", host.title.toString())
    }

    @Test
    fun appWebFragmentLoadsShowsProgressRecoversFromAnErrorAndTakesTheJsTitle() =
        loadsWithProgressErrorRefreshAndJsTitle(AppWebFragment())

    @Test
    fun pagerWebFragmentLoadsShowsProgressRecoversFromAnErrorAndTakesTheJsTitle() =
        loadsWithProgressErrorRefreshAndJsTitle(PagerWebFragment())

    @Test
    fun urlAndPagerMenuItemsShowTheirWebFragmentsInTheMainScreen() {
        val api = StandInApi.shared
        EnvironmentRepository.endpointUrl = api.baseUrl
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each Triple is the menu text, the page path under the API base URL, and the fragment
        // class. For example, Tips oss must load baseUrl + "pages/tips" in an AppWebFragment.
        for ((entry, page, type) in listOf(Triple("Tips oss", "tips", AppWebFragment::class.java), Triple("Magasin", "magasin", PagerWebFragment::class.java))) {
            tapText(main, entry)
            // Idling lets the fragment transaction started by the tap finish before the container
            // is inspected.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(type, main.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
            // The search starts from the container, so only the WebView of the shown fragment is
            // found.
            val webView = main.findViewById<View>(R.id.container).findViewById<WebView>(R.id.webView)
            assertEquals(api.baseUrl + "pages/" + page, shadowOf(webView).lastLoadedUrl)
            // The activity title is expected to become the menu entry text.
            assertEquals(entry, main.title.toString())
        }
    }

    private fun offersFilesAndCameraAndAnswersGeolocation(fragment: WebFragment) {
        // FileProvider caches its roots statically: drop those of an earlier test's files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Registering an activity for ACTION_IMAGE_CAPTURE makes a camera resolvable, so the
        // chooser carries one camera intent as its initial intent.
        shadowOf(host.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "cam"; name = "Cam" } })
        val webView = show(fragment)
        val chrome = shadowOf(webView).webChromeClient
        val chosen = mutableListOf<List<Uri>?>()
        // Each callback call appends the delivered list, or null, so chosen.last() is the latest
        // answer.
        val files = ValueCallback<Array<Uri>> { chosen += it?.toList() }

        assertTrue(chrome.onShowFileChooser(webView, files, params))
        val chooser = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals("image/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.type)
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera writes to a FileProvider URI under the net.hartington authority.
        assertEquals("net.hartington", photo.authority)
        // A result with data delivers that data URI to the callback.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
        assertEquals(listOf(Uri.parse("content://files/1")), chosen.last())
        chrome.onShowFileChooser(webView, files, params)
        val again = shadowOf(host).nextStartedActivityForResult.intent
        val photo2 = (again.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // A result with no data must deliver the camera output URI of this second chooser instead.
        shadowOf(host).receiveResult(again, Activity.RESULT_OK, null)
        assertEquals(listOf(photo2), chosen.last())

        val answers = mutableListOf<Pair<String?, Boolean>>()
        // Two true answers for the origin are expected in all, one per prompt, once the permission
        // is granted and its result is passed to the host.
        chrome.onGeolocationPermissionsShowPrompt("https://example.org/") { origin, allow, _ -> answers += origin to allow }
        val request = shadowOf(host).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // The grant is recorded on the application so that permission checks made after this point
        // see it.
        shadowOf(host.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        chrome.onGeolocationPermissionsShowPrompt("https://example.org/") { origin, allow, _ -> answers += origin to allow }
        assertEquals(listOf("https://example.org/" to true, "https://example.org/" to true), answers)
    }

    @Test
    fun appWebFragmentOffersFilesAndCameraAndAnswersGeolocation() = offersFilesAndCameraAndAnswersGeolocation(AppWebFragment())

    @Test
    fun pagerWebFragmentOffersFilesAndCameraAndAnswersGeolocation() = offersFilesAndCameraAndAnswersGeolocation(PagerWebFragment())

    private val params = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    /**
     * A main-frame GET for url, so that onReceivedError treats the failure as one of the page
     * itself.
     */
    private fun mainFrame(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
