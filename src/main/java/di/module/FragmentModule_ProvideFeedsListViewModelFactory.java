/*
 * Builds a FeedsListViewModel for the fragment scope from a scheduler source, a disposable
 * container, a network helper and the post list repository. get() resolves each stored Provider
 * and passes the results to FragmentModule.provideFeedsListViewModel. It does this on every call,
 * with nothing cached. The static proxy takes ready instances for callers that skip providers.
 * Both paths throw NullPointerException if the module returns null.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.PostListRepository;

import feeds.home.FeedsListViewModel;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class FragmentModule_ProvideFeedsListViewModelFactory
  implements Factory<FeedsListViewModel> {

  public final FragmentModule module;

  /**
   * The providers are held unresolved so that dependencies are fetched only when get() runs.
   * Building the factory has no side effects on them.
   */
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<PostListRepository> postListRepositoryProvider;

  public FragmentModule_ProvideFeedsListViewModelFactory(
    FragmentModule module,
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
  public FeedsListViewModel get() {
    // The arguments are evaluated left to right. If a provider throws, the later providers are not
    // called and the module method never runs.
    return Preconditions.checkNotNull(
      module.provideFeedsListViewModel(
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        postListRepositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the module and the providers as given, without calling any of them.
   */
  public static FragmentModule_ProvideFeedsListViewModelFactory create(
    FragmentModule module,
    Provider<SchedulerProvider> schedulerProvider,
    Provider<CompositeDisposable> compositeDisposableProvider,
    Provider<NetworkHelper> networkHelperProvider,
    Provider<PostListRepository> postListRepositoryProvider) {
    return new FragmentModule_ProvideFeedsListViewModelFactory(
      module,
      schedulerProvider,
      compositeDisposableProvider,
      networkHelperProvider,
      postListRepositoryProvider);
  }

  /**
   * Proxies {@link FragmentModule#provideFeedsListViewModel(SchedulerProvider,
   * CompositeDisposable, NetworkHelper, PostListRepository)}.
   */
  public static FeedsListViewModel proxyProvideFeedsListViewModel(
    FragmentModule instance,
    SchedulerProvider schedulerProvider,
    CompositeDisposable compositeDisposable,
    NetworkHelper networkHelper,
    PostListRepository postListRepository) {
    // The null rule matches get(), but the caller passes each dependency directly and no Provider
    // is involved.
    return Preconditions.checkNotNull(
      instance.provideFeedsListViewModel(
        schedulerProvider, compositeDisposable, networkHelper, postListRepository),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
