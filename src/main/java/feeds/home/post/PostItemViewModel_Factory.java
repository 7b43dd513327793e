/*
 * Produces PostItemViewModel instances from the same four inputs as the poll factory: scheduler
 * source, CompositeDisposable, NetworkHelper and PostListRepository. The constructor keeps the
 * providers, and get() turns them into values only when called, with one get() per provider per
 * call. Every call therefore yields a distinct PostItemViewModel. The static newPostItemViewModel
 * builds one from ready-made objects when no provider is at hand.
 */
package feeds.home.post;

import dagger.internal.Factory;

import data.repository.PostListRepository;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class PostItemViewModel_Factory implements Factory<PostItemViewModel> {
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<PostListRepository> postListRepositoryProvider;

  public PostItemViewModel_Factory(Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider) {
    // Providers are stored unchecked; a null one only surfaces as a NullPointerException once
    // get() is called.
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.postListRepositoryProvider = postListRepositoryProvider;
  }

  @Override
  public PostItemViewModel get() {
    return new PostItemViewModel(schedulerProvider.get(), compositeDisposableProvider.get(), networkHelperProvider.get(), postListRepositoryProvider.get());
  }

  public static PostItemViewModel_Factory create(Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider) {
    return new PostItemViewModel_Factory(schedulerProvider, compositeDisposableProvider, networkHelperProvider, postListRepositoryProvider);
  }

  public static PostItemViewModel newPostItemViewModel(SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable, NetworkHelper networkHelper,
      PostListRepository postListRepository) {
    // Uses the same positional order as get(), so a change to the constructor's parameters affects
    // both calls.
    return new PostItemViewModel(schedulerProvider, compositeDisposable, networkHelper, postListRepository);
  }
}
