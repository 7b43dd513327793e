/*
 * Injects a FeedDetailItemViewHolder by forwarding both of its values, the item view model and a
 * LifecycleRegistry, to the static setters of BaseItemViewHolder_MembersInjector, so this class
 * declares no setters of its own. create wraps the two providers. injectMembers draws one value
 * from each and assigns them, view model first.
 */
package feeds.detail;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class FeedDetailItemViewHolder_MembersInjector implements MembersInjector<FeedDetailItemViewHolder> {
  public final Provider<FeedDetailItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public FeedDetailItemViewHolder_MembersInjector(
      Provider<FeedDetailItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<FeedDetailItemViewHolder> create(
      Provider<FeedDetailItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new FeedDetailItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(FeedDetailItemViewHolder instance) {
    // Each holder receives whatever the two providers return at the time of its own injectMembers
    // call.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
