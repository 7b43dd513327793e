/*
 * Dagger factory that delegates each get to ActivityModule for a LinearLayoutManager. It keeps
 * only the module reference and no previous result.
 */
package di.module;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideLinearLayoutManagerFactory
    implements Factory<LinearLayoutManager> {
  public final ActivityModule module;

  public ActivityModule_ProvideLinearLayoutManagerFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public LinearLayoutManager get() {
    return proxyProvideLinearLayoutManager(module);
  }

  public static ActivityModule_ProvideLinearLayoutManagerFactory create(ActivityModule module) {
    return new ActivityModule_ProvideLinearLayoutManagerFactory(module);
  }

  /** Proxies {@link ActivityModule#provideLinearLayoutManager()}. */
  public static LinearLayoutManager proxyProvideLinearLayoutManager(ActivityModule instance) {
    // If provideLinearLayoutManager returns null, this throws instead of handing a null layout
    // manager to the caller.
    return Preconditions.checkNotNull(
        instance.provideLinearLayoutManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
