/*
 * Supplies a File from ApplicationModule.provideTempDirectory. get() and the static proxy throw
 * NullPointerException instead of passing along a null File.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

public final class ApplicationModule_ProvideTempDirectoryFactory implements Factory<File> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideTempDirectoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    // Nothing is cached: each get() runs the module method again, so any work it does happens per
    // call.
    return Preconditions.checkNotNull(
      module.provideTempDirectory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideTempDirectoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideTempDirectoryFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideTempDirectory()}. */
  public static File proxyProvideTempDirectory(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideTempDirectory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
