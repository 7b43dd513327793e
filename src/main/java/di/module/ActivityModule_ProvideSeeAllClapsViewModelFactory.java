/*
 * Builds a SeeAllClapsViewModel from four dependencies: a scheduler source, a disposable
 * container, a network helper and the post list repository. get() pulls each one from its Provider
 * and passes them to ActivityModule.provideSeeAllClapsViewModel. Each call resolves all four
 * again, so whether two calls share dependencies depends on how those providers behave. The static
 * proxy takes instances that are already resolved, for callers that build the view model without
 * providers. Both paths throw NullPointerException if the module returns null.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.PostListRepository;

import feeds.detail.claps.SeeAllClapsViewModel;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideSeeAllClapsViewModelFactory
  implements Factory<SeeAllClapsViewModel> {

  public final ActivityModule module;

  /**
   * Providers are kept rather than instances, so each dependency is resolved at every get() call
   * and not when the factory is built.
   */
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<PostListRepository> postListRepositoryProvider;

  public ActivityModule_ProvideSeeAllClapsViewModelFactory(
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
  public SeeAllClapsViewModel get() {
    // Java evaluates the arguments left to right. If an earlier provider throws, the later
    // providers are never asked and the module method is not called.
    return Preconditions.checkNotNull(
      module.provideSeeAllClapsViewModel(
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        postListRepositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module and the four providers. No provider is called until get() runs.
   */
  public static ActivityModule_ProvideSeeAllClapsViewModelFactory create(
    ActivityModule module,
    Provider<SchedulerProvider> schedulerProvider,
    Provider<CompositeDisposable> compositeDisposableProvider,
    Provider<NetworkHelper> networkHelperProvider,
    Provider<PostListRepository> postListRepositoryProvider) {
    return new ActivityModule_ProvideSeeAllClapsViewModelFactory(
      module,
      schedulerProvider,
      compositeDisposableProvider,
      networkHelperProvider,
      postListRepositoryProvider);
  }

  /**
   * Proxies {@link ActivityModule#provideSeeAllClapsViewModel(SchedulerProvider,
   * CompositeDisposable, NetworkHelper, PostListRepository)}.
   */
  public static SeeAllClapsViewModel proxyProvideSeeAllClapsViewModel(
    ActivityModule instance,
    SchedulerProvider schedulerProvider,
    CompositeDisposable compositeDisposable,
    NetworkHelper networkHelper,
    PostListRepository postListRepository) {
    // The null rule is the same as in get(), but the caller hands over each dependency directly,
    // so no Provider is consulted.
    return Preconditions.checkNotNull(
      instance.provideSeeAllClapsViewModel(
        schedulerProvider, compositeDisposable, networkHelper, postListRepository),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
