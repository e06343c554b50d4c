/*
 * Dagger module that binds the Context given to its constructor, plus one Gson, one
 * DiskCacheHelper and one FeedParser. All four are @Singleton, so in a component using this module
 * each is obtained once and then reused.
 */
package no.peldero.nyheter.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import no.peldero.nyheter.helpers.DiskCacheHelper;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.json.GsonBuilderConfiguration;

/**
 * Dagger module that provide dependencies for the App.
 */
@Module
public class CoreModule {

    private Context mAppContext;

    public CoreModule(Context context) {
        mAppContext = context;
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return GsonBuilderConfiguration.getInstance();
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return mAppContext;
    }

    @Provides
    @Singleton
    public DiskCacheHelper provideDiskCacheHelper() {
        // Built with new, so Dagger leaves its @Inject members empty until an explicit inject
        // call.
        return new DiskCacheHelper();
    }

    @Provides
    @Singleton
    public FeedParser provideFeedParser() {
        return new FeedParser();
    }
}
