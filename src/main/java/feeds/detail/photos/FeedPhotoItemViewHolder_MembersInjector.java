/*
 * Fills the view model and lifecycle registry fields of an existing FeedPhotoItemViewHolder,
 * pulling one value from each provider per injectMembers call.
 */
package feeds.detail.photos;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class FeedPhotoItemViewHolder_MembersInjector implements MembersInjector<FeedPhotoItemViewHolder> {
  public final Provider<FeedImageItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public FeedPhotoItemViewHolder_MembersInjector(
      Provider<FeedImageItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  @Override
  public void injectMembers(FeedPhotoItemViewHolder instance) {
    // Both values are written through BaseItemViewHolder_MembersInjector rather than by this
    // class, and the view model is set before the lifecycle registry.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<FeedPhotoItemViewHolder> create(
      Provider<FeedImageItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new FeedPhotoItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }
}
