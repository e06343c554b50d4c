package no.peldero.nyheter.skeletonlib.ui.fragments;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Documents (pdf, Office files) are not shown by a WebView itself; they open in an online viewer.
 */
public final class DocUrlHelper {

    private static final String VIEWER_URL = "https://docs.google.com/viewer?embedded=true&url=";
    private static final String[] DOC_EXTENSIONS =
            {".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".rtf", ".odt"};

    private DocUrlHelper() {
    }

    public static boolean shouldOpenDoc(@Nullable String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // Only http and https URLs with a path qualify; any other scheme, or a null path, returns
        // false.
        if (path == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // ROOT makes the lowercasing independent of the device locale, so ".PDF" matches ".pdf".
        path = path.toLowerCase(Locale.ROOT);
        for (String extension : DOC_EXTENSIONS) {
            // Only the path is checked, so a query such as ?file=a.pdf does not count.
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the viewer URL for a document URL, else null
     */
    @Nullable
    public static String getDocUrl(@Nullable String url) {
        return shouldOpenDoc(url) ? VIEWER_URL + Uri.encode(url) : null;
    }
}
