/*
 * Sets the viewModel field of a DIBaseActivity, taking the value from a Provider given at
 * creation; injectMembers delegates to the static injectViewModel, which also lets a view model be
 * assigned directly.
 */
package utils.base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DIBaseActivity_MembersInjector<VM extends BaseViewModel> implements MembersInjector<DIBaseActivity<VM>> {
  public final Provider<VM> viewModelProvider;

  public DIBaseActivity_MembersInjector(Provider<VM> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static <VM extends BaseViewModel> MembersInjector<DIBaseActivity<VM>> create(
      Provider<VM> viewModelProvider) {
    return new DIBaseActivity_MembersInjector<VM>(viewModelProvider);
  }

  @Override
  public void injectMembers(DIBaseActivity<VM> instance) {
    // The provider is asked on every call; whether a new view model comes back depends on how the
    // provider is bound.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static <VM extends BaseViewModel> void injectViewModel(DIBaseActivity<VM> instance,
      VM viewModel) {
    instance.viewModel = viewModel;
  }
}
