/*
 * Fills a CreatePollActivity's dependencies through Dagger's MembersInjector interface. It fetches
 * a CreatePollViewModel from the stored provider and hands it to the base-activity injector, which
 * sets the view model field.
 */
package feeds.create.poll;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class CreatePollActivity_MembersInjector implements MembersInjector<CreatePollActivity> {
  public final Provider<CreatePollViewModel> viewModelProvider;

  public CreatePollActivity_MembersInjector(Provider<CreatePollViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CreatePollActivity> create(
      Provider<CreatePollViewModel> viewModelProvider) {
    return new CreatePollActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CreatePollActivity instance) {
    // A fresh provider call is made on each injection, so whether instances are shared depends on
    // how the provider is scoped.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
  }
}
