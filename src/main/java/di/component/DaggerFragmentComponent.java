/*
 * Fills FeedsListFragment with its view model, a linear layout manager and the posts adapter.
 * inject hands the fragment to a private helper, which sets the base view model through
 * DIBaseFragment_MembersInjector before the fragment's own fields. The view model takes the
 * scheduler provider, composite disposable and network helper from ApplicationComponent, each
 * null-checked, plus a post-list repository.
 */
package di.component;

import dagger.internal.Preconditions;

import data.repository.PostListRepository_Factory;

import di.module.FragmentModule;
import di.module.FragmentModule_ProvideFeedsListViewModelFactory;
import di.module.FragmentModule_ProvideLinearLayoutManagerFactory;
import di.module.FragmentModule_ProvidePostsAdapterFactory;

import feeds.home.FeedsListFragment;
import feeds.home.FeedsListFragment_MembersInjector;
import feeds.home.FeedsListViewModel;

import utils.base.DIBaseFragment_MembersInjector;

/**
 * Dagger component backing FragmentComponent. The bindings are unscoped; application-wide ones
 * come from the ApplicationComponent provision methods.
 */
public final class DaggerFragmentComponent implements FragmentComponent {
  public final FragmentModule fragmentModule;

  public final ApplicationComponent applicationComponent;

  /**
   * Stores both references as passed; only Builder checks them for null.
   */
  public DaggerFragmentComponent(FragmentModule fragmentModuleParam,
      ApplicationComponent applicationComponentParam) {
    this.fragmentModule = fragmentModuleParam;
    this.applicationComponent = applicationComponentParam;
  }

  /** Returns a new Builder for {@link DaggerFragmentComponent}. */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Arguments are evaluated left to right, so a null scheduler provider throws before the other
   * two provisions are read and before the module is called.
   */
  private FeedsListViewModel getFeedsListViewModel() {
    return FragmentModule_ProvideFeedsListViewModelFactory.proxyProvideFeedsListViewModel(
        fragmentModule,
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"),
        PostListRepository_Factory.newPostListRepository());
  }

  @Override
  public void inject(FeedsListFragment fragment) {
    injectFeedsListFragment(fragment);
  }

  /**
   * Order is view model, then layout manager, then posts adapter, each taken from the module
   * during this call; inject ignores the returned instance.
   */
  private FeedsListFragment injectFeedsListFragment(FeedsListFragment instance) {
    DIBaseFragment_MembersInjector.injectViewModel(instance, getFeedsListViewModel());
    FeedsListFragment_MembersInjector.injectLinearLayoutManager(
        instance,
        FragmentModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
            fragmentModule));
    FeedsListFragment_MembersInjector.injectPostsAdapter(
        instance,
        FragmentModule_ProvidePostsAdapterFactory.proxyProvidePostsAdapter(fragmentModule));
    return instance;
  }

  public static final class Builder {
    public FragmentModule fragmentModule;

    public ApplicationComponent applicationComponent;

    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * With neither setter called, the FragmentModule check fails first, and its
     * IllegalStateException names only that class.
     */
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerFragmentComponent(fragmentModule, applicationComponent);
    }
  }
}
