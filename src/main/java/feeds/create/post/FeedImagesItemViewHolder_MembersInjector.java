/*
 * Fills a FeedImagesItemViewHolder's dependencies through Dagger's MembersInjector interface. Both
 * values, a FeedImagesItemViewModel and a LifecycleRegistry, are fetched from stored providers and
 * set through the base item-view-holder helpers, since these fields belong to that base class.
 */
package feeds.create.post;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class FeedImagesItemViewHolder_MembersInjector implements MembersInjector<FeedImagesItemViewHolder> {
  public final Provider<FeedImagesItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public FeedImagesItemViewHolder_MembersInjector(
      Provider<FeedImagesItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<FeedImagesItemViewHolder> create(
      Provider<FeedImagesItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new FeedImagesItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(FeedImagesItemViewHolder instance) {
    // Each call takes new values from the providers, so every holder injected gets whatever
    // instances the providers hand out at that moment.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
