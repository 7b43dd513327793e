/*
 * Fills the members of a comments item view holder that has already been built. injectMembers
 * pulls a view model and a lifecycle registry from the two providers fixed at construction. It
 * stores them through the base view holder's shared setters, so one injector can serve many
 * holders.
 */
package feeds.detail.comments;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.BaseItemViewHolder_MembersInjector;

public final class CommentsItemViewHolder_MembersInjector implements MembersInjector<CommentsItemViewHolder> {
  public final Provider<CommentsItemViewModel> viewModelProvider;

  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public CommentsItemViewHolder_MembersInjector(Provider<CommentsItemViewModel> viewModelProvider,
      Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
  }

  public static MembersInjector<CommentsItemViewHolder> create(Provider<CommentsItemViewModel> viewModelProvider, Provider<LifecycleRegistry> lifecycleRegistryProvider) {
    return new CommentsItemViewHolder_MembersInjector(viewModelProvider, lifecycleRegistryProvider);
  }

  @Override
  public void injectMembers(CommentsItemViewHolder instance) {
    // Each call asks both providers anew, so whether holders share an instance depends on how each
    // provider is bound.
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
  }
}
