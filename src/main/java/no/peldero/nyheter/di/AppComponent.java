/*
 * An AppSingleton Dagger component that depends on CoreComponent and also extends it. It
 * redeclares four of its methods, including injection of NyheterApp.
 */
package no.peldero.nyheter.di;

import dagger.Component;

import no.peldero.nyheter.NyheterApp;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.network.ApiInterface;
import no.peldero.nyheter.network.INetworkApi;

@AppSingleton
@Component(dependencies = CoreComponent.class)
public interface AppComponent extends CoreComponent {

    @Override
    void inject(NyheterApp application);

    @Override
    ApiInterface getApiInterface();

    @Override
    FeedParser getFeedParser();

    @Override
    INetworkApi getNetworkApi();
}
