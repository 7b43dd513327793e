/*
 * Supplies a File from ApplicationModule.provideImageDirectory. get() and the static proxy throw
 * NullPointerException instead of passing along a null File.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class ApplicationModule_ProvideImageDirectoryFactory implements Factory<File> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideImageDirectoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    // Nothing is cached: the module method runs on every get(), so any work it does is repeated
    // per call.
    return Preconditions.checkNotNull(
      module.provideImageDirectory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideImageDirectoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideImageDirectoryFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideImageDirectory()}. */
  public static File proxyProvideImageDirectory(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideImageDirectory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
