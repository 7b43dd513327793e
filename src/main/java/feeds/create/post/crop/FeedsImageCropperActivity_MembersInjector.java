/*
 * Fills a FeedsImageCropperActivity's dependencies through Dagger's MembersInjector interface.
 * injectMembers fetches one value from each of three providers: the cropper view model, a
 * LinearLayoutManager and a CropperAdapter. The view model is set by the shared base-activity
 * helper, and the layout manager and adapter are assigned directly by the static helpers below.
 * Those helpers can also set one field at a time.
 */
package feeds.create.post.crop;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class FeedsImageCropperActivity_MembersInjector implements MembersInjector<FeedsImageCropperActivity> {
  public final Provider<FeedsImageCropperViewModel> viewModelProvider;

  public final Provider<LinearLayoutManager> linearLayoutManagerProvider;

  public final Provider<CropperAdapter> cropperAdapterProvider;

  public FeedsImageCropperActivity_MembersInjector(
      Provider<FeedsImageCropperViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<CropperAdapter> cropperAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.cropperAdapterProvider = cropperAdapterProvider;
  }

  public static MembersInjector<FeedsImageCropperActivity> create(
      Provider<FeedsImageCropperViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<CropperAdapter> cropperAdapterProvider) {
    return new FeedsImageCropperActivity_MembersInjector(
        viewModelProvider, linearLayoutManagerProvider, cropperAdapterProvider);
  }

  @Override
  public void injectMembers(FeedsImageCropperActivity instance) {
    // The view model is injected before the layout manager and the adapter, in the same order as
    // the providers were passed in.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectLinearLayoutManager(instance, linearLayoutManagerProvider.get());
    injectCropperAdapter(instance, cropperAdapterProvider.get());
  }

  /**
   * Writes straight to the activity's field, which therefore cannot be private.
   */
  public static void injectLinearLayoutManager(FeedsImageCropperActivity instance,
      LinearLayoutManager linearLayoutManager) {
    instance.linearLayoutManager = linearLayoutManager;
  }

  public static void injectCropperAdapter(FeedsImageCropperActivity instance,
      CropperAdapter cropperAdapter) {
    instance.cropperAdapter = cropperAdapter;
  }
}
