/*
 * Supplies a claps-and-comments view holder with its view model and lifecycle registry once the
 * holder exists. injectMembers takes one value from each provider held here and passes it to the
 * base view holder's static setters, view model before registry.
 */
package feeds.detail.common;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class ClapsCommentsViewHolder_MembersInjector implements MembersInjector<ClapsCommentsViewHolder> {
  public final Provider<ClapsCommentsViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public ClapsCommentsViewHolder_MembersInjector(
      Provider<ClapsCommentsViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<ClapsCommentsViewHolder> create(
      Provider<ClapsCommentsViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new ClapsCommentsViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(ClapsCommentsViewHolder instance) {
    // Injection writes into an existing holder rather than creating one, and calling it again
    // fetches from both providers again.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
