/*
 * Hosts a WebView and tracks how each page load goes. onPageStarted clears the failure flag and
 * shows progress, and a main-frame error sets the flag and shows the error view. onPageFinished
 * records whether the load succeeded and stops the progress bar and the refresh spinner. That
 * success flag decides how shouldOverrideUrlLoading treats links to other hosts. The base
 * updateModel loads nothing, so pull to refresh and each resume load a page only through a
 * subclass's override. A back press first steps back through the web view's history, and only then
 * goes to the host.
 */
package no.peldero.nyheter.skeletonlib.ui.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.hartington.R;
import no.peldero.nyheter.skeletonlib.ui.views.HistoryWebView;

/**
 * A web view with progress, an error view with refresh and pull to refresh; subclasses load the page
 * and set the web view's chrome client. Links to the same site load in place; once a page has loaded, links to other sites go to
 * startWebActivity and other schemes (mailto:, tel:...) to the system.
 */
public class WebFragment extends BaseFragment {

    private static final String TAG = "WebFragment";

    protected HistoryWebView webView;
    protected ProgressBar mProgressBar;
    @Nullable
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mRlErrMessage;
    protected View rootView;
    /**
     * True once the latest page has finished with no main-frame error, and false again after a
     * load that fails.
     */
    private boolean mDataWasLoaded;
    private boolean mLoadFailed;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.app_web_rfagment, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base onCreateView returns inflateLayout's view, so a subclass that overrides
        // inflateLayout needs a layout with these ids. webView must be found because its settings
        // are read next. swipeRefreshLayout may be absent.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        webView = rootView.findViewById(R.id.webView);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mRlErrMessage = rootView.findViewById(R.id.rlErrMessage);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebFragment.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onStartLinkOpen(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onFinishLinkOpen(url);
                WebFragment.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors count. A failed image or script leaves the page marked as
                // loaded.
                if (request.isForMainFrame()) {
                    mLoadFailed = true;
                    mRlErrMessage.setVisibility(View.VISIBLE);
                }
            }
        });
        if (mSwipeRefreshLayout != null) {
            // A pull asks for a forced load. The spinner stops in onFinishLinkOpen when the next
            // page finishes.
            mSwipeRefreshLayout.setOnRefreshListener(() -> updateModel(true));
        }
        return rootView;
    }

    @Override
    public void updateModel(boolean forceUpdate) {
    }

    public boolean isDataWasLoaded() {
        return mDataWasLoaded;
    }

    public void onStartLinkOpen(@Nullable String url) {
        mLoadFailed = false;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void onFinishLinkOpen(@Nullable String url) {
        // Reads the flag that onReceivedError may have set between start and finish.
        mDataWasLoaded = !mLoadFailed;
        mProgressBar.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onPageFinished(WebView view, @Nullable String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, @Nullable String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // URIs that are not http or https never load in the WebView: they go to the system, and
        // returning true cancels the load.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            openInSystem(uri);
            return true;
        }
        String current = view != null ? view.getUrl() : null;
        if (mDataWasLoaded && current != null && uri.getHost() != null
                && !uri.getHost().equalsIgnoreCase(Uri.parse(current).getHost())) {
            startWebActivity(url);
            return true;
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    /**
     * Opens a link that leaves this page's site; here in the system browser.
     */
    public void startWebActivity(String url) {
        openInSystem(Uri.parse(url));
    }

    public void openUrlWithHistory(String url) {
        webView.loadUrlWithHistory(url);
    }

    public void runJsFromAssets(@Nullable String jsName) {
        if (jsName == null || getContext() == null) {
            return;
        }
        // The whole asset is read before it is decoded, so a UTF-8 character split across two
        // 4096-byte reads still decodes whole. The script runs in the current page and its result
        // is dropped. A missing asset is only logged.
        try (InputStream in = getContext().getAssets().open(jsName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            webView.evaluateJavascript(new String(out.toByteArray(), StandardCharsets.UTF_8), null);
        } catch (IOException e) {
            Log.e(TAG, "Unable to read " + jsName, e);
        }
    }

    public void setCanRotate(boolean canRotate) {
        Activity activity = getActivity();
        if (activity != null) {
            // UNSPECIFIED lets the system pick the orientation; otherwise the screen stays in
            // portrait.
            activity.setRequestedOrientation(canRotate
                    ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean hasBackStack() {
        // webView is null before onCreateView, and then there is no history to report.
        return webView != null && webView.canGoBackOrig();
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public boolean onTryBackPress() {
        // Consumes the press only while the web view can go back; otherwise the host handles it.
        if (webView != null && webView.canGoBackOrig()) {
            webView.goBackOrig();
            return true;
        }
        return false;
    }

    private void openInSystem(Uri uri) {
        // A URI that no app can open, such as tel: on a device without a dialer, is only logged,
        // and the link stays consumed.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app for " + uri, e);
        }
    }
}
