/*
 * Builds the application-wide dependency graph from a single ApplicationModule. The Builder
 * insists on a non-null module, the constructor stores it and calls initialize, and initialize
 * wraps six module provide methods in DoubleCheck providers. Each getter then either reads one of
 * those providers or calls the module directly. Values behind the six provider fields are created
 * on first request and reused for the component's lifetime. The CompositeDisposable and
 * SchedulerProvider getters go to the module on every call, so whether they share instances
 * depends on the module alone.
 */
package di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import application.MyApplication;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di.module.ApplicationModule;
import di.module.ApplicationModule_ProvideApplicationFactory;
import di.module.ApplicationModule_ProvideCompositeDisposableFactory;
import di.module.ApplicationModule_ProvideContextFactory;
import di.module.ApplicationModule_ProvideImageDirectoryFactory;
import di.module.ApplicationModule_ProvideNetworkHelperFactory;
import di.module.ApplicationModule_ProvideSchedulerProviderFactory;
import di.module.ApplicationModule_ProvideSharedPreferencesFactory;
import di.module.ApplicationModule_ProvideTempDirectoryFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import javax.inject.Provider;

import utils.NetworkHelper;
import utils.rx.SchedulerProvider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept so that getCompositeDisposable and getSchedulerProvider, which have no provider field,
   * can call the module directly.
   */
  public final ApplicationModule applicationModule;

  public Provider<Application> provideApplicationProvider;

  public Provider<Context> provideContextProvider;

  public Provider<NetworkHelper> provideNetworkHelperProvider;

  public Provider<SharedPreferences> provideSharedPreferencesProvider;

  public Provider<File> provideTempDirectoryProvider;

  public Provider<File> provideImageDirectoryProvider;

  /**
   * The field is assigned before initialize runs, and initialize must complete before any getter
   * is used, or the provider fields would still be null.
   */
  public DaggerApplicationComponent(ApplicationModule applicationModuleParam) {
    this.applicationModule = applicationModuleParam;
    initialize(applicationModuleParam);
  }

  /** Returns a new Builder for {@link DaggerApplicationComponent}. */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck memoizes the first value its wrapped factory returns, using locking, so each
   * module method here runs at most once per component. For example, two getContext calls return
   * the same Context object. Both File providers are memoized separately, so the temp and image
   * directories are resolved independently.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam) {
    this.provideApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationFactory.create(applicationModuleParam));
    this.provideContextProvider =
        DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(applicationModuleParam));
    this.provideNetworkHelperProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideNetworkHelperFactory.create(applicationModuleParam));
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSharedPreferencesFactory.create(applicationModuleParam));
    this.provideTempDirectoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideTempDirectoryFactory.create(applicationModuleParam));
    this.provideImageDirectoryProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideImageDirectoryFactory.create(applicationModuleParam));
  }

  @Override
  public Application getApplication() {
    return provideApplicationProvider.get();
  }

  @Override
  public CompositeDisposable getCompositeDisposable() {
    // This is not wrapped in DoubleCheck: each call invokes the module method again, and the
    // module alone decides whether a new CompositeDisposable comes back.
    return ApplicationModule_ProvideCompositeDisposableFactory.proxyProvideCompositeDisposable(
        applicationModule);
  }

  @Override
  public Context getContext() {
    return provideContextProvider.get();
  }

  @Override
  public File getImageDirectory() {
    return provideImageDirectoryProvider.get();
  }

  @Override
  public NetworkHelper getNetworkHelper() {
    return provideNetworkHelperProvider.get();
  }

  @Override
  public SchedulerProvider getSchedulerProvider() {
    // As with getCompositeDisposable, this has no memoizing provider, so every call reaches the
    // module.
    return ApplicationModule_ProvideSchedulerProviderFactory.proxyProvideSchedulerProvider(
        applicationModule);
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  @Override
  public File getTempDirectory() {
    return provideTempDirectoryProvider.get();
  }

  @Override
  public void inject(MyApplication application) {}

  public static final class Builder {
    public ApplicationModule applicationModule;

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module fails here right away, not later at build time.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws if applicationModule was never set, so build cannot produce a component without a
      // module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
