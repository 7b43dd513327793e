/*
 * Completes an existing FeedPhotosActivity by setting its view model, list layout manager and
 * photos adapter. injectMembers draws one value from each provider and writes them in a fixed
 * order. The view model goes through DIBaseActivity_MembersInjector, and the two activity fields
 * are set through this class's own static helpers. Those helpers can also be called alone to set
 * one field without any provider.
 */
package feeds.detail.photos;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class FeedPhotosActivity_MembersInjector implements MembersInjector<FeedPhotosActivity> {
  public final Provider<FeedPhotosViewModel> viewModelProvider;

  public final Provider<LinearLayoutManager> linearLayoutManagerProvider;

  public final Provider<FeedPhotosAdapter> feedPhotosAdapterProvider;

  public FeedPhotosActivity_MembersInjector(
      Provider<FeedPhotosViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FeedPhotosAdapter> feedPhotosAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.feedPhotosAdapterProvider = feedPhotosAdapterProvider;
  }

  @Override
  public void injectMembers(FeedPhotosActivity instance) {
    // Nothing is returned; the activity's fields change in place, so this has to run before
    // activity code reads them, or they are still null.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectLinearLayoutManager(instance, linearLayoutManagerProvider.get());
    injectFeedPhotosAdapter(instance, feedPhotosAdapterProvider.get());
  }

  public static MembersInjector<FeedPhotosActivity> create(
      Provider<FeedPhotosViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FeedPhotosAdapter> feedPhotosAdapterProvider) {
    return new FeedPhotosActivity_MembersInjector(viewModelProvider, linearLayoutManagerProvider, feedPhotosAdapterProvider);
  }

  public static void injectLinearLayoutManager(FeedPhotosActivity instance,
      LinearLayoutManager linearLayoutManager) {
    // Because this is a direct field assignment, linearLayoutManager cannot be private in
    // FeedPhotosActivity.
    instance.linearLayoutManager = linearLayoutManager;
  }

  public static void injectFeedPhotosAdapter(FeedPhotosActivity instance,
      FeedPhotosAdapter feedPhotosAdapter) {
    instance.feedPhotosAdapter = feedPhotosAdapter;
  }
}
