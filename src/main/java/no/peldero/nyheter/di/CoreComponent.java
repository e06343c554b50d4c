/*
 * The root singleton Dagger component, built from NetworkModule, CoreModule and ViewModule. Its
 * provision methods are all that dependent components such as ActivityComponent and AppComponent
 * can reach. It hands out the shared Gson, app Context, disk cache helper, feed parser, network
 * APIs, AuthHelper and two named Rx schedulers. Its inject methods fill @Inject members of the
 * app, the adapter, the activities, the menu loader and the messaging service.
 */
package no.peldero.nyheter.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import no.peldero.nyheter.NyheterApp;
import no.peldero.nyheter.adapters.NewsAdapter;
import no.peldero.nyheter.auth.AuthHelper;
import no.peldero.nyheter.helpers.DiskCacheHelper;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.network.ApiInterface;
import no.peldero.nyheter.network.INetworkApi;
import no.peldero.nyheter.network.NetworkApi;
import no.peldero.nyheter.ui.MainActivity;
import no.peldero.nyheter.ui.auth.microsoft.SplashActivity;
import no.peldero.nyheter.ui.calendar.CalendarActivity;
import no.peldero.nyheter.ui.community.CommunityActivity;
import no.peldero.nyheter.ui.sidemenu.MenuLoader;
import no.peldero.push.FirebaseMessagingService;
import no.peldero.userprofile.UserProfileActivity;

import rx.Scheduler;

/**
 * Core Dagger component that provide access to <i>object graph</i>;
 * Persistent as long as App is running.
 * <p>
 * It inject itself into {@link no.peldero.nyheter.NyheterApp}
 * <p>
 * Other Components that require access to its dependencies should include
 * it's getter in it's public interface
 */
@Singleton
@Component(modules = {NetworkModule.class, CoreModule.class, ViewModule.class})
public interface CoreComponent {

    Gson getGson();

    // Supplied by CoreModule.provideContext, which returns the context passed to CoreModule's
    // constructor.
    Context getAppContext();

    DiskCacheHelper getDiskCacheHelper();

    FeedParser getFeedParser();

    // Qualifier strings must match the @Named value on the providing binding exactly; a mismatch
    // fails at Dagger build time.
    @Named("IO_THREAD")
    Scheduler getIoScheduler();

    @Named("UI_THREAD")
    Scheduler getUiScheduler();

    INetworkApi getNetworkApi();

    ApiInterface getApiInterface();

    void inject(NyheterApp nyheterApp);

    void inject(NewsAdapter newsAdapter);

    // CoreModule creates FeedParser with new, so Dagger does not fill its @Inject members until
    // this method is called on it.
    void inject(FeedParser feedParser);

    void inject(NetworkApi networkApi);

    void inject(MainActivity mainActivity);

    void inject(SplashActivity splashActivity);

    void inject(CalendarActivity calendarActivity);

    void inject(CommunityActivity communityActivity);

    void inject(MenuLoader menuLoader);

    void inject(FirebaseMessagingService firebaseMessagingService);

    void inject(UserProfileActivity userProfileActivity);

    AuthHelper provideAuthHelper();
}
