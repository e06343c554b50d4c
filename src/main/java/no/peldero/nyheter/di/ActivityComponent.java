/*
 * An ActivityScope Dagger component that depends on CoreComponent. Its Context, Gson, cache
 * helper, network API, parser, schedulers and AuthHelper come from the bindings CoreComponent
 * exposes. A dependency supplies bindings by type, not by getter name, so getContext resolves
 * through CoreComponent's getAppContext. Its inject methods fill the @Inject members of the listed
 * activities, fragments and view holders.
 */
package no.peldero.nyheter.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.Component;

import javax.inject.Named;

import no.peldero.citypulse.ui.CityPulseFeedFragment;
import no.peldero.nyheter.adapters.holders.CommunityViewHolder;
import no.peldero.nyheter.adapters.holders.FeedItemHolder;
import no.peldero.nyheter.auth.AuthHelper;
import no.peldero.nyheter.helpers.DiskCacheHelper;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.network.INetworkApi;
import no.peldero.nyheter.ui.MainActivity;
import no.peldero.nyheter.ui.auth.microsoft.SplashActivity;
import no.peldero.nyheter.ui.fragments.AppWebFragment;
import no.peldero.nyheter.ui.personalization.PersonalizationActivity;
import no.peldero.nyheter.ui.personalization.notifications.NotificationsFragment;
import no.peldero.userprofile.UserProfileActivity;
import no.peldero.userprofile.privacy.DataCollectionAndPrivacyActivity;

import rx.Scheduler;

/**
 * Main Activity Dagger component that provide access to <i>object graph</i>.
 */
@ActivityScope
@Component(dependencies = CoreComponent.class)
public interface ActivityComponent {

    Context getContext();

    Gson getGson();

    DiskCacheHelper getDiskCacheHelper();

    INetworkApi getNetworkApi();

    FeedParser getFeedParser();

    @Named("IO_THREAD")
    Scheduler getIoScheduler();

    @Named("UI_THREAD")
    Scheduler getUiScheduler();

    void inject(CityPulseFeedFragment cityPulseFeedFragment);

    void inject(CommunityViewHolder communityViewHolder);

    void inject(FeedItemHolder feedItemHolder);

    void inject(DiskCacheHelper diskCacheHelper);

    void inject(MainActivity mainActivity);

    void inject(SplashActivity splashActivity);

    void inject(AppWebFragment appWebFragment);

    void inject(PersonalizationActivity personalizationActivity);

    void inject(NotificationsFragment notificationsFragment);

    void inject(UserProfileActivity userProfileActivity);

    void inject(DataCollectionAndPrivacyActivity dataCollectionAndPrivacyActivity);

    AuthHelper provideAuthHelper();
}
