/*
 * Creates no-comments item view models. get reads one composite disposable, one scheduler provider
 * and one network helper from the providers captured at construction, and returns a new view model
 * per call. The static create wraps three providers in a factory, and newNoCommentsItemViewModel
 * builds the view model directly from ready instances.
 */
package feeds.detail.comments;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class NoCommentsItemViewModel_Factory implements Factory<NoCommentsItemViewModel> {
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public NoCommentsItemViewModel_Factory(Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<NetworkHelper> networkHelperProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public NoCommentsItemViewModel get() {
    // All three providers are queried before the constructor runs, so a failure in any of them
    // leaves no partly built view model.
    return new NoCommentsItemViewModel(compositeDisposableProvider.get(), schedulerProvider.get(), networkHelperProvider.get());
  }

  public static NoCommentsItemViewModel_Factory create(Provider<CompositeDisposable> compositeDisposableProvider, Provider<SchedulerProvider> schedulerProvider, Provider<NetworkHelper> networkHelperProvider) {
    return new NoCommentsItemViewModel_Factory(compositeDisposableProvider, schedulerProvider, networkHelperProvider);
  }

  /** Proxies {@link NoCommentsItemViewModel#NoCommentsItemViewModel(CompositeDisposable, SchedulerProvider, NetworkHelper)}. */
  public static NoCommentsItemViewModel newNoCommentsItemViewModel(CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider, NetworkHelper networkHelper) {
    // Used when the dependencies are already held, with no provider lookup.
    return new NoCommentsItemViewModel(compositeDisposable, schedulerProvider, networkHelper);
  }
}
