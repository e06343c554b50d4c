/*
 * A Dagger factory for Gson that delegates to CoreModule.provideGson, which returns
 * GsonBuilderConfiguration.getInstance(). A null result throws through checkNotNullFromProvides.
 */
package no.peldero.nyheter.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreModule_ProvideGsonFactory implements Factory<Gson> {
  private final CoreModule module;

  public CoreModule_ProvideGsonFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static CoreModule_ProvideGsonFactory create(CoreModule module) {
    return new CoreModule_ProvideGsonFactory(module);
  }

  public static Gson provideGson(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
