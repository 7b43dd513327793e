/*
 * Sets the view model and lifecycle registry on an existing PollItemViewHolder, each value taken
 * from its own provider.
 */
package feeds.home.poll;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class PollItemViewHolder_MembersInjector implements MembersInjector<PollItemViewHolder> {
  public final Provider<PollItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public PollItemViewHolder_MembersInjector(Provider<PollItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  @Override
  public void injectMembers(PollItemViewHolder instance) {
    // Assignment is delegated to BaseItemViewHolder_MembersInjector, the same helpers the post and
    // photo holder injectors use; only the view model type differs between them.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }

  public static MembersInjector<PollItemViewHolder> create(
      Provider<PollItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    // The providers are kept as given and are first called by injectMembers.
    return new PollItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }
}
