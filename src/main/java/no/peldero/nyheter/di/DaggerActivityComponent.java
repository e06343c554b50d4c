/*
 * Implements ActivityComponent by forwarding each dependency request to the CoreComponent supplied
 * through its Builder. The getters and both real injectors ask the core again on every call and
 * null-check its answer, so a null from the core becomes a NullPointerException here rather than
 * later in the caller. Injection into MainActivity sets its API service, and injection into
 * DiskCacheHelper sets its context, Gson and feed parser; the remaining inject overloads leave
 * their targets untouched. The constructor is private, so instances come only from
 * builder().coreComponent(core).build().
 */
package no.peldero.nyheter.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import no.peldero.citypulse.ui.CityPulseFeedFragment;
import no.peldero.nyheter.adapters.holders.CommunityViewHolder;
import no.peldero.nyheter.adapters.holders.FeedItemHolder;
import no.peldero.nyheter.auth.AuthHelper;
import no.peldero.nyheter.helpers.DiskCacheHelper;
import no.peldero.nyheter.helpers.DiskCacheHelper_MembersInjector;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.network.INetworkApi;
import no.peldero.nyheter.ui.MainActivity;
import no.peldero.nyheter.ui.MainActivity_MembersInjector;
import no.peldero.nyheter.ui.auth.microsoft.SplashActivity;
import no.peldero.nyheter.ui.fragments.AppWebFragment;
import no.peldero.nyheter.ui.personalization.PersonalizationActivity;
import no.peldero.nyheter.ui.personalization.notifications.NotificationsFragment;
import no.peldero.userprofile.UserProfileActivity;
import no.peldero.userprofile.privacy.DataCollectionAndPrivacyActivity;

import rx.Scheduler;

public final class DaggerActivityComponent implements ActivityComponent {
  private final DaggerActivityComponent activityComponent = this;

  /**
   * Sole source of every dependency, set once in the constructor and never replaced, so whatever
   * caching the core applies (for example one shared Gson) carries through unchanged.
   */
  private final CoreComponent coreComponent;

  private DaggerActivityComponent(CoreComponent coreComponentParam) {
    this.coreComponent = coreComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public INetworkApi getNetworkApi() {
    // Nothing is cached at this level: each call reaches the core again, and
    // checkNotNullFromComponent throws NullPointerException if the core hands back null.
    return Preconditions.checkNotNullFromComponent(coreComponent.getNetworkApi());
  }

  @Override
  public Context getContext() {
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
  public Scheduler getUiScheduler() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getUiScheduler());
  }

  @Override
  public Scheduler getIoScheduler() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getIoScheduler());
  }

  @Override
  public FeedParser getFeedParser() {
    return Preconditions.checkNotNullFromComponent(coreComponent.getFeedParser());
  }

  @Override
  public AuthHelper provideAuthHelper() {
    return Preconditions.checkNotNullFromComponent(coreComponent.provideAuthHelper());
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(DiskCacheHelper diskCacheHelper) {
    injectDiskCacheHelper(diskCacheHelper);
  }

  /**
   * Overloads like this accept the target to satisfy the interface but write none of its fields,
   * so such classes have to fetch what they need through the getters above.
   */
  @Override
  public void inject(
      PersonalizationActivity personalizationActivity) {
    // No-op.
  }

  @Override
  public void inject(NotificationsFragment notificationsFragment) {
    // No-op.
  }

  @Override
  public void inject(UserProfileActivity userProfileActivity) {
    // No-op.
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    // No-op.
  }

  @Override
  public void inject(CityPulseFeedFragment cityPulseFeedFragment) {
    // No-op.
  }

  @Override
  public void inject(DataCollectionAndPrivacyActivity dataCollectionAndPrivacyActivity) {
    // No-op.
  }

  @Override
  public void inject(AppWebFragment appWebFragment) {
    // No-op.
  }

  @Override
  public void inject(FeedItemHolder feedItemHolder) {
    // No-op.
  }

  @Override
  public void inject(CommunityViewHolder communityViewHolder) {
    // No-op.
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // The network API is looked up from the core at injection time, not when this component was
    // built, so the activity gets whatever instance the core holds at that moment.
    MainActivity_MembersInjector.injectApiService(instance, Preconditions.checkNotNullFromComponent(coreComponent.getNetworkApi()));
    return instance;
  }

  private DiskCacheHelper injectDiskCacheHelper(DiskCacheHelper instance) {
    // Fields are written one after another from independent core getters, so the order implies no
    // dependency between them; if a later getter returns null, the exception leaves the earlier
    // fields already set on the instance.
    DiskCacheHelper_MembersInjector.injectMContext(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppContext()));
    DiskCacheHelper_MembersInjector.injectMGson(instance, Preconditions.checkNotNullFromComponent(coreComponent.getGson()));
    DiskCacheHelper_MembersInjector.injectMFeedParser(instance, Preconditions.checkNotNullFromComponent(coreComponent.getFeedParser()));
    return instance;
  }

  public static final class Builder {
    private CoreComponent coreComponent;

    private Builder() {
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      // Null is rejected here with NullPointerException, so a missing core is caught at this call
      // rather than at build().
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public ActivityComponent build() {
      // Throws IllegalStateException if coreComponent(...) was never called; unlike the core's own
      // builder there is no default to fall back on.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new DaggerActivityComponent(coreComponent);
    }
  }
}
