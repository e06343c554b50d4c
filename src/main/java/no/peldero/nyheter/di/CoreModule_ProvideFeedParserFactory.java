/*
 * A Dagger factory for FeedParser that delegates to CoreModule.provideFeedParser. get does not
 * cache, so each call yields a new parser. A null return throws through checkNotNullFromProvides.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.peldero.nyheter.helpers.FeedParser;

public final class CoreModule_ProvideFeedParserFactory implements Factory<FeedParser> {
  private final CoreModule module;

  public CoreModule_ProvideFeedParserFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public FeedParser get() {
    return provideFeedParser(module);
  }

  public static CoreModule_ProvideFeedParserFactory create(CoreModule module) {
    return new CoreModule_ProvideFeedParserFactory(module);
  }

  public static FeedParser provideFeedParser(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeedParser());
  }
}
