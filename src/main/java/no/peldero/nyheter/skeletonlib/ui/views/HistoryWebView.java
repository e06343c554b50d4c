package no.peldero.nyheter.skeletonlib.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose own back history the web fragments walk through.
 */
public class HistoryWebView extends WebView {

    public HistoryWebView(Context context) {
        super(context);
    }

    public HistoryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the url as a new history entry, so back returns to the page shown now.
     */
    public void loadUrlWithHistory(String url) {
        loadUrl(url);
    }

    /**
     * Passes straight through to WebView's own history check; pair it with goBackOrig.
     */
    public boolean canGoBackOrig() {
        return canGoBack();
    }

    public void goBackOrig() {
        goBack();
    }
}
