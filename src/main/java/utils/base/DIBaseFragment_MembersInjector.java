/*
 * Sets the viewModel field of a DIBaseFragment, taking the value from a Provider given at
 * creation; injectMembers delegates to the static injectViewModel, which also lets a view model be
 * assigned directly.
 */
package utils.base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DIBaseFragment_MembersInjector<VM extends BaseViewModel> implements MembersInjector<DIBaseFragment<VM>> {
  public final Provider<VM> viewModelProvider;

  public DIBaseFragment_MembersInjector(Provider<VM> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static <VM extends BaseViewModel> MembersInjector<DIBaseFragment<VM>> create(
      Provider<VM> viewModelProvider) {
    return new DIBaseFragment_MembersInjector<VM>(viewModelProvider);
  }

  @Override
  public void injectMembers(DIBaseFragment<VM> instance) {
    // The provider is asked on every call; whether a new view model comes back depends on how the
    // provider is bound.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static <VM extends BaseViewModel> void injectViewModel(DIBaseFragment<VM> instance,
      VM viewModel) {
    instance.viewModel = viewModel;
  }
}
