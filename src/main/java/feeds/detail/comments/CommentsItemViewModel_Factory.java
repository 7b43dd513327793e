/*
 * Builds comments item view models for Dagger. get pulls a composite disposable, a scheduler
 * provider and a network helper from the three stored providers and passes them to the view model
 * constructor. The static create gives Dagger the factory itself, and newCommentsItemViewModel
 * builds the view model from instances already in hand.
 */
package feeds.detail.comments;

import dagger.internal.Factory;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class CommentsItemViewModel_Factory implements Factory<CommentsItemViewModel> {
  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public CommentsItemViewModel_Factory(Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<NetworkHelper> networkHelperProvider) {
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public CommentsItemViewModel get() {
    // Providers are read in constructor argument order, once per get call, and each call yields a
    // new view model.
    return new CommentsItemViewModel(compositeDisposableProvider.get(), schedulerProvider.get(), networkHelperProvider.get());
  }

  public static CommentsItemViewModel_Factory create(Provider<CompositeDisposable> compositeDisposableProvider, Provider<SchedulerProvider> schedulerProvider, Provider<NetworkHelper> networkHelperProvider) {
    return new CommentsItemViewModel_Factory(compositeDisposableProvider, schedulerProvider, networkHelperProvider);
  }

  /** Proxies {@link CommentsItemViewModel#CommentsItemViewModel(CompositeDisposable, SchedulerProvider, NetworkHelper)}. */
  public static CommentsItemViewModel newCommentsItemViewModel(CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider, NetworkHelper networkHelper) {
    // Skips the providers entirely, so the caller picks each dependency.
    return new CommentsItemViewModel(compositeDisposable, schedulerProvider, networkHelper);
  }
}
