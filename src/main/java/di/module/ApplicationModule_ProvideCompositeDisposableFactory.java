/*
 * Supplies a CompositeDisposable by calling ApplicationModule.provideCompositeDisposable. A null
 * result is rejected with NullPointerException in both get() and the static proxy.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public final class ApplicationModule_ProvideCompositeDisposableFactory
  implements Factory<CompositeDisposable> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideCompositeDisposableFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    // Each get() calls the module again, so whether consumers receive separate containers or share
    // one depends on the module's method. This matters because disposing a shared container
    // affects every holder.
    return Preconditions.checkNotNull(
      module.provideCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides"
      + " method");
  }

  public static ApplicationModule_ProvideCompositeDisposableFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCompositeDisposableFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideCompositeDisposable()}. */
  public static CompositeDisposable proxyProvideCompositeDisposable(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides"
      + " method");
  }
}
