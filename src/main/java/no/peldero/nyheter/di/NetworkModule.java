/*
 * Dagger module supplying the network-side bindings: the API interface from ApiModule's single
 * instance, a newly constructed NetworkApi, and the two RxJava schedulers, each marked @Singleton
 * so a component creates it once.
 */
package no.peldero.nyheter.di;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import no.peldero.nyheter.network.ApiInterface;
import no.peldero.nyheter.network.ApiModule;
import no.peldero.nyheter.network.INetworkApi;
import no.peldero.nyheter.network.NetworkApi;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@dagger.Module
public class NetworkModule {

    @Singleton
    @Provides
    public ApiInterface provideApiInterface() {
        return ApiModule.INSTANCE.getApiInterface();
    }

    @Singleton
    @Provides
    public INetworkApi provideNetworkApi() {
        return new NetworkApi();
    }
    /**
     * Main-thread scheduler, qualified by name so it can be told apart from the IO scheduler,
     * which has the same type.
     */
    @Singleton
    @Provides
    @Named("UI_THREAD")
    public Scheduler provideSchedulerUI() {
        return AndroidSchedulers.mainThread();
    }

    @Singleton
    @Provides
    @Named("IO_THREAD")
    public Scheduler provideSchedulerIO() {
        return Schedulers.io();
    }
}
