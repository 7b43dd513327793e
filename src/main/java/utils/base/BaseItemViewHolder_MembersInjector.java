/*
 * Dagger members injector for BaseItemViewHolder, holding one provider per injected field.
 * injectMembers asks each provider once and hands the values to the static inject methods, which
 * assign the holder's fields directly.
 */
package utils.base;

import androidx.lifecycle.LifecycleRegistry;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the two fields that BaseItemViewHolder declares; the view holder injectors call its
 * static methods for their base fields.
 */
public final class BaseItemViewHolder_MembersInjector<T, VM extends BaseItemViewModel<T>>
    implements MembersInjector<BaseItemViewHolder<T, VM>> {
  public final Provider<LifecycleRegistry> lifecycleRegistryProvider;

  public final Provider<VM> viewModelProvider;

  public BaseItemViewHolder_MembersInjector(Provider<LifecycleRegistry> lifecycleRegistryProvider,
      Provider<VM> viewModelProvider) {
    this.lifecycleRegistryProvider = lifecycleRegistryProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static <T, VM extends BaseItemViewModel<T>> MembersInjector<BaseItemViewHolder<T, VM>> create(
      Provider<LifecycleRegistry> lifecycleRegistryProvider, Provider<VM> viewModelProvider) {
    return new BaseItemViewHolder_MembersInjector<T, VM>(lifecycleRegistryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(BaseItemViewHolder<T, VM> instance) {
    // The lifecycle registry is assigned before the view model, and each provider's get() is
    // called once for every holder injected.
    injectLifecycleRegistry(instance, lifecycleRegistryProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static <T, VM extends BaseItemViewModel<T>> void injectLifecycleRegistry(
      BaseItemViewHolder<T, VM> instance, LifecycleRegistry lifecycleRegistry) {
    // Direct field write; lateinit fields are public in the class file.
    instance.lifecycleRegistry = lifecycleRegistry;
  }

  public static <T, VM extends BaseItemViewModel<T>> void injectViewModel(
      BaseItemViewHolder<T, VM> instance, VM viewModel) {
    // Plain assignment with no null check; whatever the provider returned is stored.
    instance.viewModel = viewModel;
  }
}
