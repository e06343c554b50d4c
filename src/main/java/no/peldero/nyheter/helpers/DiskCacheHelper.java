/*
 * Stores a FeedResponse as a JSON file in the app's cache directory and reads it back, one file
 * per feed key. writeFeedToCache serializes with Gson as UTF-8, and loadFeedFromCache reads the
 * same file through FeedParser. A missing or unreadable file logs an error and yields null. The
 * constructor injects its own dependencies, so the fields are ready as soon as construction
 * returns.
 */
package no.peldero.nyheter.helpers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import no.peldero.nyheter.core.NyheterCore;
import no.peldero.nyheter.network.responses.FeedResponse;

public class DiskCacheHelper {
    private static final String TAG = DiskCacheHelper.class.getSimpleName();

    @Inject
    Context mContext;

    @Inject
    Gson mGson;

    @Inject
    FeedParser mFeedParser;

    /**
     * Injection has to finish before either method runs, because both methods read mContext and
     * use the injected Gson or parser.
     */
    public DiskCacheHelper() {
        NyheterCore.getComponentsManager()
                .buildActivityComponent().inject(this);
    }

    public FeedResponse loadFeedFromCache(String feedHash) {
        try {
            String path = mContext.getCacheDir().getAbsolutePath();
            // For a key of "abc" this opens <cacheDir>/abc.json. FileNotFoundException is an
            // IOException, so a cache miss lands in the catch and the method returns null.
            FileInputStream inputStream = new FileInputStream(new File(path + "/" + feedHash + ".json"));
            return mFeedParser.parseFeed(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "error cache loading "+e.getMessage());
        }
        return null;
    }

    public void writeFeedToCache(String feedHash, FeedResponse response) {
        Log.v(TAG,"save cache for "+feedHash);
        try {
            String path = mContext.getCacheDir().getAbsolutePath();
            // The file is opened in overwrite mode, so each save replaces the previous entry for
            // the same key.
            FileOutputStream outputStream = new FileOutputStream(new File(path + "/" + feedHash + ".json"));
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
            mGson.toJson(response,FeedResponse.class, writer);
            // Closing the writer flushes buffered characters to the file; without it the JSON on
            // disk could be truncated.
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "error cache saving "+e.getMessage());
        }
    }
}
