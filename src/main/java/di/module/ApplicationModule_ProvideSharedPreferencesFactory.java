/*
 * Supplies SharedPreferences by calling ApplicationModule.provideSharedPreferences. get() and the
 * static proxy both refuse a null result by throwing NullPointerException with the shared message.
 */
package di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideSharedPreferencesFactory
  implements Factory<SharedPreferences> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideSharedPreferencesFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // The module is called again on each get(). Any lookup it performs to obtain the preferences
    // is repeated per request.
    return Preconditions.checkNotNull(
      module.provideSharedPreferences(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideSharedPreferencesFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSharedPreferencesFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideSharedPreferences()}. */
  public static SharedPreferences proxyProvideSharedPreferences(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideSharedPreferences(),
      "Cannot return null from a non-@Nullable @Provides method");
  }
}
