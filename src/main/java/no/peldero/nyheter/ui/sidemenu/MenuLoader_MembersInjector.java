/*
 * Holds a provider for the network API. Each injectMembers call takes one value from the provider
 * and writes it to MenuLoader.mNetworkApi through the static injectMNetworkApi, which callers can
 * also use directly with a value they already hold. create only wraps the provider in a new
 * injector.
 */
package no.peldero.nyheter.ui.sidemenu;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.peldero.nyheter.network.INetworkApi;

/**
 * Sets MenuLoader's injected network API from its provider.
 */
public final class MenuLoader_MembersInjector implements MembersInjector<MenuLoader> {
  private final Provider<INetworkApi> mNetworkApiProvider;

  public MenuLoader_MembersInjector(Provider<INetworkApi> mNetworkApiProvider) {
    this.mNetworkApiProvider = mNetworkApiProvider;
  }

  public static MembersInjector<MenuLoader> create(Provider<INetworkApi> mNetworkApiProvider) {
    return new MenuLoader_MembersInjector(mNetworkApiProvider);
  }

  @Override
  public void injectMembers(MenuLoader instance) {
    injectMNetworkApi(instance, mNetworkApiProvider.get());
  }

  public static void injectMNetworkApi(MenuLoader instance, INetworkApi mNetworkApi) {
    instance.mNetworkApi = mNetworkApi;
  }
}
