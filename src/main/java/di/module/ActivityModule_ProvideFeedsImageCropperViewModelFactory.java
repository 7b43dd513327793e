/*
 * Dagger factory for FeedsImageCropperViewModel. It holds the module plus providers for the
 * scheduler provider, composite disposable and network helper, and on each get resolves those
 * three and calls the module through the static proxy. It has no repository or directory
 * dependency and keeps no result between calls.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feeds.create.post.crop.FeedsImageCropperViewModel;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideFeedsImageCropperViewModelFactory
    implements Factory<FeedsImageCropperViewModel> {
  public final ActivityModule module;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  /**
   * This is the last of the three providers, and like the others it is resolved only when get
   * runs.
   */
  public final Provider<NetworkHelper> networkHelperProvider;

  public ActivityModule_ProvideFeedsImageCropperViewModelFactory(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
  }

  @Override
  public FeedsImageCropperViewModel get() {
    // The arguments are fetched in declaration order on each call; a failure in any provider stops
    // get before the module is invoked.
    return proxyProvideFeedsImageCropperViewModel(
        module,
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get());
  }

  /**
   * Wires the module and providers into a new factory without resolving them.
   */
  public static ActivityModule_ProvideFeedsImageCropperViewModelFactory create(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider) {
    return new ActivityModule_ProvideFeedsImageCropperViewModelFactory(
        module, schedulerProvider, compositeDisposableProvider, networkHelperProvider);
  }

  /** Proxies {@link ActivityModule#provideFeedsImageCropperViewModel(SchedulerProvider, CompositeDisposable, NetworkHelper)}. */
  public static FeedsImageCropperViewModel proxyProvideFeedsImageCropperViewModel(
      ActivityModule instance,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper) {
    // A null view model from the module is rejected with an exception carrying this message.
    return Preconditions.checkNotNull(
        instance.provideFeedsImageCropperViewModel(
            schedulerProvider, compositeDisposable, networkHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
