/*
 * Dagger factory that obtains a GridLayoutManager from the stored ActivityModule on every get.
 * Since the factory caches nothing, repeated requests depend on the module for any sharing.
 */
package di.module;

import androidx.recyclerview.widget.GridLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideGridLayoutManagerFactory
    implements Factory<GridLayoutManager> {
  public final ActivityModule module;

  public ActivityModule_ProvideGridLayoutManagerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public GridLayoutManager get() {
    return proxyProvideGridLayoutManager(module);
  }

  public static ActivityModule_ProvideGridLayoutManagerFactory create(ActivityModule module) {
    return new ActivityModule_ProvideGridLayoutManagerFactory(module);
  }

  /** Proxies {@link ActivityModule#provideGridLayoutManager()}. */
  public static GridLayoutManager proxyProvideGridLayoutManager(ActivityModule instance) {
    // checkNotNull guarantees a non-null GridLayoutManager and throws with this message when the
    // module returns null.
    return Preconditions.checkNotNull(
        instance.provideGridLayoutManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
