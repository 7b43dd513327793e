/*
 * Dagger factory for FeedPhotosAdapter that calls the stored ActivityModule on every get. Whether
 * the same adapter comes back each time depends on the module.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.detail.photos.FeedPhotosAdapter;

public final class ActivityModule_ProvideFeedPhotosAdapterFactory
    implements Factory<FeedPhotosAdapter> {
  public final ActivityModule module;

  public ActivityModule_ProvideFeedPhotosAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public FeedPhotosAdapter get() {
    return proxyProvideFeedPhotosAdapter(module);
  }

  public static ActivityModule_ProvideFeedPhotosAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideFeedPhotosAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideFeedPhotosAdapter()}. */
  public static FeedPhotosAdapter proxyProvideFeedPhotosAdapter(ActivityModule instance) {
    // The result must be non-null; a null from provideFeedPhotosAdapter throws instead of
    // propagating.
    return Preconditions.checkNotNull(
        instance.provideFeedPhotosAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
