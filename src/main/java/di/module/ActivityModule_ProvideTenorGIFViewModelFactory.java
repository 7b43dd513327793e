/*
 * Builds a TenorGifViewModel from a scheduler source, a disposable container, a network helper and
 * the post list repository. get() takes one value from each stored Provider and passes them to
 * ActivityModule.provideTenorGIFViewModel. It repeats this on every call, because nothing is
 * cached here. The static proxy accepts already-resolved instances instead. Either path throws
 * NullPointerException when the module returns null.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.PostListRepository;

import feeds.create.post.gif.TenorGifViewModel;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideTenorGIFViewModelFactory
  implements Factory<TenorGifViewModel> {

  public final ActivityModule module;

  /**
   * The providers are stored unresolved, so each dependency is fetched lazily inside get() rather
   * than when the factory is built.
   */
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<PostListRepository> postListRepositoryProvider;

  public ActivityModule_ProvideTenorGIFViewModelFactory(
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
  public TenorGifViewModel get() {
    // The arguments are resolved in order: scheduler, disposable, network helper, repository. If
    // one provider throws, the providers after it are skipped and no view model is built.
    return Preconditions.checkNotNull(
      module.provideTenorGIFViewModel(
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        postListRepositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the module and the four providers without calling any of them. Resolution is deferred to
   * get().
   */
  public static ActivityModule_ProvideTenorGIFViewModelFactory create(
    ActivityModule module,
    Provider<SchedulerProvider> schedulerProvider,
    Provider<CompositeDisposable> compositeDisposableProvider,
    Provider<NetworkHelper> networkHelperProvider,
    Provider<PostListRepository> postListRepositoryProvider) {
    return new ActivityModule_ProvideTenorGIFViewModelFactory(
      module,
      schedulerProvider,
      compositeDisposableProvider,
      networkHelperProvider,
      postListRepositoryProvider);
  }

  /**
   * Proxies {@link ActivityModule#provideTenorGIFViewModel(SchedulerProvider,
   * CompositeDisposable, NetworkHelper, PostListRepository)}.
   */
  public static TenorGifViewModel proxyProvideTenorGIFViewModel(
    ActivityModule instance,
    SchedulerProvider schedulerProvider,
    CompositeDisposable compositeDisposable,
    NetworkHelper networkHelper,
    PostListRepository postListRepository) {
    // The caller supplies each dependency directly, so no Provider is touched. The null check on
    // the module's result matches get().
    return Preconditions.checkNotNull(
      instance.provideTenorGIFViewModel(
        schedulerProvider, compositeDisposable, networkHelper, postListRepository),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
