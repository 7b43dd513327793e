/*
 * Dagger factory for FeedDetailViewModel. It keeps the module and providers for the scheduler
 * provider, composite disposable, network helper and post-list repository. Each get resolves those
 * four providers, calls the module through the static proxy and null-checks the result. Because
 * nothing is stored between calls, every get goes back to the module.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.PostListRepository;

import feeds.detail.FeedDetailViewModel;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideFeedDetailViewModelFactory
    implements Factory<FeedDetailViewModel> {
  public final ActivityModule module;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  /**
   * Unlike the create-screen factories, this one depends on PostListRepository rather than
   * CreateFeedRepository.
   */
  public final Provider<PostListRepository> postListRepositoryProvider;

  public ActivityModule_ProvideFeedDetailViewModelFactory(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.postListRepositoryProvider = postListRepositoryProvider;
  }

  @Override
  public FeedDetailViewModel get() {
    // Providers are resolved per call, in the order the module method declares its parameters.
    return proxyProvideFeedDetailViewModel(
        module,
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        postListRepositoryProvider.get());
  }

  /**
   * This only builds the factory; no dependency is obtained until get.
   */
  public static ActivityModule_ProvideFeedDetailViewModelFactory create(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider) {
    return new ActivityModule_ProvideFeedDetailViewModelFactory(
        module,
        schedulerProvider,
        compositeDisposableProvider,
        networkHelperProvider,
        postListRepositoryProvider);
  }

  /** Proxies {@link ActivityModule#provideFeedDetailViewModel(SchedulerProvider, CompositeDisposable, NetworkHelper, PostListRepository)}. */
  public static FeedDetailViewModel proxyProvideFeedDetailViewModel(
      ActivityModule instance,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper,
      PostListRepository repository) {
    // A null view model from the module triggers an exception here rather than being returned.
    return Preconditions.checkNotNull(
        instance.provideFeedDetailViewModel(
            schedulerProvider, compositeDisposable, networkHelper, repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
