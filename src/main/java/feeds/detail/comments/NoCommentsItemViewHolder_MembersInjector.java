/*
 * Completes a no-comments item view holder after it has been constructed. injectMembers fetches a
 * view model and a lifecycle registry from the providers given to the constructor or to create. It
 * stores both through the base view holder injector's setters, view model first.
 */
package feeds.detail.comments;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class NoCommentsItemViewHolder_MembersInjector implements MembersInjector<NoCommentsItemViewHolder> {
  public final Provider<NoCommentsItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public NoCommentsItemViewHolder_MembersInjector(
      Provider<NoCommentsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<NoCommentsItemViewHolder> create(
      Provider<NoCommentsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new NoCommentsItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(NoCommentsItemViewHolder instance) {
    // Providers are asked on every injection, so two holders get the same object only if the
    // binding behind the provider shares it.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
