/*
 * Fills the injectable fields of a SeeAllClapsActivity from three providers. injectMembers gives
 * the view model to DIBaseActivity_MembersInjector, then sets the linear layout manager and the
 * see-all claps adapter through the static setters below. create or the constructor builds the
 * injector once from the providers, and injectMembers may then be applied to each activity. It
 * must run before the activity reads those fields.
 */
package feeds.detail.claps;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class SeeAllClapsActivity_MembersInjector implements MembersInjector<SeeAllClapsActivity> {
  public final Provider<SeeAllClapsViewModel> viewModelProvider;

  public final Provider<LinearLayoutManager> linearLayoutManagerProvider;

  /**
   * Supplies a SeeAllClapsAdapter; the provider and the activity field it fills are both named
   * clapsAdapter, though the type is the see-all adapter.
   */
  public final Provider<SeeAllClapsAdapter> clapsAdapterProvider;

  public SeeAllClapsActivity_MembersInjector(Provider<SeeAllClapsViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<SeeAllClapsAdapter> clapsAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.linearLayoutManagerProvider = linearLayoutManagerProvider;
    this.clapsAdapterProvider = clapsAdapterProvider;
  }

  public static MembersInjector<SeeAllClapsActivity> create(
      Provider<SeeAllClapsViewModel> viewModelProvider,
      Provider<LinearLayoutManager> linearLayoutManagerProvider,
      Provider<SeeAllClapsAdapter> clapsAdapterProvider) {
    return new SeeAllClapsActivity_MembersInjector(viewModelProvider, linearLayoutManagerProvider, clapsAdapterProvider);
  }

  @Override
  public void injectMembers(SeeAllClapsActivity instance) {
    // Every call draws fresh from all three providers, and the view model is set first through the
    // base helper.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectLinearLayoutManager(instance, linearLayoutManagerProvider.get());
    injectClapsAdapter(instance, clapsAdapterProvider.get());
  }

  public static void injectLinearLayoutManager(SeeAllClapsActivity instance,
      LinearLayoutManager linearLayoutManager) {
    instance.linearLayoutManager = linearLayoutManager;
  }

  public static void injectClapsAdapter(SeeAllClapsActivity instance,
      SeeAllClapsAdapter clapsAdapter) {
    instance.clapsAdapter = clapsAdapter;
  }
}
