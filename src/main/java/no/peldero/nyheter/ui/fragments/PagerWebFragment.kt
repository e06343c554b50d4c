/*
 * Hosts a WebView page and manages four things around it: its title, image uploads, geolocation
 * prompts and loading a Trackable passed in the arguments. onCreateView sets up the WebView, the
 * JsBridge and a WebChromeClient. updateModel and setUserVisibleHint route "TRACKABLE" arguments
 * to handleTrackable, which decodes the start URL and loads it. File chooser and geolocation
 * requests store their WebView callbacks in fields until onActivityResult or
 * onRequestPermissionsResult answers them. Every title passes through setLastTitle and
 * setCustomTitle, which do nothing for string titles inside a pager and prefer the trackable's own
 * title.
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
import no.peldero.nyheter.R
import no.peldero.nyheter.pojo.Trackable
import no.peldero.nyheter.skeletonlib.ui.fragments.DocUrlHelper
import no.peldero.nyheter.skeletonlib.ui.fragments.WebFragment
import no.peldero.nyheter.ui.AppWebActivity

open class PagerWebFragment : WebFragment() {
    /**
     * Read from the "IN_PAGER" argument. When non-empty, setCustomTitle(String) returns without
     * changing anything, and setCustomTitle(Int) shows this value instead.
     */
    private var inPagerTitle: String? = null
    /**
     * Content URI that the camera intent writes its photo to. onActivityResult returns it when the
     * result carries no data string.
     */
    private var mCameraPhotoPath: Uri? = null
    /**
     * WebView upload callback waiting for an answer. It is resolved and cleared in
     * onActivityResult, or sent null when a newer chooser request replaces it.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri?>?>? = null
    /**
     * Origin and callback saved while the location permission request is open, for use in
     * onRequestPermissionsResult.
     */
    private var mGeoLocationRequestOrigin: String? = null
    private var mGeoLocationCallback: GeolocationPermissions.Callback? = null
    /**
     * Lazy, because requireActivity throws if it runs before the fragment is attached.
     */
    private val locationPermissionHelper: LocationPermissionHelper by lazy {
        LocationPermissionHelper(requireActivity())
    }

    /**
     * Set only by handleTrackable. Once its title is non-empty, that title replaces every title
     * passed to setCustomTitle(String).
     */
    private var mTrackable: Trackable? = null
    /**
     * Re-applied by updateTitle on resume and after JS title changes.
     */
    private var mLastTitle: String? = null
    /**
     * Keeps only the first URL seen, whether it comes from navigation or from the decoded
     * trackable link.
     */
    private var startLink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inPagerTitle = arguments?.getString("IN_PAGER", null)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        // An empty title clears mLastTitle, so updateTitle skips until a real title arrives;
        // setCustomTitle ignores the empty string.
        setLastTitle("")

        // Pull-to-refresh is off; the ibRefresh button below refreshes instead.
        mSwipeRefreshLayout?.isEnabled = false
        // Page scripts can call JsBridge.setTitleByJs to push a title into the fragment.
        webView.addJavascriptInterface(JsBridge(), "JsBridge")
        rootView.applySafeInsets(paddingTop = true, paddingBottom = true, paddingRight = true)

        webView.settings.allowFileAccess = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // Values from 0 to 99 show the bar at that value, for example 42. A value of 100
                // or out of range hides it.
                if (newProgress < 0 || newProgress > 99) {
                    mProgressBar.visibility = View.GONE
                } else {
                    mProgressBar.visibility = View.VISIBLE
                    mProgressBar.progress = newProgress
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri?>?>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Callback
                mFilePathCallback?.onReceiveValue(null)
                // Any earlier pending callback is answered with null before it is replaced, so the
                // WebView is not left waiting on it.
                mFilePathCallback = filePathCallback

                val takePictureIntent = tryToCreateCameraIntent()

                // File browser
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"

                // The camera is offered as an extra choice next to the gallery picker only when
                // tryToCreateCameraIntent returned one.
                val intentArray = if (takePictureIntent != null) arrayOf(takePictureIntent) else arrayOf<Intent>()
                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
                // Returning true promises the WebView that mFilePathCallback will be called. That
                // call happens in onActivityResult.
                startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Pending state is cleared first, so a prompt that is answered immediately leaves
                // nothing stale behind.
                mGeoLocationRequestOrigin = null
                mGeoLocationCallback = null
                if (!locationPermissionHelper.hasForegroundPermission) {
                    mGeoLocationRequestOrigin = origin
                    mGeoLocationCallback = callback
                    // The answer arrives in onRequestPermissionsResult.
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LocationPermissionHelper.IN_WEB_GEOLOCATION_REQUEST)
                } else {
                    // Passing retain=false means the grant is not remembered, so the WebView asks
                    // again on later requests.
                    callback?.invoke(origin, true, false)
                }
            }
        }

        // The refresh button forces a reload through updateModel(true).
        view?.findViewById<View>(net.hartington.R.id.ibRefresh)?.setOnClickListener { refreshClick() }

        setCanRotate(true)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        return view
    }

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.app_web_rfagment, container, false)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            LocationPermissionHelper.IN_WEB_GEOLOCATION_REQUEST -> {
                // An empty grantResults array, as from an interrupted request, counts as denied.
                val result = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                mGeoLocationCallback?.invoke(mGeoLocationRequestOrigin, result, false)
            }
        }

    }

    /**
     * There are three outcomes. If a camera activity resolves and the file and URI are created,
     * the intent carries EXTRA_OUTPUT. If the file or URI step fails, it returns null. If no
     * activity or no camera handler exists, it returns the plain intent with no output target.
     */
    fun tryToCreateCameraIntent(): Intent? {
        // Create camera intent
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Ensure that there's a camera activity to handle the intent
        if (activity != null && takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Log.e(TAG, "Unable to create Image File", ex)
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                try {
                    // FileProvider.getUriForFile throws when the authority or path has no matching
                    // provider configuration. Such exceptions are reported here and end in a null
                    // return.
                    mCameraPhotoPath = FileProvider.getUriForFile(
                        requireActivity(),
                        "net.hartington",
                        photoFile
                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPhotoPath)
                    return takePictureIntent
                } catch (e: Exception) {
                    ExceptionsReporter.reportException(e.stackTraceToString())
                }
            }
            return null
        }
        return takePictureIntent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mProgressBar.progressDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.branded_progress)
    }

    private fun createPhotoFile(fileName: String): File {
        // File.createTempFile adds random characters between the prefix and ".jpg" and creates the
        // file in the app's external Pictures directory.
        val photoFile = File.createTempFile(
            fileName,
            ".jpg",
            requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        if (!photoFile.exists() && !photoFile.mkdirs()) {
            Log.d("APP_TAG", "failed to create directory")
        }
        return photoFile
    }


    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_$timeStamp"
        return createPhotoFile(imageFileName)
    }

    override fun onStartLinkOpen(url: String?) {
        super.onStartLinkOpen(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        setCustomTitle(view.title)
        // The same scripts also run from onReceivedTitle, so they can run more than once per page.
        runJsFromAssets("HidePanels.js")
        runJsFromAssets("TitleFromMeta.js")
    }

    override fun updateModel(forceUpdate: Boolean) {
        // Loads only when the fragment is added and resumed. If nothing has loaded yet, it loads
        // whatever forceUpdate is. After a load, only forceUpdate=true, as from the refresh
        // button, loads again.
        if (isAdded && isResumed && (forceUpdate && isDataWasLoaded || !isDataWasLoaded)) {
            if (arguments?.containsKey("TRACKABLE") == true) {
                handleTrackable()
            } else {
                super.updateModel(forceUpdate)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (startLink == null) {
            startLink = url
        }
        // Matching document URLs are loaded through DocUrlHelper.getDocUrl, or unchanged if that
        // returns null. Returning true stops the WebView's own navigation.
        if (DocUrlHelper.shouldOpenDoc(url)) {
            webView.loadUrl(DocUrlHelper.getDocUrl(url) ?: url!!)
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    private fun handleTrackable() {
        // The loading text shows as the title until the trackable's title, if any, replaces it.
        setLastTitle(R.string.loading)
        mRlErrMessage.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE

        mTrackable = arguments?.getParcelable("TRACKABLE")

        if (mTrackable != null) {
            if (!TextUtils.isEmpty(mTrackable!!.title)) {
                setLastTitle(mTrackable!!.title ?: "")
            }

            // Any page still loading is stopped before the trackable's URL starts.
            webView.stopLoading()

            // Decode the start url before loading it
            var link = mTrackable!!.startUrl
            try {
                // The link is decoded once. If decoding throws, the undecoded link is loaded.
                link = URLDecoder.decode(link, "UTF-8")
                if (startLink == null) {
                    startLink = link
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            webView.loadUrl(DocUrlHelper.getDocUrl(link) ?: link!!)
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()

        // Restores the last known title each time the fragment becomes active.
        updateTitle()
    }

    protected open fun updateTitle() {
        if (!mLastTitle.isNullOrEmpty())
            setCustomTitle(mLastTitle)
    }

    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    override fun onReceivedTitle(view: WebView?, title: String) {
        // Runs the same asset scripts as onPageFinished whenever the page reports a title.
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

    private inner class JsBridge {
        @JavascriptInterface
        fun setTitleByJs(title: String) {
            // JavascriptInterface methods run off the UI thread, so the title change is posted to
            // it. Nothing happens once the fragment is detached.
            if (this@PagerWebFragment.activity != null) {
                activity?.runOnUiThread {
                    setLastTitle(title)
                    updateTitle()
                }
            }
        }
    }

    override fun openUrlWithHistory(url: String) {
        webView.loadUrlWithHistory(url)
    }

    private fun setLastTitle(titleRes: Int) {
        setLastTitle(getString(titleRes))
    }


    open fun setLastTitle(lastTitle: String) {
        mLastTitle = lastTitle
        setCustomTitle(lastTitle)
    }

    // Inside a pager the title is left alone; a trackable's own title wins over the page title
    override fun setCustomTitle(title: String?) {
        if (!inPagerTitle.isNullOrEmpty()) return
        if (title.isNullOrEmpty()) return

        // For example, with a trackable titled "A", a page title "B" still shows "A".
        if (!mTrackable?.title.isNullOrEmpty()) {
            super.setCustomTitle(mTrackable!!.title)
        } else {
            super.setCustomTitle(title)
        }
    }

    override fun setCustomTitle(titleRes: Int) {
        // Unlike the String overload, this one shows the pager title instead of returning
        // silently.
        if (!inPagerTitle.isNullOrEmpty()) {
            super.setCustomTitle(inPagerTitle)
            return
        }

        // If the fragment is detached, this passes null, and the String overload then returns
        // early.
        setCustomTitle(activity?.getString(titleRes))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes, or with no pending upload, go to the base class.
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        var results: ArrayList<Uri?> = ArrayList()
        if (resultCode == Activity.RESULT_OK) {
            // A camera capture writes to EXTRA_OUTPUT and returns no data string, so the stored
            // photo URI is used. A gallery pick returns its URI in dataString. A cancel delivers
            // an empty array.
            if (data?.dataString == null) {
                if (mCameraPhotoPath != null) {
                    results.add(mCameraPhotoPath)
                }
            } else {
                val uri = Uri.parse(data?.dataString)
                results.add(uri)
            }
        }
        mFilePathCallback?.onReceiveValue(results.toTypedArray())
        // Cleared so the next chooser request does not send null to a callback that is already
        // answered.
        mFilePathCallback = null
    }

    override fun onTryBackPress(): Boolean {
        var handled = false
        // Back is consumed only when the WebView has history. Otherwise false lets the host handle
        // it.
        if (webView.canGoBackOrig()) {
            webView.goBackOrig()
            handled = true
        }
        return handled
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads the trackable when a pager page first becomes visible, since updateModel may have
        // skipped it while the page was hidden.
        if (isVisible && isVisibleToUser && isResumed && !isDataWasLoaded) {
            if (arguments?.containsKey("TRACKABLE") == true) {
                handleTrackable()
            }
        }
    }

    companion object {
        private val TAG = PagerWebFragment::class.java.simpleName
        /**
         * Matches the chooser result in onActivityResult with the request started in
         * onShowFileChooser.
         */
        private const val INPUT_FILE_REQUEST_CODE: Int = 1
    }
}
