/*
 * Supplies a LifecycleRegistry from ViewHolderModule.provideLifecycleRegistry. get() and the
 * static proxy reject a null result with NullPointerException.
 */
package di.module;

import androidx.lifecycle.LifecycleRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewHolderModule_ProvideLifecycleRegistryFactory
  implements Factory<LifecycleRegistry> {

  public final ViewHolderModule module;

  public ViewHolderModule_ProvideLifecycleRegistryFactory(ViewHolderModule module) {
    this.module = module;
  }

  @Override
  public LifecycleRegistry get() {
    // Each get() calls the module again. Whether separate view holders end up with separate
    // registries depends on the module's method.
    return Preconditions.checkNotNull(
      module.provideLifecycleRegistry(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ViewHolderModule_ProvideLifecycleRegistryFactory create(ViewHolderModule module) {
    return new ViewHolderModule_ProvideLifecycleRegistryFactory(module);
  }

  /** Proxies {@link ViewHolderModule#provideLifecycleRegistry()}. */
  public static LifecycleRegistry proxyProvideLifecycleRegistry(ViewHolderModule instance) {
    return Preconditions.checkNotNull(
      instance.provideLifecycleRegistry(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
