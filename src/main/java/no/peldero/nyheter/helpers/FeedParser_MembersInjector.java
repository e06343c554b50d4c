/*
 * Sets FeedParser's mGson field. injectMembers takes one value from the captured Gson provider and
 * assigns it through the static injectMGson, which callers may also use directly.
 */
package no.peldero.nyheter.helpers;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedParser_MembersInjector implements MembersInjector<FeedParser> {
  private final Provider<Gson> mGsonProvider;

  public FeedParser_MembersInjector(Provider<Gson> mGsonProvider) {
    this.mGsonProvider = mGsonProvider;
  }

  public static MembersInjector<FeedParser> create(Provider<Gson> mGsonProvider) {
    return new FeedParser_MembersInjector(mGsonProvider);
  }

  @Override
  public void injectMembers(FeedParser instance) {
    injectMGson(instance, mGsonProvider.get());
  }

  public static void injectMGson(FeedParser instance, Gson mGson) {
    instance.mGson = mGson;
  }
}
