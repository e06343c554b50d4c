/*
 * Supplies AuthHelper from ViewModule. get() forwards to the static provideAuthHelper, which calls
 * the module method and throws a NullPointerException if it returns null, so a missing helper
 * fails at injection rather than later.
 */
package no.peldero.nyheter.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.peldero.nyheter.auth.AuthHelper;

public final class ViewModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
  private final ViewModule module;

  public ViewModule_ProvideAuthHelperFactory(ViewModule module) {
    this.module = module;
  }

  @Override
  public AuthHelper get() {
    return provideAuthHelper(module);
  }

  public static ViewModule_ProvideAuthHelperFactory create(ViewModule module) {
    return new ViewModule_ProvideAuthHelperFactory(module);
  }

  public static AuthHelper provideAuthHelper(ViewModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthHelper());
  }
}
