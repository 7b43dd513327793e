/*
 * Builds SeeAllClapsItemViewModel objects from a SchedulerProvider, a CompositeDisposable and a
 * NetworkHelper. get calls each stored provider once and passes the results to the constructor, so
 * every call yields a new view model. newSeeAllClapsItemViewModel does the same for callers that
 * already hold the three values. create returns a factory wrapping the three providers.
 */
package feeds.detail.claps;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class SeeAllClapsItemViewModel_Factory implements Factory<SeeAllClapsItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public SeeAllClapsItemViewModel_Factory(Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  public static SeeAllClapsItemViewModel_Factory create(
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new SeeAllClapsItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider);
  }

  public static SeeAllClapsItemViewModel newSeeAllClapsItemViewModel(
      SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper) {
    // The argument order is scheduler provider, disposable, network helper, matching get and the
    // feed detail item factory but not the claps item factory.
    return new SeeAllClapsItemViewModel(schedulerProvider, compositeDisposable, networkHelper);
  }

  @Override
  public SeeAllClapsItemViewModel get() {
    return new SeeAllClapsItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get());
  }
}
