/*
 * Exposes the module's Application through the Factory interface. get() and the static proxy both
 * call provideApplication and throw NullPointerException if it returns null, so consumers never
 * receive a null Application.
 */
package di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationFactory implements Factory<Application> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // The module is called on each get(). This factory keeps no copy of its own.
    return Preconditions.checkNotNull(
      module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplicationFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideApplication()}. */
  public static Application proxyProvideApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
