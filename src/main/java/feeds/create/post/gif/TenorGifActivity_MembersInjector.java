/*
 * Fills the injectable fields of a TenorGifActivity from three providers. injectMembers hands the
 * view model to DIBaseActivity_MembersInjector, then sets the grid layout manager and the GIF
 * adapter through this class's own static setters. The injector is built through create or the
 * constructor with the three providers. It must run on an activity before that activity reads
 * those fields, and each call draws one value from every provider at that moment.
 */
package feeds.create.post.gif;

import androidx.recyclerview.widget.GridLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import utils.base.DIBaseActivity_MembersInjector;

public final class TenorGifActivity_MembersInjector implements MembersInjector<TenorGifActivity> {
  public final Provider<TenorGifViewModel> viewModelProvider;

  public final Provider<GridLayoutManager> gridLayoutManagerProvider;

  public final Provider<TenorGIFAdapter> tenorGIFAdapterProvider;

  public TenorGifActivity_MembersInjector(Provider<TenorGifViewModel> viewModelProvider,
      Provider<GridLayoutManager> gridLayoutManagerProvider,
      Provider<TenorGIFAdapter> tenorGIFAdapterProvider) {
    this.viewModelProvider = viewModelProvider;
    this.gridLayoutManagerProvider = gridLayoutManagerProvider;
    this.tenorGIFAdapterProvider = tenorGIFAdapterProvider;
  }

  public static MembersInjector<TenorGifActivity> create(
      Provider<TenorGifViewModel> viewModelProvider,
      Provider<GridLayoutManager> gridLayoutManagerProvider,
      Provider<TenorGIFAdapter> tenorGIFAdapterProvider) {
    return new TenorGifActivity_MembersInjector(viewModelProvider, gridLayoutManagerProvider, tenorGIFAdapterProvider);
  }

  @Override
  public void injectMembers(TenorGifActivity instance) {
    // The view model is assigned by DIBaseActivity_MembersInjector rather than here; only the
    // layout manager and adapter use setters declared in this class.
    DIBaseActivity_MembersInjector.injectViewModel(instance, viewModelProvider.get());
    injectGridLayoutManager(instance, gridLayoutManagerProvider.get());
    injectTenorGIFAdapter(instance, tenorGIFAdapterProvider.get());
  }

  /**
   * A direct field write, so gridLayoutManager on TenorGifActivity cannot be private; being
   * static, it lets a caller set this one field without going through the providers.
   */
  public static void injectGridLayoutManager(TenorGifActivity instance,
      GridLayoutManager gridLayoutManager) {
    instance.gridLayoutManager = gridLayoutManager;
  }

  public static void injectTenorGIFAdapter(TenorGifActivity instance,
      TenorGIFAdapter tenorGIFAdapter) {
    instance.tenorGIFAdapter = tenorGIFAdapter;
  }
}
