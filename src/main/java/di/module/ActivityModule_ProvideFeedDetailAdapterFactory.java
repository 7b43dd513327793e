/*
 * Dagger factory for FeedDetailAdapter that forwards each get to the stored ActivityModule. It
 * does no caching of its own.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.detail.FeedDetailAdapter;

public final class ActivityModule_ProvideFeedDetailAdapterFactory
    implements Factory<FeedDetailAdapter> {
  public final ActivityModule module;

  public ActivityModule_ProvideFeedDetailAdapterFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public FeedDetailAdapter get() {
    return proxyProvideFeedDetailAdapter(module);
  }

  public static ActivityModule_ProvideFeedDetailAdapterFactory create(ActivityModule module) {
    return new ActivityModule_ProvideFeedDetailAdapterFactory(module);
  }

  /** Proxies {@link ActivityModule#provideFeedDetailAdapter()}. */
  public static FeedDetailAdapter proxyProvideFeedDetailAdapter(ActivityModule instance) {
    // A null return from provideFeedDetailAdapter is turned into an exception with the fixed
    // message.
    return Preconditions.checkNotNull(
        instance.provideFeedDetailAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
