/*
 * Builds FeedImageItemViewModel instances from three providers. The scheduler source, the
 * disposable container and the network helper are passed to its constructor in that order. The
 * providers are stored but not called until get() runs, so the factory can be wired before those
 * dependencies exist. newFeedImageItemViewModel does the same construction for callers that
 * already hold the three objects.
 */
package feeds.detail.photos;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class FeedImageItemViewModel_Factory implements Factory<FeedImageItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public FeedImageItemViewModel_Factory(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public FeedImageItemViewModel get() {
    // Each call asks every provider again, so whether two view models share a CompositeDisposable
    // depends only on what that provider returns; the new operator always yields a distinct view
    // model.
    return new FeedImageItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get());
  }

  public static FeedImageItemViewModel_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new FeedImageItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider);
  }

  public static FeedImageItemViewModel newFeedImageItemViewModel(SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable, NetworkHelper networkHelper) {
    return new FeedImageItemViewModel(schedulerProvider, compositeDisposable, networkHelper);
  }
}
