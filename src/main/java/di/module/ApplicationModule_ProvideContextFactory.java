/*
 * Wraps ApplicationModule.provideContext for the Dagger graph; get() and the static proxy both
 * call the module and reject a null result.
 */
package di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the application Context bound under the ApplicationContext qualifier; every get()
 * delegates to the module.
 */
public final class ApplicationModule_ProvideContextFactory implements Factory<Context> {

  /**
   * This factory caches nothing, so each get() calls provideContext anew.
   */
  public final ApplicationModule module;

  public ApplicationModule_ProvideContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // A null from the module stops here with this message instead of reaching the injected field.
    return Preconditions.checkNotNull(
      module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideContextFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideContext()}. */
  public static Context proxyProvideContext(ApplicationModule instance) {
    // Same null check as get(), for callers holding a module instead of this factory.
    return Preconditions.checkNotNull(
      instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
