/*
 * Builds FeedImagesItemViewModel instances for Dagger. The three stored providers supply a
 * scheduler provider, a composite disposable and a network helper. get() reads each of them and
 * passes the values to the view model's constructor, while the static method builds one from
 * values the caller supplies.
 */
package feeds.create.post;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class FeedImagesItemViewModel_Factory implements Factory<FeedImagesItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public FeedImagesItemViewModel_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static FeedImagesItemViewModel_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new FeedImagesItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider);
  }

  /**
   * Skips the providers entirely, which is useful when the three dependencies are already at hand.
   */
  public static FeedImagesItemViewModel newFeedImagesItemViewModel(
      SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable, NetworkHelper networkHelper) {
    return new FeedImagesItemViewModel(schedulerProvider, compositeDisposable, networkHelper);
  }

  @Override
  public FeedImagesItemViewModel get() {
    // A new view model is constructed on every call, and each provider is queried once per call in
    // constructor order.
    return new FeedImagesItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get());
  }
}
