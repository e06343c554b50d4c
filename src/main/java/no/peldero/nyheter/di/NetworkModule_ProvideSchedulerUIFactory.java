/*
 * Supplies the UI Scheduler from NetworkModule. get() forwards to the static provideSchedulerUI,
 * which calls the module method and throws a NullPointerException if it returns null, so injected
 * scheduler fields are never left null.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class NetworkModule_ProvideSchedulerUIFactory implements Factory<Scheduler> {
  private final NetworkModule module;

  public NetworkModule_ProvideSchedulerUIFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideSchedulerUI(module);
  }

  public static NetworkModule_ProvideSchedulerUIFactory create(NetworkModule module) {
    return new NetworkModule_ProvideSchedulerUIFactory(module);
  }

  public static Scheduler provideSchedulerUI(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSchedulerUI());
  }
}
