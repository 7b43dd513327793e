/*
 * Fills a CropperItemViewHolder's dependencies through Dagger's MembersInjector interface. A
 * CropperItemViewModel and a LifecycleRegistry are fetched from stored providers and set through
 * the base item-view-holder helpers, because those fields live in the base class.
 */
package feeds.create.post.crop;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class CropperItemViewHolder_MembersInjector implements MembersInjector<CropperItemViewHolder> {
  public final Provider<CropperItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public CropperItemViewHolder_MembersInjector(
      Provider<CropperItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<CropperItemViewHolder> create(
      Provider<CropperItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new CropperItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(CropperItemViewHolder instance) {
    // Values come from the providers again on each injection, so scoping of those providers
    // decides whether holders share them.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
