/*
 * Dagger factory that obtains a ClapsAdapter from the ActivityModule it wraps. Because get calls
 * the module method each time, caching is left to the module.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.detail.claps.ClapsAdapter;

public final class ActivityModule_ProvideClapsAdapterFactory
    implements Factory<ClapsAdapter> {
  public final ActivityModule module;

  public ActivityModule_ProvideClapsAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ClapsAdapter get() {
    return proxyProvideClapsAdapter(module);
  }

  public static ActivityModule_ProvideClapsAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideClapsAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideClapsAdapter()}. */
  public static ClapsAdapter proxyProvideClapsAdapter(ActivityModule instance) {
    // If the module returns null, checkNotNull throws with this message instead of passing null to
    // the caller.
    return Preconditions.checkNotNull(
        instance.provideClapsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
