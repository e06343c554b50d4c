/*
 * Hosts a WebView that shows either a page loaded by the base WebFragment or a URL taken from a
 * "TRACKABLE" argument. It also manages the screen title, uploads from the page, location prompts
 * and back navigation. Titles come from several places: the page, a JavaScript bridge, the
 * trackable and a fixed in-pager title, and setCustomTitle decides which one wins. Each upload
 * request keeps its WebView callback and any camera file Uri in fields until onActivityResult
 * answers it. Each location prompt keeps its origin and callback until onRequestPermissionsResult
 * answers it.
 */
package no.peldero.nyheter.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

import no.peldero.LocationPermissionHelper
import no.peldero.applySafeInsets
import no.peldero.base.ExceptionsReporter
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.skeletonlib.ui.fragments.DocUrlHelper
import no.peldero.nyheter.skeletonlib.ui.fragments.WebFragment
import no.peldero.nyheter.ui.AppWebActivity

open class AppWebFragment : WebFragment() {

    /**
     * First URL this fragment handles. It is set once, by shouldOverrideUrlLoading or
     * handleTrackable, and never cleared here.
     */
    protected var startLink: String? = null
    /**
     * When non-empty, setCustomTitle(String) ignores every title, and setCustomTitle(Int) shows
     * this value instead.
     */
    private var inPagerTitle: String? = null
    /**
     * Last title passed to setLastTitle. updateTitle shows it again on resume.
     */
    private var mLastTitle: String? = null
    private var mTrackable: Trackable? = null
    /**
     * Pending upload callback from the page. It must receive exactly one value, either in
     * onShowFileChooser when a new request replaces it or in onActivityResult, and it is cleared
     * after onActivityResult answers it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Content Uri of the temporary file handed to the camera. onActivityResult returns it when the
     * result intent carries no data string.
     */
    private var mCameraPhotoPath: Uri? = null
    /**
     * Origin and callback saved only while a location permission request is pending.
     */
    private var mGeoLocationRequestOrigin: String? = null
    private var mGeoLocationCallback: GeolocationPermissions.Callback? = null
    /**
     * Lazy, so requireActivity is called on first use rather than before the fragment is attached.
     */
    private val locationPermissionHelper: LocationPermissionHelper by lazy {
        LocationPermissionHelper(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NyheterCore.componentsManager.buildActivityComponent().inject(this)

        inPagerTitle = arguments?.getString("IN_PAGER", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // An empty title is stored, but setCustomTitle and updateTitle ignore empty strings, so
        // nothing is shown until a real title arrives.
        setLastTitle("")
        // Pull-to-refresh is turned off. Refreshing goes through the ibRefresh button, which calls
        // updateModel(true).
        mSwipeRefreshLayout?.isEnabled = false
        // Page scripts reach JsBridge.setTitleByJs under the global name "JsBridge".
        webView.addJavascriptInterface(JsBridge(), "JsBridge")
        root?.findViewById<View>(no.peldero.nyheter.R.id.rlRoot)?.applySafeInsets(true, true, true)
        @Suppress("DEPRECATION")
        webView.settings.allowFileAccess = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress below 100 shows the bar at that value, for example 45 shows it at 45. A
                // value of 100 hides it.
                if (newProgress in 0..99) {
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = newProgress
                } else {
                    mProgressBar.visibility = View.GONE
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                // An earlier request that is still open is answered with null before it is
                // replaced, so no callback is left unanswered.
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = filePathCallback
                val takePictureIntent = tryToCreateCameraIntent()
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                // The camera intent, when one was built, is added as an extra option next to the
                // image picker.
                val intentArray: Array<Intent> = takePictureIntent?.let { arrayOf(it) } ?: arrayOf()

                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
                // The result comes back in onActivityResult under INPUT_FILE_REQUEST_CODE.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)

                // Returning true tells the WebView that this code will deliver the result through
                // filePathCallback.
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Saved state is reset for every prompt and kept only when the permission has to
                // be requested first. If permission is already held, the origin is allowed at once
                // without being remembered (retain = false).
                mGeoLocationRequestOrigin = null
                mGeoLocationCallback = null
                if (!locationPermissionHelper.hasForegroundPermission) {
                    mGeoLocationRequestOrigin = origin
                    mGeoLocationCallback = callback
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
                } else {
                    callback?.invoke(origin, true, false)
                }
            }
        }

        root?.findViewById<View>(net.hartington.R.id.ibRefresh)?.setOnClickListener {
            refreshClick()
        }

        setCanRotate(true)

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        return root
    }

    companion object {
        /**
         * Request codes that let onRequestPermissionsResult and onActivityResult pick out their
         * own results.
         */
        private const val LOCATION_REQUEST_CODE = 1000
        private const val INPUT_FILE_REQUEST_CODE = 1
        private val TAG = AppWebFragment::class.java.simpleName
    }

    /**
     * There are three outcomes. If a camera app resolves, the intent gets a file Uri in
     * EXTRA_OUTPUT and is returned, or null is returned when the file or Uri cannot be created. If
     * the activity is null or no camera app resolves, the bare capture intent is returned without
     * an output Uri.
     */
    fun tryToCreateCameraIntent(): Intent? {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        activity?.let { activity ->
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                } catch (e: IOException) {
                    Log.e(TAG, "Unable to create Image File", e)
                }

                if (photoFile != null) {
                    try {
                        // A FileProvider content Uri lets the camera app write into this app's
                        // file. The authority must match a provider declared for the app.
                        mCameraPhotoPath = FileProvider.getUriForFile(requireActivity(), "net.hartington", photoFile)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPhotoPath)
                        return takePictureIntent
                    } catch (e: Exception) {
                        ExceptionsReporter.reportException(e.stackTraceToString())
                    }
                }
                return null
            }
        }
        return takePictureIntent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mProgressBar.progressDrawable =
            ContextCompat.getDrawable(requireContext(), no.peldero.nyheter.R.drawable.branded_progress)
    }

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(no.peldero.nyheter.R.layout.app_web_rfagment, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // The stored callback gets the saved origin and allows it only if the first grant
            // result is PERMISSION_GRANTED. An empty result, as when the request is cancelled,
            // counts as denied.
            mGeoLocationCallback?.invoke(
                mGeoLocationRequestOrigin,
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED,
                false,
            )
        }
    }

    @Throws(IOException::class)
    private fun createPhotoFile(fileName: String): File {
        // createTempFile makes an empty, uniquely named file: the prefix, then generated
        // characters, then ".jpg". The file goes in the app's external Pictures directory, or the
        // default temp directory when that directory is null.
        val photoFile: File = File.createTempFile(
            fileName,  /* prefix */
            ".jpg",  /* suffix */
            requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        )

        if (!photoFile.exists() && !photoFile.mkdirs()) {
            Log.d("APP_TAG", "failed to create directory")
        }

        // Return the file target for the photo based on filename
        return photoFile
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The name uses the current time down to the second in the default locale. createTempFile
        // keeps two files from the same second apart.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        return createPhotoFile("JPEG_" + timeStamp)
    }

    override fun onStartLinkOpen(url: String?) {
        super.onStartLinkOpen(url)
    }

    /**
     * After each load the document title is applied, then the two asset scripts run.
     * onReceivedTitle runs the same pair.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        setCustomTitle(view.title)
        runJsFromAssets("HidePanels.js")
        runJsFromAssets("TitleFromMeta.js")
    }

    override fun updateModel(forceUpdate: Boolean) {
        if (isAdded) {
            // Because && binds tighter than ||, this loads when nothing has loaded yet, or when
            // forced after data has loaded. An unforced call after data has loaded does nothing.
            if (forceUpdate && isDataWasLoaded() || !isDataWasLoaded()) {
                // A TRACKABLE argument replaces the base class's own loading.
                if (arguments?.containsKey("TRACKABLE") == true) {
                    handleTrackable()
                } else {
                    super.updateModel(forceUpdate)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (startLink == null) {
            startLink = url
        }

        // Document URLs are rewritten by DocUrlHelper and loaded in this same view. Returning true
        // stops the WebView from loading the original. If no rewrite is returned, the original URL
        // is loaded as is.
        return if (DocUrlHelper.shouldOpenDoc(url)) {
            webView.loadUrl(DocUrlHelper.getDocUrl(url) ?: url!!)
            true
        } else {
            super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun handleTrackable() {
        // A loading text is shown first and replaced by the trackable's title when that title is
        // non-empty.
        setLastTitle(no.peldero.nyheter.R.string.core__content_state__loading_page)
        mRlErrMessage.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE
        mTrackable = arguments?.getParcelable("TRACKABLE")
        mTrackable?.let { trackable ->
            if (!TextUtils.isEmpty(trackable.title)) {
                setLastTitle(trackable.title ?: "")
            }
            // Any load in progress is stopped before the trackable's URL replaces it.
            webView.stopLoading()
            var url = trackable.startUrl
            try {
                url = URLDecoder.decode(url, "UTF-8")
                if (startLink == null) {
                    startLink = url
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // The same document rewriting as in shouldOverrideUrlLoading, with the decoded URL as
            // the fallback.
            webView.loadUrl(DocUrlHelper.getDocUrl(url) ?: url!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // The WebView is resumed and paused together with the fragment, and the stored title is
        // shown again on return.
        webView.onResume()
        updateTitle()
    }

    protected open fun updateTitle() {
        val title = mLastTitle
        if (!title.isNullOrEmpty()) {
            setCustomTitle(title)
        }
    }

    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    /**
     * A title can arrive before the load finishes, so the title scripts also run here.
     */
    override fun onReceivedTitle(view: WebView?, title: String) {
        setCustomTitle(title)
        runJsFromAssets("HidePanels.js")
        runJsFromAssets("TitleFromMeta.js")
    }

    override fun startWebActivity(url: String) {
        AppWebActivity.open(requireContext(), url)
    }

    private fun refreshClick() {
        updateModel(true)
    }

    override fun openUrlWithHistory(url: String) {
        webView.loadUrlWithHistory(url)
    }

    private fun setLastTitle(titleRes: Int) {
        val title = getString(titleRes)
        setLastTitle(title)
    }

    open fun setLastTitle(lastTitle: String) {
        mLastTitle = lastTitle
        setCustomTitle(lastTitle)
    }

    /**
     * Title rules, in order: an in-pager title blocks all changes, an empty title is ignored, and
     * a non-empty trackable title always replaces the given one.
     */
    override fun setCustomTitle(title: String?) {
        if (!inPagerTitle.isNullOrEmpty()) {
            return
        }
        if (title.isNullOrEmpty()) {
            return
        }

        //we need to check trackable title
        if (!mTrackable?.title.isNullOrEmpty()) {
            super.setCustomTitle(mTrackable?.title)
        } else {
            super.setCustomTitle(title)
        }
    }

    /**
     * In a pager, the fixed title is sent straight to super, because the String overload would
     * drop it. Otherwise the resource is resolved, and a null activity yields null, which is
     * ignored.
     */
    override fun setCustomTitle(titleRes: Int) {
        if (!inPagerTitle.isNullOrEmpty()) {
            super.setCustomTitle(inPagerTitle)
            return
        }
        setCustomTitle(activity?.getString(titleRes))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are handled here only while an upload callback is pending. All other results go
        // to the base class.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            val results = ArrayList<Uri>()


            if (resultCode == Activity.RESULT_OK) {

                // A camera result written through EXTRA_OUTPUT usually carries no data string, so
                // the stored photo Uri is used. A picker result carries the chosen item's Uri.
                if (data?.dataString == null) {

                    // If there is not data, then we may have taken a photo
                    mCameraPhotoPath?.let {
                        results.add(it)
                    }

                } else {
                    val result: Uri = Uri.parse(data.dataString)
                    results.add(result)
                }
            }

            // A cancelled or failed pick sends an empty array. The callback is then cleared so the
            // next chooser starts fresh.
            mFilePathCallback?.onReceiveValue(results.toTypedArray())
            mFilePathCallback = null
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back steps through the WebView history first. Returning false leaves the back press to the
     * caller.
     */
    override fun onTryBackPress(): Boolean {
        return if (webView.canGoBackOrig()) {
            webView.goBackOrig()
            true
        } else {
            false
        }
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun setTitleByJs(title: String) {
            activity?.runOnUiThread {
                setLastTitle(title)
                updateTitle()
            }
        }
    }
}
