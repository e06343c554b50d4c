/*
 * Implements AppActivityComponent as a further layer over an ActivityComponent: every getter and
 * both real injectors forward to that parent and null-check its answer. When the parent is a
 * DaggerActivityComponent, a request such as getGson passes through two such layers before
 * reaching the CoreComponent, and is null-checked at each one. MainActivity receives its API
 * service and DiskCacheHelper its context, Gson and feed parser; the other inject overloads set
 * nothing. Build it with builder().activityComponent(parent).build() once the parent component
 * exists.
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

public final class DaggerAppActivityComponent implements AppActivityComponent {
  private final DaggerAppActivityComponent appActivityComponent = this;

  /**
   * Parent component that answers every request; held for the life of this object and never
   * swapped.
   */
  private final ActivityComponent activityComponent;

  private DaggerAppActivityComponent(ActivityComponent activityComponentParam) {
    this.activityComponent = activityComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public INetworkApi getNetworkApi() {
    // No caching here; each call reaches the parent, so whether two calls return the same object
    // depends entirely on how the parent and its core scope it.
    return Preconditions.checkNotNullFromComponent(activityComponent.getNetworkApi());
  }

  @Override
  public Context getContext() {
    // Named getContext to match the parent; when the parent is a DaggerActivityComponent this
    // resolves to the core's getAppContext.
    return Preconditions.checkNotNullFromComponent(activityComponent.getContext());
  }

  @Override
  public Gson getGson() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getGson());
  }

  @Override
  public DiskCacheHelper getDiskCacheHelper() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getDiskCacheHelper());
  }

  @Override
  public FeedParser getFeedParser() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getFeedParser());
  }

  @Override
  public AuthHelper provideAuthHelper() {
    return Preconditions.checkNotNullFromComponent(activityComponent.provideAuthHelper());
  }

  @Override
  public Scheduler getUiScheduler() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getUiScheduler());
  }

  @Override
  public Scheduler getIoScheduler() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getIoScheduler());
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
   * Accepted only to satisfy the interface; the target's fields stay as they were.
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
    // The network API is fetched from the parent at injection time, not when this component was
    // built.
    MainActivity_MembersInjector.injectApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getNetworkApi()));
    return instance;
  }

  private DiskCacheHelper injectDiskCacheHelper(DiskCacheHelper instance) {
    // Fields are set one by one; a null from a later getter throws after the earlier fields have
    // already been written to the instance.
    DiskCacheHelper_MembersInjector.injectMContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.getContext()));
    DiskCacheHelper_MembersInjector.injectMGson(instance, Preconditions.checkNotNullFromComponent(activityComponent.getGson()));
    DiskCacheHelper_MembersInjector.injectMFeedParser(instance, Preconditions.checkNotNullFromComponent(activityComponent.getFeedParser()));
    return instance;
  }

  public static final class Builder {
    private ActivityComponent activityComponent;

    private Builder() {
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      // Null is rejected immediately with NullPointerException.
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }

    public AppActivityComponent build() {
      // Fails with IllegalStateException when no parent was supplied; there is no fallback parent.
      Preconditions.checkBuilderRequirement(activityComponent, ActivityComponent.class);
      return new DaggerAppActivityComponent(activityComponent);
    }
  }
}
