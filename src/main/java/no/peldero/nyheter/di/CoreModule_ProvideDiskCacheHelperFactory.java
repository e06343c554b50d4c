/*
 * A Dagger factory for DiskCacheHelper that delegates to CoreModule.provideDiskCacheHelper. get
 * does not cache, so each call builds a new helper. The static form also works without a factory,
 * and a null return throws through checkNotNullFromProvides.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.peldero.nyheter.helpers.DiskCacheHelper;

public final class CoreModule_ProvideDiskCacheHelperFactory implements Factory<DiskCacheHelper> {
  private final CoreModule module;

  public CoreModule_ProvideDiskCacheHelperFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public DiskCacheHelper get() {
    return provideDiskCacheHelper(module);
  }

  public static CoreModule_ProvideDiskCacheHelperFactory create(CoreModule module) {
    return new CoreModule_ProvideDiskCacheHelperFactory(module);
  }

  public static DiskCacheHelper provideDiskCacheHelper(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDiskCacheHelper());
  }
}
