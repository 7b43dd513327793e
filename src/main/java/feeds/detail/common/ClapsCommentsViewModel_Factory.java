/*
 * Produces claps comments view models. Each get obtains the composite disposable, scheduler
 * provider and network helper, in that order, from the providers stored at construction and
 * constructs a new view model from them. create packages three providers into a factory for
 * Dagger, and newClapsCommentsViewModel offers the same construction to callers that already hold
 * the dependencies.
 */
package feeds.detail.common;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ClapsCommentsViewModel_Factory implements Factory<ClapsCommentsViewModel> {
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public ClapsCommentsViewModel_Factory(
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public ClapsCommentsViewModel get() {
    // Arguments are evaluated left to right before the constructor runs, so an exception from any
    // provider ends the call with no view model created.
    return new ClapsCommentsViewModel(compositeDisposableProvider.get(), schedulerProvider.get(), networkHelperProvider.get());
  }

  public static ClapsCommentsViewModel_Factory create(Provider<CompositeDisposable> compositeDisposableProvider, Provider<SchedulerProvider> schedulerProvider, Provider<NetworkHelper> networkHelperProvider) {
    return new ClapsCommentsViewModel_Factory(compositeDisposableProvider, schedulerProvider, networkHelperProvider);
  }

  /** Proxies {@link ClapsCommentsViewModel#ClapsCommentsViewModel(CompositeDisposable, SchedulerProvider, NetworkHelper)}. */
  public static ClapsCommentsViewModel newClapsCommentsViewModel(CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider, NetworkHelper networkHelper) {
    // No providers are touched here, and the three instances pass straight to the constructor.
    return new ClapsCommentsViewModel(compositeDisposable, schedulerProvider, networkHelper);
  }
}
