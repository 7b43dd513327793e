/*
 * Supplies a NetworkHelper by calling ApplicationModule.provideNetworkHelper. get() and the static
 * proxy apply the same null check, which throws NullPointerException when the module returns null.
 */
package di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import utils.NetworkHelper;

public final class ApplicationModule_ProvideNetworkHelperFactory
  implements Factory<NetworkHelper> {

  public final ApplicationModule module;

  public ApplicationModule_ProvideNetworkHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NetworkHelper get() {
    // Each get() asks the module again, so sharing of the helper between consumers is decided by
    // the module, not here.
    return Preconditions.checkNotNull(
      module.provideNetworkHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideNetworkHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideNetworkHelperFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideNetworkHelper()}. */
  public static NetworkHelper proxyProvideNetworkHelper(ApplicationModule instance) {
    return Preconditions.checkNotNull(
      instance.provideNetworkHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
