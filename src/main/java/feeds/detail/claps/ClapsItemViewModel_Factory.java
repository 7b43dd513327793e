/*
 * Builds ClapsItemViewModel objects from a CompositeDisposable, a SchedulerProvider and a
 * NetworkHelper. get calls each stored provider once and hands the results to the constructor, so
 * every call creates a new view model. newClapsItemViewModel builds one from values the caller
 * already has. create returns a factory over the three providers.
 */
package feeds.detail.claps;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ClapsItemViewModel_Factory implements Factory<ClapsItemViewModel> {
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public ClapsItemViewModel_Factory(Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static ClapsItemViewModel_Factory create(
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new ClapsItemViewModel_Factory(compositeDisposableProvider, schedulerProvider, networkHelperProvider);
  }

  /**
   * Unlike the feed detail and see-all item factories, this constructor takes the disposable
   * before the scheduler provider; the two have different types, so swapping them would not
   * compile.
   */
  public static ClapsItemViewModel newClapsItemViewModel(CompositeDisposable compositeDisposable,
      SchedulerProvider schedulerProvider, NetworkHelper networkHelper) {
    return new ClapsItemViewModel(compositeDisposable, schedulerProvider, networkHelper);
  }

  @Override
  public ClapsItemViewModel get() {
    return new ClapsItemViewModel(compositeDisposableProvider.get(), schedulerProvider.get(), networkHelperProvider.get());
  }
}
