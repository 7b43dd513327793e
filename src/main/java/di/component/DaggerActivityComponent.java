/*
 * Builds and fills the seven feed activities with their view models, layout managers and adapters.
 * Each public inject method hands the activity to a private helper. That helper first sets the
 * base view model through DIBaseActivity_MembersInjector, then the activity's own fields, all
 * taken from ActivityModule during that call. Every view model getter reads the scheduler
 * provider, composite disposable and network helper from the parent ApplicationComponent and
 * null-checks each, adding a repository or a directory where that screen's factory asks for one. A
 * component comes from Builder only once both the module and the parent are set.
 */
package di.component;

import dagger.internal.Preconditions;

import data.repository.CreateFeedRepository_Factory;
import data.repository.PostListRepository_Factory;

import di.module.ActivityModule;
import di.module.ActivityModule_ProvideClapsAdapterFactory;
import di.module.ActivityModule_ProvideCreatePollViewModelFactory;
import di.module.ActivityModule_ProvideCreatePostViewModelFactory;
import di.module.ActivityModule_ProvideCropperAdapterFactory;
import di.module.ActivityModule_ProvideFeedDetailAdapterFactory;
import di.module.ActivityModule_ProvideFeedDetailViewModelFactory;
import di.module.ActivityModule_ProvideFeedImagesAdapterFactory;
import di.module.ActivityModule_ProvideFeedPhotosAdapterFactory;
import di.module.ActivityModule_ProvideFeedPhotosViewModelFactory;
import di.module.ActivityModule_ProvideFeedsImageCropperViewModelFactory;
import di.module.ActivityModule_ProvideGridLayoutManagerFactory;
import di.module.ActivityModule_ProvideLinearLayoutManagerFactory;
import di.module.ActivityModule_ProvideSeeAllClapsAdapterFactory;
import di.module.ActivityModule_ProvideSeeAllClapsViewModelFactory;
import di.module.ActivityModule_ProvideTenorGIFAdapterFactory;
import di.module.ActivityModule_ProvideTenorGIFViewModelFactory;

import feeds.create.poll.CreatePollActivity;
import feeds.create.poll.CreatePollActivity_MembersInjector;
import feeds.create.poll.CreatePollViewModel;
import feeds.create.post.CreatePostActivity;
import feeds.create.post.CreatePostActivity_MembersInjector;
import feeds.create.post.CreatePostViewModel;
import feeds.create.post.crop.FeedsImageCropperActivity;
import feeds.create.post.crop.FeedsImageCropperActivity_MembersInjector;
import feeds.create.post.crop.FeedsImageCropperViewModel;
import feeds.create.post.gif.TenorGifActivity;
import feeds.create.post.gif.TenorGifActivity_MembersInjector;
import feeds.create.post.gif.TenorGifViewModel;
import feeds.detail.FeedDetailActivity;
import feeds.detail.FeedDetailActivity_MembersInjector;
import feeds.detail.FeedDetailViewModel;
import feeds.detail.claps.SeeAllClapsActivity;
import feeds.detail.claps.SeeAllClapsActivity_MembersInjector;
import feeds.detail.claps.SeeAllClapsViewModel;
import feeds.detail.photos.FeedPhotosActivity;
import feeds.detail.photos.FeedPhotosActivity_MembersInjector;
import feeds.detail.photos.FeedPhotosViewModel;

import utils.base.DIBaseActivity_MembersInjector;

/**
 * Dagger component backing ActivityComponent. Every binding here is unscoped, so each injection
 * asks the module again; the application-wide bindings come from the ApplicationComponent
 * provision methods.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Receiver of every provide call below; layout managers, adapters and view models are all asked
   * of this one module instance.
   */
  public final ActivityModule activityModule;

  /**
   * Parent component read afresh on each injection for the scheduler provider, composite
   * disposable, network helper and, for two screens, a directory. A null from any of these throws
   * NullPointerException with the message given beside it.
   */
  public final ApplicationComponent applicationComponent;

  /**
   * Stores both references as passed; null checks happen only in Builder, so calling this
   * constructor directly with a null defers the failure to the first injection.
   */
  public DaggerActivityComponent(ActivityModule activityModuleParam,
      ApplicationComponent applicationComponentParam) {
    this.activityModule = activityModuleParam;
    this.applicationComponent = applicationComponentParam;
  }

  /** Returns a new Builder for {@link DaggerActivityComponent}. */
  public static Builder builder() {
    // Starts with both fields null, so build fails until activityModule and applicationComponent
    // have each been set.
    return new Builder();
  }

  /**
   * Arguments are evaluated left to right, so with a null scheduler provider the
   * NullPointerException comes before the composite disposable or network helper is read, and the
   * module method is never reached. The detail view model also takes a post-list repository from
   * its factory.
   */
  private FeedDetailViewModel getFeedDetailViewModel() {
    return ActivityModule_ProvideFeedDetailViewModelFactory.proxyProvideFeedDetailViewModel(
        activityModule,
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

  /**
   * Takes the same four inputs as the detail view model plus a fifth, the image directory, which
   * is null-checked like the other parent provisions.
   */
  private FeedPhotosViewModel getFeedPhotosViewModel() {
    // The photos screen saves downloads into the unqualified File binding, the image directory.
    return ActivityModule_ProvideFeedPhotosViewModelFactory.proxyProvideFeedPhotosViewModel(
        activityModule,
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"),
        PostListRepository_Factory.newPostListRepository(),
        Preconditions.checkNotNull(
            applicationComponent.getImageDirectory(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Pairs the shared three provisions with CreateFeedRepository instead of the post-list
   * repository, and adds the temp directory as a fifth input.
   */
  private CreatePostViewModel getCreatePostViewModel() {
    // The post screen's working files go to the TempDirectory binding.
    return ActivityModule_ProvideCreatePostViewModelFactory.proxyProvideCreatePostViewModel(
        activityModule,
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"),
        CreateFeedRepository_Factory.newCreateFeedRepository(),
        Preconditions.checkNotNull(
            applicationComponent.getTempDirectory(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The one activity view model here built with no repository and no directory, only the scheduler
   * provider, composite disposable and network helper.
   */
  private FeedsImageCropperViewModel getFeedsImageCropperViewModel() {
    return ActivityModule_ProvideFeedsImageCropperViewModelFactory
        .proxyProvideFeedsImageCropperViewModel(
            activityModule,
            Preconditions.checkNotNull(
                applicationComponent.getSchedulerProvider(),
                "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(
                applicationComponent.getCompositeDisposable(),
                "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(
                applicationComponent.getNetworkHelper(),
                "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Uses CreateFeedRepository like the post screen but takes no directory.
   */
  private CreatePollViewModel getCreatePollViewModel() {
    return ActivityModule_ProvideCreatePollViewModelFactory.proxyProvideCreatePollViewModel(
        activityModule,
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"),
        CreateFeedRepository_Factory.newCreateFeedRepository());
  }

  /**
   * Same inputs as the detail view model: the three parent provisions followed by a post-list
   * repository.
   */
  private TenorGifViewModel getTenorGifViewModel() {
    return ActivityModule_ProvideTenorGIFViewModelFactory.proxyProvideTenorGIFViewModel(
        activityModule,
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

  /**
   * Same inputs as the GIF view model, a post-list repository after the three parent provisions.
   */
  private SeeAllClapsViewModel getSeeAllClapsViewModel() {
    return ActivityModule_ProvideSeeAllClapsViewModelFactory.proxyProvideSeeAllClapsViewModel(
        activityModule,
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

  /**
   * Each inject override hands off to its private helper and drops the returned instance, since
   * the activity is filled in place.
   */
  @Override
  public void inject(FeedDetailActivity activity) {
    injectFeedDetailActivity(activity);
  }

  @Override
  public void inject(FeedPhotosActivity activity) {
    injectFeedPhotosActivity(activity);
  }

  @Override
  public void inject(CreatePostActivity activity) {
    injectCreatePostActivity(activity);
  }

  @Override
  public void inject(FeedsImageCropperActivity activity) {
    injectFeedsImageCropperActivity(activity);
  }

  @Override
  public void inject(CreatePollActivity activity) {
    injectCreatePollActivity(activity);
  }

  @Override
  public void inject(TenorGifActivity activity) {
    injectTenorGifActivity(activity);
  }

  /**
   * Like the other overrides, nothing is built until the activity passes itself in; the view model
   * is created during this call, not when the component is built.
   */
  @Override
  public void inject(SeeAllClapsActivity activity) {
    injectSeeAllClapsActivity(activity);
  }

  /**
   * Sets the base view model first, then a linear layout manager, the detail adapter and the claps
   * adapter, each asked of the module during this call.
   */
  private FeedDetailActivity injectFeedDetailActivity(FeedDetailActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getFeedDetailViewModel());
    FeedDetailActivity_MembersInjector.injectLinearLayoutManager(
        instance,
        ActivityModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
            activityModule));
    FeedDetailActivity_MembersInjector.injectFeedDetailAdapter(
        instance,
        ActivityModule_ProvideFeedDetailAdapterFactory.proxyProvideFeedDetailAdapter(
            activityModule));
    // The detail screen gets provideClapsAdapter, while SeeAllClapsActivity gets
    // provideSeeAllClapsAdapter; the two are separate module methods.
    FeedDetailActivity_MembersInjector.injectClapsAdapter(
        instance,
        ActivityModule_ProvideClapsAdapterFactory.proxyProvideClapsAdapter(activityModule));
    // Returned only so the helper can be chained; inject ignores it.
    return instance;
  }

  /**
   * The photos screen receives its view model, a linear layout manager and the photos adapter, in
   * that order.
   */
  private FeedPhotosActivity injectFeedPhotosActivity(FeedPhotosActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getFeedPhotosViewModel());
    FeedPhotosActivity_MembersInjector.injectLinearLayoutManager(
        instance,
        ActivityModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
            activityModule));
    FeedPhotosActivity_MembersInjector.injectFeedPhotosAdapter(
        instance,
        ActivityModule_ProvideFeedPhotosAdapterFactory.proxyProvideFeedPhotosAdapter(
            activityModule));
    return instance;
  }

  /**
   * The post screen gets a linear layout manager and the images adapter after its view model.
   */
  private CreatePostActivity injectCreatePostActivity(CreatePostActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getCreatePostViewModel());
    CreatePostActivity_MembersInjector.injectLinearLayoutManager(
        instance,
        ActivityModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
            activityModule));
    CreatePostActivity_MembersInjector.injectFeedImagesAdapter(
        instance,
        ActivityModule_ProvideFeedImagesAdapterFactory.proxyProvideFeedImagesAdapter(
            activityModule));
    return instance;
  }

  /**
   * The cropper screen gets a linear layout manager and the cropper adapter after its view model.
   */
  private FeedsImageCropperActivity injectFeedsImageCropperActivity(
      FeedsImageCropperActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getFeedsImageCropperViewModel());
    FeedsImageCropperActivity_MembersInjector.injectLinearLayoutManager(
        instance,
        ActivityModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
            activityModule));
    FeedsImageCropperActivity_MembersInjector.injectCropperAdapter(
        instance,
        ActivityModule_ProvideCropperAdapterFactory.proxyProvideCropperAdapter(activityModule));
    return instance;
  }

  /**
   * The poll screen gets only the base view model; no layout manager or adapter is set on it.
   */
  private CreatePollActivity injectCreatePollActivity(CreatePollActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getCreatePollViewModel());
    return instance;
  }

  /**
   * The only screen here given a grid layout manager rather than a linear one, followed by the GIF
   * adapter.
   */
  private TenorGifActivity injectTenorGifActivity(TenorGifActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getTenorGifViewModel());
    TenorGifActivity_MembersInjector.injectGridLayoutManager(
        instance,
        ActivityModule_ProvideGridLayoutManagerFactory.proxyProvideGridLayoutManager(
            activityModule));
    TenorGifActivity_MembersInjector.injectTenorGIFAdapter(
        instance,
        ActivityModule_ProvideTenorGIFAdapterFactory.proxyProvideTenorGIFAdapter(activityModule));
    return instance;
  }

  /**
   * The claps list gets a linear layout manager and the see-all claps adapter after its view
   * model.
   */
  private SeeAllClapsActivity injectSeeAllClapsActivity(SeeAllClapsActivity instance) {
    DIBaseActivity_MembersInjector.injectViewModel(instance, getSeeAllClapsViewModel());
    SeeAllClapsActivity_MembersInjector.injectLinearLayoutManager(
        instance,
        ActivityModule_ProvideLinearLayoutManagerFactory.proxyProvideLinearLayoutManager(
            activityModule));
    SeeAllClapsActivity_MembersInjector.injectClapsAdapter(
        instance,
        ActivityModule_ProvideSeeAllClapsAdapterFactory.proxyProvideSeeAllClapsAdapter(
            activityModule));
    return instance;
  }

  /**
   * Collects the two required inputs; each setter returns the same Builder, so calls can be
   * chained in either order.
   */
  public static final class Builder {
    public ActivityModule activityModule;

    public ApplicationComponent applicationComponent;

    public Builder activityModule(ActivityModule activityModule) {
      // Null is refused here with NullPointerException, so a bad argument fails at the setter call
      // rather than at build.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the class whose field is still
     * null. The module is checked first, so if neither setter ran, only ActivityModule is
     * reported.
     */
    public ActivityComponent build() {
      // Both the module and the parent component are required.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Each build returns a separate component holding these two references; calling build twice
      // gives two components sharing the same module and parent.
      return new DaggerActivityComponent(activityModule, applicationComponent);
    }
  }
}
