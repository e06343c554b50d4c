/*
 * Supplies the ApiInterface binding to the dependency graph. get() delegates to the static
 * provideApiInterface, which calls the held NetworkModule's provider method and wraps the result
 * in a null check.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.peldero.nyheter.network.ApiInterface;

public final class NetworkModule_ProvideApiInterfaceFactory implements Factory<ApiInterface> {
  private final NetworkModule module;

  public NetworkModule_ProvideApiInterfaceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ApiInterface get() {
    return provideApiInterface(module);
  }

  public static NetworkModule_ProvideApiInterfaceFactory create(NetworkModule module) {
    return new NetworkModule_ProvideApiInterfaceFactory(module);
  }

  public static ApiInterface provideApiInterface(NetworkModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // ApiInterface never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideApiInterface());
  }
}
