/*
 * Supplies a SeeAllClapsAdapter to the dependency graph by calling
 * ActivityModule.provideSeeAllClapsAdapter and rejecting a null result. The instance method get()
 * and the static proxy apply the same null check, so both paths fail the same way.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.detail.claps.SeeAllClapsAdapter;

public final class ActivityModule_ProvideSeeAllClapsAdapterFactory
  implements Factory<SeeAllClapsAdapter> {

  public final ActivityModule module;

  public ActivityModule_ProvideSeeAllClapsAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public SeeAllClapsAdapter get() {
    // Nothing is cached, so every get() asks the module again. Whether callers share one adapter
    // depends only on what the module returns. A null return throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
      module.provideSeeAllClapsAdapter(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityModule_ProvideSeeAllClapsAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideSeeAllClapsAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideSeeAllClapsAdapter()}. */
  public static SeeAllClapsAdapter proxyProvideSeeAllClapsAdapter(ActivityModule instance) {
    return Preconditions.checkNotNull(
      instance.provideSeeAllClapsAdapter(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
