/*
 * Root of the dependency graph: implements CoreComponent by turning the provider methods of
 * NetworkModule and CoreModule into cached providers and answering every getter and injector from
 * them. initialize wraps each module factory in DoubleCheck.provider, so each binding is created
 * lazily on first request and the same instance is returned afterwards, with creation guarded
 * against concurrent first calls. AuthHelper is the exception: it is requested from ViewModule on
 * every call with no cache at this level. The Builder requires a CoreModule and creates default
 * NetworkModule and ViewModule instances when none are given; the other components in this package
 * take the built object as their core.
 */
package no.peldero.nyheter.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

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

public final class DaggerCoreComponent implements CoreComponent {
  private final DaggerCoreComponent coreComponent = this;

  /**
   * Each provider field is assigned once in initialize and read by both getters and injectors, so
   * a getter and an injection see the same instance.
   */
  private Provider<INetworkApi> provideNetworkApiProvider;

  private Provider<ApiInterface> provideApiInterfaceProvider;

  private Provider<Scheduler> provideSchedulerUIProvider;

  private Provider<Scheduler> provideSchedulerIOProvider;

  private Provider<Context> provideContextProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<DiskCacheHelper> provideDiskCacheHelperProvider;

  private Provider<FeedParser> provideFeedParserProvider;

  /**
   * Kept as a field, unlike the other modules, because provideAuthHelper calls into it directly on
   * every request instead of through a cached provider.
   */
  private final ViewModule viewModule;

  private DaggerCoreComponent(NetworkModule networkModuleParam, CoreModule coreModuleParam,
      ViewModule viewModuleParam) {
    this.viewModule = viewModuleParam;
    // initialize must run here before any getter is used, since every provider field stays null
    // until it does.
    initialize(networkModuleParam, coreModuleParam, viewModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final NetworkModule networkModuleParam, final CoreModule coreModuleParam,
      final ViewModule viewModuleParam) {
    // Example: the first getNetworkApi call runs NetworkModule.provideNetworkApi and stores the
    // new NetworkApi; a later getNetworkApi, or injection into MainActivity or MenuLoader, returns
    // that stored object without calling the module again.
    this.provideNetworkApiProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkApiFactory.create(networkModuleParam));
    this.provideApiInterfaceProvider = DoubleCheck.provider(NetworkModule_ProvideApiInterfaceFactory.create(networkModuleParam));
    this.provideSchedulerUIProvider = DoubleCheck.provider(NetworkModule_ProvideSchedulerUIFactory.create(networkModuleParam));
    this.provideSchedulerIOProvider = DoubleCheck.provider(NetworkModule_ProvideSchedulerIOFactory.create(networkModuleParam));
    // Core-module bindings are wrapped the same way, so a single Gson serves NetworkApi,
    // FeedParser and every getter of this component.
    this.provideContextProvider = DoubleCheck.provider(CoreModule_ProvideContextFactory.create(coreModuleParam));
    this.provideGsonProvider = DoubleCheck.provider(CoreModule_ProvideGsonFactory.create(coreModuleParam));
    this.provideDiskCacheHelperProvider = DoubleCheck.provider(CoreModule_ProvideDiskCacheHelperFactory.create(coreModuleParam));
    this.provideFeedParserProvider = DoubleCheck.provider(CoreModule_ProvideFeedParserFactory.create(coreModuleParam));
  }

  @Override
  public INetworkApi getNetworkApi() {
    // No null check at this level; the components layered on top apply it to what they receive.
    return provideNetworkApiProvider.get();
  }

  @Override
  public ApiInterface getApiInterface() {
    return provideApiInterfaceProvider.get();
  }

  @Override
  public Scheduler getUiScheduler() {
    return provideSchedulerUIProvider.get();
  }

  @Override
  public Scheduler getIoScheduler() {
    return provideSchedulerIOProvider.get();
  }

  @Override
  public Context getAppContext() {
    return provideContextProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public DiskCacheHelper getDiskCacheHelper() {
    return provideDiskCacheHelperProvider.get();
  }

  @Override
  public FeedParser getFeedParser() {
    return provideFeedParserProvider.get();
  }

  @Override
  public AuthHelper provideAuthHelper() {
    // Not cached: each call goes back to ViewModule, so whether callers share one AuthHelper
    // depends on that module.
    return ViewModule_ProvideAuthHelperFactory.provideAuthHelper(viewModule);
  }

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

  private MainActivity injectMainActivity(MainActivity instance) {
    // Reads the cached provider directly rather than calling getNetworkApi; both routes yield the
    // same instance.
    MainActivity_MembersInjector.injectApiService(instance, provideNetworkApiProvider.get());
    return instance;
  }

  private NetworkApi injectNetworkApi(NetworkApi instance) {
    // Same field order as DaggerAppComponent, but values come straight from the cached providers
    // with no null check applied here before they are written.
    NetworkApi_MembersInjector.injectMApiInterface(instance, provideApiInterfaceProvider.get());
    NetworkApi_MembersInjector.injectMGson(instance, provideGsonProvider.get());
    NetworkApi_MembersInjector.injectMFeedParser(instance, provideFeedParserProvider.get());
    NetworkApi_MembersInjector.injectMContext(instance, provideContextProvider.get());
    NetworkApi_MembersInjector.injectUiThread(instance, provideSchedulerUIProvider.get());
    NetworkApi_MembersInjector.injectIoThread(instance, provideSchedulerIOProvider.get());
    return instance;
  }

  private MenuLoader injectMenuLoader(MenuLoader instance) {
    MenuLoader_MembersInjector.injectMNetworkApi(instance, provideNetworkApiProvider.get());
    return instance;
  }

  private FeedParser injectFeedParser(FeedParser instance) {
    FeedParser_MembersInjector.injectMGson(instance, provideGsonProvider.get());
    return instance;
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private CoreModule coreModule;

    private ViewModule viewModule;

    private Builder() {
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder coreModule(CoreModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public Builder viewModule(ViewModule viewModule) {
      this.viewModule = Preconditions.checkNotNull(viewModule);
      return this;
    }

    public CoreComponent build() {
      // A missing NetworkModule or ViewModule is replaced with a fresh default instance, so
      // callers only need to supply a CoreModule.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // CoreModule has no default: build throws IllegalStateException if coreModule(...) was never
      // called.
      Preconditions.checkBuilderRequirement(coreModule, CoreModule.class);
      if (viewModule == null) {
        this.viewModule = new ViewModule();
      }
      // Each build call creates a new component with its own providers, so two built components do
      // not share cached instances.
      return new DaggerCoreComponent(networkModule, coreModule, viewModule);
    }
  }
}
