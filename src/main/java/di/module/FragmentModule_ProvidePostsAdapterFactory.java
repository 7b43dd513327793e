/*
 * Supplies a PostsAdapter by calling FragmentModule.providePostsAdapter. get() and the static
 * proxy both turn a null result into NullPointerException.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.home.PostsAdapter;

public final class FragmentModule_ProvidePostsAdapterFactory
  implements Factory<PostsAdapter> {

  public final FragmentModule module;

  public FragmentModule_ProvidePostsAdapterFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PostsAdapter get() {
    // Nothing is cached: every get() reaches the module, so whether adapters are shared depends on
    // what the module returns.
    return Preconditions.checkNotNull(
      module.providePostsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvidePostsAdapterFactory create(FragmentModule module) {
    return new FragmentModule_ProvidePostsAdapterFactory(module);
  }

  /** Proxies {@link FragmentModule#providePostsAdapter()}. */
  public static PostsAdapter proxyProvidePostsAdapter(FragmentModule instance) {
    return Preconditions.checkNotNull(
      instance.providePostsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
