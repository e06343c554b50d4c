/*
 * Implements AppComponent by delegating to a CoreComponent given through its Builder. Getters
 * forward and null-check the core's answer, while the injectors pull dependencies from the core at
 * the moment of injection and write them into MainActivity, NetworkApi, MenuLoader and FeedParser
 * through their members injectors. NetworkApi gets the widest set: API interface, Gson, feed
 * parser, context and both schedulers. Targets such as NyheterApp or the push service are accepted
 * and left unchanged. Build with builder().coreComponent(core).build().
 */
package no.peldero.nyheter.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import no.peldero.nyheter.NyheterApp;
import no.peldero.nyheter.adapters.NewsAdapter;
import no.peldero.nyheter.auth.AuthHelper;
import no.peldero.nyheter.helpers.DiskCacheHelper;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.helpers.FeedParser_MembersInjector;
import no.peldero.nyheter.network.ApiInterface;
import no.peldero.nyheter.network.INetworkApi;
import no.peldero.nyheter.network.NetworkApi;
import no.peldero.nyheter.network.NetworkApi_MembersInjector;
import no.peldero.nyheter.ui.MainActivity;
import no.peldero.nyheter.ui.MainActivity_MembersInjector;
import no.peldero.nyheter.ui.auth.microsoft.SplashActivity;
import no.peldero.nyheter.ui.calendar.CalendarActivity;
import no.peldero.nyheter.ui.community.CommunityActivity;
import no.peldero.nyheter.ui.sidemenu.MenuLoader;
import no.peldero.nyheter.ui.sidemenu.MenuLoader_MembersInjector;
import no.peldero.push.FirebaseMessagingService;
import no.peldero.userprofile.UserProfileActivity;

import rx.Scheduler;

public final class DaggerAppComponent implements AppComponent {
  private final DaggerAppComponent appComponent = this;

  /**
   * All state lives in the core; this class only routes requests, so two components built over one
   * core share whatever instances that core caches.
   */
  private final CoreComponent coreComponent;

  private DaggerAppComponent(CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Scheduler getUiScheduler() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getUiScheduler());
  }

  @Override
  public Scheduler getIoScheduler() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getIoScheduler());
  }

  @Override
  public Context getAppContext() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getAppContext());
  }

  @Override
  public Gson getGson() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getGson());
  }

  @Override
  public DiskCacheHelper getDiskCacheHelper() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getDiskCacheHelper());
  }

  @Override
  public AuthHelper provideAuthHelper() {
    return Preconditions.checkNotNullFromComponent(coreComponent.provideAuthHelper());
  }

  /**
   * NyheterApp is accepted but nothing is written into it; it has to obtain dependencies through
   * the getters.
   */
  @Override
  public void inject(NyheterApp nyheterApp) {
    // No-op.
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(NetworkApi networkApi) {
    // NetworkModule creates NetworkApi with a bare constructor, and these components do not inject
    // that instance on their own; the six fields below are written only when this method is called
    // with it.
    injectNetworkApi(networkApi);
  }

  @Override
  public void inject(MenuLoader menuLoader) {
    injectMenuLoader(menuLoader);
  }

  @Override
  public void inject(FeedParser feedParser) {
    injectFeedParser(feedParser);
  }

  @Override
  public void inject(NewsAdapter newsAdapter) {
    // No-op.
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    // No-op.
  }

  @Override
  public void inject(CalendarActivity calendarActivity) {
    // No-op.
  }

  @Override
  public void inject(CommunityActivity communityActivity) {
    // No-op.
  }

  @Override
  public void inject(FirebaseMessagingService firebaseMessagingService) {
    // No-op.
  }

  @Override
  public void inject(UserProfileActivity userProfileActivity) {
    // No-op.
  }

  @Override
  public INetworkApi getNetworkApi() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getNetworkApi());
  }

  @Override
  public ApiInterface getApiInterface() {
    // Only this component and the core expose the raw API interface; DaggerActivityComponent and
    // DaggerAppActivityComponent offer no such getter.
    return Preconditions.checkNotNullFromComponent(coreComponent.getApiInterface());
  }

  @Override
  public FeedParser getFeedParser() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getFeedParser());
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectApiService(instance, Preconditions.checkNotNullFromComponent(coreComponent.getNetworkApi()));
    return instance;
  }

  private NetworkApi injectNetworkApi(NetworkApi instance) {
    // With DaggerCoreComponent as the core, where each binding is cached, injecting two different
    // NetworkApi objects hands both the same API interface, Gson, feed parser, context and
    // schedulers.
    NetworkApi_MembersInjector.injectMApiInterface(instance, Preconditions.checkNotNullFromComponent(coreComponent.getApiInterface()));
    NetworkApi_MembersInjector.injectMGson(instance, Preconditions.checkNotNullFromComponent(coreComponent.getGson()));
    NetworkApi_MembersInjector.injectMFeedParser(instance, Preconditions.checkNotNullFromComponent(coreComponent.getFeedParser()));
    NetworkApi_MembersInjector.injectMContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppContext()));
    // The UI scheduler goes into the UI field and the IO scheduler into the IO field; both have
    // type Scheduler, so swapping these two lines would still compile but give each field the
    // other's scheduler.
    NetworkApi_MembersInjector.injectUiThread(instance, Preconditions.checkNotNullFromComponent(coreComponent.getUiScheduler()));
    NetworkApi_MembersInjector.injectIoThread(instance, Preconditions.checkNotNullFromComponent(coreComponent.getIoScheduler()));
    return instance;
  }

  private MenuLoader injectMenuLoader(MenuLoader instance) {
    // MenuLoader receives the INetworkApi held by the core, the same object MainActivity gets
    // through its own injector.
    MenuLoader_MembersInjector.injectMNetworkApi(instance, Preconditions.checkNotNullFromComponent(coreComponent.getNetworkApi()));
    return instance;
  }

  private FeedParser injectFeedParser(FeedParser instance) {
    // Only Gson is written; nothing else on the parser is touched by this component.
    FeedParser_MembersInjector.injectMGson(instance, Preconditions.checkNotNullFromComponent(coreComponent.getGson()));
    return instance;
  }

  public static final class Builder {
    private CoreComponent coreComponent;

    private Builder() {
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      // Null is rejected immediately with NullPointerException.
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if no core was supplied; there is no default core.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerAppComponent(coreComponent);
    }
  }
}
