/*
 * Assigns the six injected fields of a NetworkApi from providers captured at construction.
 * injectMembers pulls one value from each provider in turn (API, Gson, parser, context, then the
 * UI and IO schedulers) and writes it through a static setter. Both schedulers arrive as plain
 * Scheduler providers, so which is UI and which is IO depends only on the order of the constructor
 * or create arguments. The @Named markers on the setters record the qualifier each slot expects.
 */
package no.peldero.nyheter.network;

import android.content.Context;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import no.peldero.nyheter.helpers.FeedParser;

import rx.Scheduler;

public final class NetworkApi_MembersInjector implements MembersInjector<NetworkApi> {
  private final Provider<ApiInterface> mApiInterfaceProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<FeedParser> mFeedParserProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Scheduler> uiThreadProvider;

  private final Provider<Scheduler> ioThreadProvider;

  public NetworkApi_MembersInjector(
      Provider<ApiInterface> mApiInterfaceProvider,
      Provider<Gson> mGsonProvider,
      Provider<FeedParser> mFeedParserProvider,
      Provider<Context> mContextProvider,
      Provider<Scheduler> uiThreadProvider,
      Provider<Scheduler> ioThreadProvider) {
    this.mApiInterfaceProvider = mApiInterfaceProvider;
    this.mGsonProvider = mGsonProvider;
    this.mFeedParserProvider = mFeedParserProvider;
    this.mContextProvider = mContextProvider;
    this.uiThreadProvider = uiThreadProvider;
    this.ioThreadProvider = ioThreadProvider;
  }

  public static MembersInjector<NetworkApi> create(
      Provider<ApiInterface> mApiInterfaceProvider,
      Provider<Gson> mGsonProvider,
      Provider<FeedParser> mFeedParserProvider,
      Provider<Context> mContextProvider,
      Provider<Scheduler> uiThreadProvider,
      Provider<Scheduler> ioThreadProvider) {
    return new NetworkApi_MembersInjector(
        mApiInterfaceProvider,
        mGsonProvider,
        mFeedParserProvider,
        mContextProvider,
        uiThreadProvider,
        ioThreadProvider);
  }

  /**
   * All six fields are set before this returns. NetworkApi relies on mContext and both schedulers
   * being present right after its inject call, because its constructor reads mContext straight
   * away.
   */
  @Override
  public void injectMembers(NetworkApi instance) {
    injectMApiInterface(instance, mApiInterfaceProvider.get());
    injectMGson(instance, mGsonProvider.get());
    injectMFeedParser(instance, mFeedParserProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectUiThread(instance, uiThreadProvider.get());
    injectIoThread(instance, ioThreadProvider.get());
  }

  public static void injectMApiInterface(NetworkApi instance, ApiInterface mApiInterface) {
    instance.mApiInterface = mApiInterface;
  }

  public static void injectMGson(NetworkApi instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMFeedParser(NetworkApi instance, FeedParser mFeedParser) {
    instance.mFeedParser = mFeedParser;
  }

  public static void injectMContext(NetworkApi instance, Context mContext) {
    instance.mContext = mContext;
  }

  /**
   * This setter receives the scheduler bound under the UI_THREAD qualifier, which NetworkApi uses
   * for observeOn.
   */
  @Named("UI_THREAD")
  public static void injectUiThread(NetworkApi instance, Scheduler uiThread) {
    instance.uiThread = uiThread;
  }

  /**
   * This setter receives the scheduler bound under the IO_THREAD qualifier, which NetworkApi uses
   * for subscribeOn and unsubscribeOn.
   */
  @Named("IO_THREAD")
  public static void injectIoThread(NetworkApi instance, Scheduler ioThread) {
    instance.ioThread = ioThread;
  }
}
