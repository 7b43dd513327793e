/*
 * Dagger factory that delegates to ActivityModule for a CropperAdapter. It keeps only the module
 * and caches nothing, so each get runs the module method again.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.create.post.crop.CropperAdapter;

public final class ActivityModule_ProvideCropperAdapterFactory
    implements Factory<CropperAdapter> {
  public final ActivityModule module;

  public ActivityModule_ProvideCropperAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public CropperAdapter get() {
    return proxyProvideCropperAdapter(module);
  }

  public static ActivityModule_ProvideCropperAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideCropperAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideCropperAdapter()}. */
  public static CropperAdapter proxyProvideCropperAdapter(ActivityModule instance) {
    // checkNotNull throws if provideCropperAdapter returns null, so a null adapter never reaches
    // the caller.
    return Preconditions.checkNotNull(
        instance.provideCropperAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
