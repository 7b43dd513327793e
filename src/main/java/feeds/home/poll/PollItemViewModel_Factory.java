/*
 * Creates PollItemViewModel objects from four providers: scheduler source, CompositeDisposable,
 * NetworkHelper and PostListRepository, in the order the constructor takes them. create only
 * captures the providers, and get() resolves all four each time it runs. A new view model is
 * therefore built per call, while whether its dependencies are shared is left to the providers.
 * newPollItemViewModel skips providers for callers that already hold the objects.
 */
package feeds.home.poll;

import dagger.internal.Factory;

import data.repository.PostListRepository;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class PollItemViewModel_Factory implements Factory<PollItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<PostListRepository> postListRepositoryProvider;

  public PollItemViewModel_Factory(Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider) {
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.postListRepositoryProvider = postListRepositoryProvider;
  }

  @Override
  public PollItemViewModel get() {
    // Unlike FeedImageItemViewModel, this view model also receives PostListRepository as its
    // fourth argument; the argument order matches the constructor's parameter order.
    return new PollItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get(), postListRepositoryProvider.get());
  }

  public static PollItemViewModel_Factory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider) {
    return new PollItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider, postListRepositoryProvider);
  }

  public static PollItemViewModel newPollItemViewModel(SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable, NetworkHelper networkHelper,
      PostListRepository postListRepository) {
    // No provider is involved here, so the caller decides whether the arguments are shared or
    // newly made.
    return new PollItemViewModel(schedulerProvider, compositeDisposable, networkHelper, postListRepository);
  }
}
