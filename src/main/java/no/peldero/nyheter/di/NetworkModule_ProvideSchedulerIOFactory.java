/*
 * Supplies the IO Scheduler from NetworkModule. get() forwards to the static provideSchedulerIO,
 * which calls the module method and throws a NullPointerException if it returns null, so injected
 * scheduler fields are never left null.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import rx.Scheduler;

public final class NetworkModule_ProvideSchedulerIOFactory implements Factory<Scheduler> {
  private final NetworkModule module;

  public NetworkModule_ProvideSchedulerIOFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideSchedulerIO(module);
  }

  public static NetworkModule_ProvideSchedulerIOFactory create(NetworkModule module) {
    return new NetworkModule_ProvideSchedulerIOFactory(module);
  }

  public static Scheduler provideSchedulerIO(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSchedulerIO());
  }
}
