/*
 * Supplies a TenorGIFAdapter by calling ActivityModule.provideTenorGIFAdapter and rejecting null.
 * get() and the static proxy apply the same check, so both paths throw NullPointerException with
 * the same message when the module returns null.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.create.post.gif.TenorGIFAdapter;

public final class ActivityModule_ProvideTenorGIFAdapterFactory
  implements Factory<TenorGIFAdapter> {

  public final ActivityModule module;

  public ActivityModule_ProvideTenorGIFAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public TenorGIFAdapter get() {
    // Nothing is cached: every get() call makes a fresh call to the module, so the module alone
    // decides whether instances are shared.
    return Preconditions.checkNotNull(
      module.provideTenorGIFAdapter(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityModule_ProvideTenorGIFAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideTenorGIFAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideTenorGIFAdapter()}. */
  public static TenorGIFAdapter proxyProvideTenorGIFAdapter(ActivityModule instance) {
    return Preconditions.checkNotNull(
      instance.provideTenorGIFAdapter(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
