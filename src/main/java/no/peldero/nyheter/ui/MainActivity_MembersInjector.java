/*
 * Holds a provider for the network API. Each injectMembers call takes one value from the provider
 * and writes it to MainActivity.apiService. The static injectApiService does only the field write,
 * so it can also be called with a value already in hand, and create only builds an injector around
 * the provider.
 */
package no.peldero.nyheter.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.peldero.nyheter.network.INetworkApi;

/**
 * Sets MainActivity's injected network API from its provider.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<INetworkApi> apiServiceProvider;

  public MainActivity_MembersInjector(Provider<INetworkApi> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<INetworkApi> apiServiceProvider) {
    return new MainActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(MainActivity instance, INetworkApi apiService) {
    instance.apiService = apiService;
  }
}
