/*
 * Injects a ClapsItemViewHolder by passing its item view model and its LifecycleRegistry to the
 * static setters of BaseItemViewHolder_MembersInjector. Because of this, the class keeps only the
 * two providers and no setters of its own. create builds the injector from those providers.
 * injectMembers draws one value from each on every call, view model first.
 */
package feeds.detail.claps;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class ClapsItemViewHolder_MembersInjector implements MembersInjector<ClapsItemViewHolder> {
  public final Provider<ClapsItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public ClapsItemViewHolder_MembersInjector(Provider<ClapsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<ClapsItemViewHolder> create(
      Provider<ClapsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new ClapsItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(ClapsItemViewHolder instance) {
    // Both values come from the base holder's helper, so the field names and their visibility are
    // fixed by that shared type.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
