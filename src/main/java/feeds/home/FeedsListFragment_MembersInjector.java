/*
 * Fills a FeedsListFragment with its view model, a LinearLayoutManager and a PostsAdapter taken
 * from three providers. The view model goes through DIBaseFragment_MembersInjector. The layout
 * manager and adapter are then written straight onto the fragment by the static helpers below, in
 * that order. Each injectMembers call fetches a value from every provider, so injecting twice
 * overwrites all three fields.
 */
package feeds.home;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseFragment_MembersInjector;

public final class FeedsListFragment_MembersInjector implements MembersInjector<FeedsListFragment> {
  public final Provider<FeedsListViewModel> viewModelProvider;

  public final Provider<LinearLayoutManager> linearLayoutManagerProvider;

  public final Provider<PostsAdapter> postsAdapterProvider;

  public FeedsListFragment_MembersInjector(
      Provider<FeedsListViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<PostsAdapter> postsAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.postsAdapterProvider = postsAdapterProvider;
  }

  @Override
  public void injectMembers(FeedsListFragment instance) {
    // A null provider is stored without a check and only fails here, with a NullPointerException
    // when its get() is called.
    DIBaseFragment_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectLinearLayoutManager(instance, linearLayoutManagerProvider.get());
    injectPostsAdapter(instance, postsAdapterProvider.get());
  }

  public static MembersInjector<FeedsListFragment> create(
      Provider<FeedsListViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<PostsAdapter> postsAdapterProvider) {
    return new FeedsListFragment_MembersInjector(viewModelProvider, linearLayoutManagerProvider, postsAdapterProvider);
  }

  public static void injectLinearLayoutManager(FeedsListFragment instance,
      LinearLayoutManager linearLayoutManager) {
    instance.linearLayoutManager = linearLayoutManager;
  }

  public static void injectPostsAdapter(FeedsListFragment instance, PostsAdapter postsAdapter) {
    // Writes the field directly, so postsAdapter must be reachable from the feeds.home package.
    instance.postsAdapter = postsAdapter;
  }
}
