/*
 * Builds FeedDetailItemViewModel objects from a SchedulerProvider, a CompositeDisposable and a
 * NetworkHelper. get pulls one value from each stored provider and passes them to the constructor,
 * so every call yields a new view model. newFeedDetailItemViewModel does the same from values the
 * caller already holds. create is the static route to a factory wrapping the three providers.
 */
package feeds.detail;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class FeedDetailItemViewModel_Factory implements Factory<FeedDetailItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public FeedDetailItemViewModel_Factory(Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static FeedDetailItemViewModel_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new FeedDetailItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider);
  }

  public static FeedDetailItemViewModel newFeedDetailItemViewModel(
      SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper) {
    // The constructor takes the scheduler provider first, then the disposable, then the network
    // helper, the same order get uses with the provider values.
    return new FeedDetailItemViewModel(schedulerProvider, compositeDisposable, networkHelper);
  }

  @Override
  public FeedDetailItemViewModel get() {
    return new FeedDetailItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get());
  }
}
