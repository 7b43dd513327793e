/*
 * Builds CropperItemViewModel instances for Dagger. It holds providers for a scheduler provider, a
 * composite disposable and a network helper. get() resolves all three and calls the constructor,
 * and the static helper does the same from values the caller passes in.
 */
package feeds.create.post.crop;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class CropperItemViewModel_Factory implements Factory<CropperItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public CropperItemViewModel_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static CropperItemViewModel_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new CropperItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider);
  }

  /**
   * Lets a caller build the view model directly from existing dependencies without going through
   * any provider.
   */
  public static CropperItemViewModel newCropperItemViewModel(SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable, NetworkHelper networkHelper) {
    return new CropperItemViewModel(schedulerProvider, compositeDisposable, networkHelper);
  }

  @Override
  public CropperItemViewModel get() {
    // Constructs a new instance per call, resolving the providers in constructor-argument order.
    return new CropperItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get());
  }
}
