/*
 * Fills the three injected fields of a DiskCacheHelper from providers. The constructor or create
 * captures one provider per field. injectMembers then pulls a value from each provider in the
 * order context, Gson, parser, and assigns it through the matching static setter. The setters can
 * also be called one at a time. Nothing here checks for null values.
 */
package no.peldero.nyheter.helpers;

import android.content.Context;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiskCacheHelper_MembersInjector implements MembersInjector<DiskCacheHelper> {
  private final Provider<Context> mContextProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<FeedParser> mFeedParserProvider;

  public DiskCacheHelper_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<Gson> mGsonProvider,
      Provider<FeedParser> mFeedParserProvider) {
    this.mContextProvider = mContextProvider;
    this.mGsonProvider = mGsonProvider;
    this.mFeedParserProvider = mFeedParserProvider;
  }

  public static MembersInjector<DiskCacheHelper> create(
      Provider<Context> mContextProvider,
      Provider<Gson> mGsonProvider,
      Provider<FeedParser> mFeedParserProvider) {
    return new DiskCacheHelper_MembersInjector(mContextProvider, mGsonProvider, mFeedParserProvider);
  }

  /**
   * Every call asks the providers again, so whether two helpers share the same Gson or parser
   * depends on how those providers are scoped.
   */
  @Override
  public void injectMembers(DiskCacheHelper instance) {
    injectMContext(instance, mContextProvider.get());
    injectMGson(instance, mGsonProvider.get());
    injectMFeedParser(instance, mFeedParserProvider.get());
  }

  public static void injectMContext(DiskCacheHelper instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMGson(DiskCacheHelper instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMFeedParser(DiskCacheHelper instance, FeedParser mFeedParser) {
    instance.mFeedParser = mFeedParser;
  }
}
