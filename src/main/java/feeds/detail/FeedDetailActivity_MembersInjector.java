/*
 * Fills the injectable fields of a FeedDetailActivity from four providers. injectMembers passes
 * the view model to the shared DIBaseActivity_MembersInjector helper, then assigns the linear
 * layout manager, the feed detail adapter and the claps adapter through the static setters below.
 * An injector is built once through create with the providers and can be applied to any number of
 * activities. Each application calls get on every provider, so each activity receives whatever the
 * providers return during that call. Injection must finish before the activity uses these fields.
 */
package feeds.detail;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.MembersInjector;

import feeds.detail.claps.ClapsAdapter;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class FeedDetailActivity_MembersInjector implements MembersInjector<FeedDetailActivity> {
  public final Provider<FeedDetailViewModel> viewModelProvider;

  public final Provider<LinearLayoutManager> linearLayoutManagerProvider;

  public final Provider<FeedDetailAdapter> feedDetailAdapterProvider;

  public final Provider<ClapsAdapter> clapsAdapterProvider;

  public FeedDetailActivity_MembersInjector(Provider<FeedDetailViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FeedDetailAdapter> feedDetailAdapterProvider,
      Provider<ClapsAdapter> clapsAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.feedDetailAdapterProvider = feedDetailAdapterProvider;
    this.clapsAdapterProvider = clapsAdapterProvider;
  }

  public static MembersInjector<FeedDetailActivity> create(
      Provider<FeedDetailViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FeedDetailAdapter> feedDetailAdapterProvider,
      Provider<ClapsAdapter> clapsAdapterProvider) {
    return new FeedDetailActivity_MembersInjector(viewModelProvider, linearLayoutManagerProvider, feedDetailAdapterProvider, clapsAdapterProvider);
  }

  @Override
  public void injectMembers(FeedDetailActivity instance) {
    // The four fields are filled in the order shown: view model first through the base helper,
    // then the three fields this class declares setters for.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectLinearLayoutManager(instance, linearLayoutManagerProvider.get());
    injectFeedDetailAdapter(instance, feedDetailAdapterProvider.get());
    injectClapsAdapter(instance, clapsAdapterProvider.get());
  }

  public static void injectLinearLayoutManager(FeedDetailActivity instance,
      LinearLayoutManager linearLayoutManager) {
    instance.linearLayoutManager = linearLayoutManager;
  }

  public static void injectFeedDetailAdapter(FeedDetailActivity instance,
      FeedDetailAdapter feedDetailAdapter) {
    instance.feedDetailAdapter = feedDetailAdapter;
  }

  /**
   * Like the other setters, this writes the activity field directly, so clapsAdapter in
   * FeedDetailActivity must be visible to this package and not private.
   */
  public static void injectClapsAdapter(FeedDetailActivity instance, ClapsAdapter clapsAdapter) {
    instance.clapsAdapter = clapsAdapter;
  }
}
