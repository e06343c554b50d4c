/*
 * Supplies the INetworkApi binding to the dependency graph. get() forwards to the static
 * provideNetworkApi, which asks the held NetworkModule for the instance and rejects a null result
 * with a NullPointerException before anyone can receive it.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.peldero.nyheter.network.INetworkApi;

public final class NetworkModule_ProvideNetworkApiFactory implements Factory<INetworkApi> {
  private final NetworkModule module;

  public NetworkModule_ProvideNetworkApiFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public INetworkApi get() {
    return provideNetworkApi(module);
  }

  public static NetworkModule_ProvideNetworkApiFactory create(NetworkModule module) {
    return new NetworkModule_ProvideNetworkApiFactory(module);
  }

  public static INetworkApi provideNetworkApi(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkApi());
  }
}
