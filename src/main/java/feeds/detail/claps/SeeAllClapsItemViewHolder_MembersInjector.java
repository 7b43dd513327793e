/*
 * Injects a SeeAllClapsItemViewHolder by handing its item view model and its LifecycleRegistry to
 * the static setters of BaseItemViewHolder_MembersInjector. As a result, this class stores only
 * the two providers. create builds the injector. injectMembers pulls one value from each provider
 * per call and assigns the view model before the lifecycle registry.
 */
package feeds.detail.claps;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class SeeAllClapsItemViewHolder_MembersInjector implements MembersInjector<SeeAllClapsItemViewHolder> {
  public final Provider<SeeAllClapsItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public SeeAllClapsItemViewHolder_MembersInjector(
      Provider<SeeAllClapsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<SeeAllClapsItemViewHolder> create(
      Provider<SeeAllClapsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new SeeAllClapsItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(SeeAllClapsItemViewHolder instance) {
    // The holder gets whatever the providers return during this call, so each newly created holder
    // needs its own injectMembers call before use.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
