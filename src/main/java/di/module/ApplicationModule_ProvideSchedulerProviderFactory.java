/*
 * Supplies a SchedulerProvider from ApplicationModule.provideSchedulerProvider. Both get() and the
 * static proxy throw NullPointerException rather than return null.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import utils.rx.SchedulerProvider;

public final class ApplicationModule_ProvideSchedulerProviderFactory
  implements Factory<SchedulerProvider> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideSchedulerProviderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    // This factory caches nothing: every get() reaches the module. The view model factories above
    // call it once per view model they build.
    return Preconditions.checkNotNull(
      module.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideSchedulerProviderFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSchedulerProviderFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideSchedulerProvider()}. */
  public static SchedulerProvider proxyProvideSchedulerProvider(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
