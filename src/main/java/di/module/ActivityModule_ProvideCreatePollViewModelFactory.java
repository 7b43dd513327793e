/*
 * Dagger factory for CreatePollViewModel. The module is captured once, together with four
 * providers for the scheduler provider, composite disposable, network helper and repository. On
 * each get the factory resolves those providers and passes the results to the module's provide
 * method through the static proxy. The factory keeps no result, so every get asks the module
 * again.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.CreateFeedRepository;

import feeds.create.poll.CreatePollViewModel;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideCreatePollViewModelFactory
    implements Factory<CreatePollViewModel> {
  /**
   * This instance receives the provideCreatePollViewModel call.
   */
  public final ActivityModule module;

  /**
   * Only the Provider is stored; the value is fetched on each get, so how it is scoped elsewhere
   * decides whether view models share it.
   */
  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<CreateFeedRepository> createFeedRepositoryProvider;

  public ActivityModule_ProvideCreatePollViewModelFactory(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<CreateFeedRepository> createFeedRepositoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.createFeedRepositoryProvider = createFeedRepositoryProvider;
  }

  @Override
  public CreatePollViewModel get() {
    // The providers are resolved in argument order at call time, not at construction. A provider
    // that fails here makes get fail before the module is reached.
    return proxyProvideCreatePollViewModel(
        module,
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        createFeedRepositoryProvider.get());
  }

  /**
   * This static entry point only forwards its arguments to the constructor; nothing is resolved
   * yet.
   */
  public static ActivityModule_ProvideCreatePollViewModelFactory create(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<CreateFeedRepository> createFeedRepositoryProvider) {
    return new ActivityModule_ProvideCreatePollViewModelFactory(
        module,
        schedulerProvider,
        compositeDisposableProvider,
        networkHelperProvider,
        createFeedRepositoryProvider);
  }

  /** Proxies {@link ActivityModule#provideCreatePollViewModel(SchedulerProvider, CompositeDisposable, NetworkHelper, CreateFeedRepository)}. */
  public static CreatePollViewModel proxyProvideCreatePollViewModel(
      ActivityModule instance,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper,
      CreateFeedRepository repository) {
    // The non-null check turns a null view model from the module into an immediate exception
    // carrying this message.
    return Preconditions.checkNotNull(
        instance.provideCreatePollViewModel(
            schedulerProvider, compositeDisposable, networkHelper, repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
