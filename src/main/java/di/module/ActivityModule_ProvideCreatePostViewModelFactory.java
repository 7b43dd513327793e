/*
 * Dagger factory for CreatePostViewModel. It stores the module and five providers: the scheduler
 * provider, composite disposable, network helper, create-feed repository and a File directory. On
 * each get it resolves all five and hands them to the module's provide method through the static
 * proxy. No result is cached, so each get yields whatever the module returns on that call.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import data.repository.CreateFeedRepository;

import feeds.create.post.CreatePostViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class ActivityModule_ProvideCreatePostViewModelFactory
    implements Factory<CreatePostViewModel> {
  /**
   * This is the module whose provideCreatePostViewModel method builds the result.
   */
  public final ActivityModule module;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<CompositeDisposable> compositeDisposableProvider;

  public final Provider<NetworkHelper> networkHelperProvider;

  public final Provider<CreateFeedRepository> createFeedRepositoryProvider;

  /**
   * Supplies the File passed as the final directory argument. Which directory is bound to it is
   * decided where this factory is created.
   */
  public final Provider<File> directoryProvider;

  public ActivityModule_ProvideCreatePostViewModelFactory(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<CreateFeedRepository> createFeedRepositoryProvider,
      Provider<File> directoryProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.networkHelperProvider = networkHelperProvider;
    this.createFeedRepositoryProvider = createFeedRepositoryProvider;
    this.directoryProvider = directoryProvider;
  }

  @Override
  public CreatePostViewModel get() {
    // Each provider is queried fresh on every get, in parameter order. The directory is therefore
    // looked up again for each view model, and any sharing comes from that provider's scoping.
    return proxyProvideCreatePostViewModel(
        module,
        schedulerProvider.get(),
        compositeDisposableProvider.get(),
        networkHelperProvider.get(),
        createFeedRepositoryProvider.get(),
        directoryProvider.get());
  }

  /**
   * Static creator that mirrors the constructor. It only wires providers and calls none of them.
   */
  public static ActivityModule_ProvideCreatePostViewModelFactory create(
      ActivityModule module,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<NetworkHelper> networkHelperProvider,
      Provider<CreateFeedRepository> createFeedRepositoryProvider,
      Provider<File> directoryProvider) {
    return new ActivityModule_ProvideCreatePostViewModelFactory(
        module,
        schedulerProvider,
        compositeDisposableProvider,
        networkHelperProvider,
        createFeedRepositoryProvider,
        directoryProvider);
  }

  /** Proxies {@link ActivityModule#provideCreatePostViewModel(SchedulerProvider, CompositeDisposable, NetworkHelper, CreateFeedRepository, File)}. */
  public static CreatePostViewModel proxyProvideCreatePostViewModel(
      ActivityModule instance,
      SchedulerProvider schedulerProvider,
      CompositeDisposable compositeDisposable,
      NetworkHelper networkHelper,
      CreateFeedRepository repository,
      File directory) {
    // A null result from the module is rejected here with an exception, so callers never receive a
    // null CreatePostViewModel.
    return Preconditions.checkNotNull(
        instance.provideCreatePostViewModel(
            schedulerProvider, compositeDisposable, networkHelper, repository, directory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
