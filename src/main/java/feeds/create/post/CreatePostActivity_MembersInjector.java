/*
 * Fills a CreatePostActivity's dependencies through Dagger's MembersInjector interface.
 * injectMembers pulls one value from each of three providers: the view model, a
 * LinearLayoutManager and a FeedImagesAdapter. The view model goes through the shared
 * base-activity helper, and the other two are written straight into the activity's fields by the
 * static helpers below. Those helpers can also be called on their own to set a single field.
 */
package feeds.create.post;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class CreatePostActivity_MembersInjector implements MembersInjector<CreatePostActivity> {
  public final Provider<CreatePostViewModel> viewModelProvider;

  public final Provider<LinearLayoutManager> linearLayoutManagerProvider;

  public final Provider<FeedImagesAdapter> feedImagesAdapterProvider;

  public CreatePostActivity_MembersInjector(
      Provider<CreatePostViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FeedImagesAdapter> feedImagesAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.feedImagesAdapterProvider = feedImagesAdapterProvider;
  }

  public static MembersInjector<CreatePostActivity> create(
      Provider<CreatePostViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<FeedImagesAdapter> feedImagesAdapterProvider) {
    return new CreatePostActivity_MembersInjector(
        viewModelProvider, linearLayoutManagerProvider, feedImagesAdapterProvider);
  }

  @Override
  public void injectMembers(CreatePostActivity instance) {
    // The view model is set first, then the layout manager, then the adapter.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectLinearLayoutManager(instance, linearLayoutManagerProvider.get());
    injectFeedImagesAdapter(instance, feedImagesAdapterProvider.get());
  }

  /**
   * Assigns the field directly, so the activity's linearLayoutManager field must be visible from
   * this package.
   */
  public static void injectLinearLayoutManager(CreatePostActivity instance,
      LinearLayoutManager linearLayoutManager) {
    instance.linearLayoutManager = linearLayoutManager;
  }

  public static void injectFeedImagesAdapter(CreatePostActivity instance,
      FeedImagesAdapter feedImagesAdapter) {
    instance.feedImagesAdapter = feedImagesAdapter;
  }
}
