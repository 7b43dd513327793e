/*
 * Makes feed label item view models. get pulls a composite disposable, a scheduler provider and a
 * network helper from the three providers set at construction and returns a new view model built
 * from them. The static create returns a factory over the given providers, and
 * newFeedLabelItemViewModel builds the view model directly from instances.
 */
package feeds.detail.label;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class FeedLabelItemViewModel_Factory implements Factory<FeedLabelItemViewModel> {
  /**
   * The providers are final and set once, so a factory always draws from the same three sources.
   */
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public FeedLabelItemViewModel_Factory(
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public FeedLabelItemViewModel get() {
    // Each call invokes every provider once, so with unscoped bindings each view model gets its
    // own disposable container.
    return new FeedLabelItemViewModel(compositeDisposableProvider.get(), schedulerProvider.get(), networkHelperProvider.get());
  }

  public static FeedLabelItemViewModel_Factory create(Provider<CompositeDisposable> compositeDisposableProvider, Provider<SchedulerProvider> schedulerProvider, Provider<NetworkHelper> networkHelperProvider) {
    return new FeedLabelItemViewModel_Factory(compositeDisposableProvider, schedulerProvider, networkHelperProvider);
  }

  /** Proxies {@link FeedLabelItemViewModel#FeedLabelItemViewModel(CompositeDisposable, SchedulerProvider, NetworkHelper)}. */
  public static FeedLabelItemViewModel newFeedLabelItemViewModel(CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider, NetworkHelper networkHelper) {
    // Bypasses the providers, so callers choose each dependency themselves.
    return new FeedLabelItemViewModel(compositeDisposable, schedulerProvider, networkHelper);
  }
}
