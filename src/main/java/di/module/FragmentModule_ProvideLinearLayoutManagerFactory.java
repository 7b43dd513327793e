/*
 * Supplies a LinearLayoutManager from FragmentModule.provideLinearLayoutManager. get() and the
 * static proxy throw NullPointerException if the module returns null.
 */
package di.module;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideLinearLayoutManagerFactory
  implements Factory<LinearLayoutManager> {

  public final FragmentModule module;

  public FragmentModule_ProvideLinearLayoutManagerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public LinearLayoutManager get() {
    // Each get() calls the module again. Whether two lists receive distinct managers is decided by
    // the module, not cached here.
    return Preconditions.checkNotNull(
      module.provideLinearLayoutManager(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideLinearLayoutManagerFactory create(FragmentModule module) {
    return new FragmentModule_ProvideLinearLayoutManagerFactory(module);
  }

  /** Proxies {@link FragmentModule#provideLinearLayoutManager()}. */
  public static LinearLayoutManager proxyProvideLinearLayoutManager(FragmentModule instance) {
    return Preconditions.checkNotNull(
      instance.provideLinearLayoutManager(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
