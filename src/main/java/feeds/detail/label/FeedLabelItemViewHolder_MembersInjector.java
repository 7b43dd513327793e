/*
 * Injects a feed label item view holder after it has been constructed. injectMembers fetches a
 * view model and a lifecycle registry from the two providers kept in final fields. It stores them
 * on the holder through the base view holder's setters.
 */
package feeds.detail.label;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class FeedLabelItemViewHolder_MembersInjector implements MembersInjector<FeedLabelItemViewHolder> {
  public final Provider<FeedLabelItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public FeedLabelItemViewHolder_MembersInjector(Provider<FeedLabelItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<FeedLabelItemViewHolder> create(Provider<FeedLabelItemViewModel> viewModelProvider, Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new FeedLabelItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(FeedLabelItemViewHolder instance) {
    // The view model is set first and the lifecycle registry second. Both providers are consulted
    // on every call, so any sharing across holders follows each provider's binding.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
