/*
 * Injects a PostItemViewHolder's view model and lifecycle registry, each taken from a provider at
 * injection time.
 */
package feeds.home.post;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class PostItemViewHolder_MembersInjector implements MembersInjector<PostItemViewHolder> {
  public final Provider<PostItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public PostItemViewHolder_MembersInjector(Provider<PostItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  @Override
  public void injectMembers(PostItemViewHolder instance) {
    // The view model is written before the lifecycle registry, and both go through
    // BaseItemViewHolder_MembersInjector rather than through fields of this class.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  public static MembersInjector<PostItemViewHolder> create(
      Provider<PostItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    // Wrapping the providers here resolves nothing; each later injectMembers call asks both
    // providers again.
    return new PostItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }
}
