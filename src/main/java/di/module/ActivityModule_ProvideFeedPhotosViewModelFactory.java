/*
 * Dagger factory for FeedPhotosViewModel. It keeps the module and five providers: the scheduler
 * provider, composite disposable, network helper, post-list repository and a File directory. Each
 * get resolves them all and passes them in that order to the module through the static proxy. The
 * result is null-checked and not cached, so repeated gets each call the module.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.PostListRepository;

import feeds.detail.photos.FeedPhotosViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideFeedPhotosViewModelFactory
    implements Factory<FeedPhotosViewModel> {
  /**
   * This module builds the view model on each request.
   */
  public final ActivityModule module;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<PostListRepository> postListRepositoryProvider;

  /**
   * Provides the File given to the view model as its directory. The binding behind it is chosen by
   * whoever calls create.
   */
  public final Provider<File> directoryProvider;

  public ActivityModule_ProvideFeedPhotosViewModelFactory(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider,
      Provider<File> directoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.postListRepositoryProvider = postListRepositoryProvider;
    this.directoryProvider = directoryProvider;
  }

  @Override
  public FeedPhotosViewModel get() {
    // All five providers are read on this call and not held, so a provider whose value changes is
    // seen fresh by each new view model.
    return proxyProvideFeedPhotosViewModel(
        module,
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        postListRepositoryProvider.get(),
        directoryProvider.get());
  }

  /**
   * Static creator that only stores its arguments by way of the constructor.
   */
  public static ActivityModule_ProvideFeedPhotosViewModelFactory create(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<PostListRepository> postListRepositoryProvider,
      Provider<File> directoryProvider) {
    return new ActivityModule_ProvideFeedPhotosViewModelFactory(
        module,
        schedulerProvider,
        compositeDisposableProvider,
        networkHelperProvider,
        postListRepositoryProvider,
        directoryProvider);
  }

  /** Proxies {@link ActivityModule#provideFeedPhotosViewModel(SchedulerProvider, CompositeDisposable, NetworkHelper, PostListRepository, File)}. */
  public static FeedPhotosViewModel proxyProvideFeedPhotosViewModel(
      ActivityModule instance,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper,
      PostListRepository repository,
      File directory) {
    // If the module yields null, this throws with the fixed message, so get never returns null.
    return Preconditions.checkNotNull(
        instance.provideFeedPhotosViewModel(
            schedulerProvider, compositeDisposable, networkHelper, repository, directory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
