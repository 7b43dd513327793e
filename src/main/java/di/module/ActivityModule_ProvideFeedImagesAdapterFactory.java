/*
 * Dagger factory that returns the ActivityModule's FeedImagesAdapter. Each get delegates to the
 * module again, and the factory stores only the module reference.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.create.post.FeedImagesAdapter;

public final class ActivityModule_ProvideFeedImagesAdapterFactory
    implements Factory<FeedImagesAdapter> {
  public final ActivityModule module;

  public ActivityModule_ProvideFeedImagesAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public FeedImagesAdapter get() {
    return proxyProvideFeedImagesAdapter(module);
  }

  public static ActivityModule_ProvideFeedImagesAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideFeedImagesAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideFeedImagesAdapter()}. */
  public static FeedImagesAdapter proxyProvideFeedImagesAdapter(ActivityModule instance) {
    // checkNotNull rejects a null adapter from the module with this message, so get always returns
    // a non-null value or throws.
    return Preconditions.checkNotNull(
        instance.provideFeedImagesAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
