/*
 * Fills the twelve kinds of feed item view holders. Each public inject method hands the holder to
 * a private helper that sets two base fields through BaseItemViewHolder_MembersInjector: the view
 * model first, then the lifecycle registry. Item view models are built straight from their own
 * factories, with the scheduler provider, composite disposable and network helper read from
 * ApplicationComponent and null-checked. The module is used only for the lifecycle registry. Only
 * the poll and post item models also take a post-list repository.
 */
package di.component;

import dagger.internal.Preconditions;

import data.repository.PostListRepository_Factory;

import di.module.ViewHolderModule;
import di.module.ViewHolderModule_ProvideLifecycleRegistryFactory;

import feeds.create.post.FeedImagesItemViewHolder;
import feeds.create.post.FeedImagesItemViewModel;
import feeds.create.post.FeedImagesItemViewModel_Factory;
import feeds.create.post.crop.CropperItemViewHolder;
import feeds.create.post.crop.CropperItemViewModel;
import feeds.create.post.crop.CropperItemViewModel_Factory;
import feeds.detail.FeedDetailItemViewHolder;
import feeds.detail.FeedDetailItemViewModel;
import feeds.detail.FeedDetailItemViewModel_Factory;
import feeds.detail.claps.ClapsItemViewHolder;
import feeds.detail.claps.ClapsItemViewModel;
import feeds.detail.claps.ClapsItemViewModel_Factory;
import feeds.detail.claps.SeeAllClapsItemViewHolder;
import feeds.detail.claps.SeeAllClapsItemViewModel;
import feeds.detail.claps.SeeAllClapsItemViewModel_Factory;
import feeds.detail.comments.CommentsItemViewHolder;
import feeds.detail.comments.CommentsItemViewModel;
import feeds.detail.comments.CommentsItemViewModel_Factory;
import feeds.detail.comments.NoCommentsItemViewHolder;
import feeds.detail.comments.NoCommentsItemViewModel;
import feeds.detail.comments.NoCommentsItemViewModel_Factory;
import feeds.detail.common.ClapsCommentsViewHolder;
import feeds.detail.common.ClapsCommentsViewModel;
import feeds.detail.common.ClapsCommentsViewModel_Factory;
import feeds.detail.label.FeedLabelItemViewHolder;
import feeds.detail.label.FeedLabelItemViewModel;
import feeds.detail.label.FeedLabelItemViewModel_Factory;
import feeds.detail.photos.FeedImageItemViewModel;
import feeds.detail.photos.FeedImageItemViewModel_Factory;
import feeds.detail.photos.FeedPhotoItemViewHolder;
import feeds.home.poll.PollItemViewHolder;
import feeds.home.poll.PollItemViewModel;
import feeds.home.poll.PollItemViewModel_Factory;
import feeds.home.post.PostItemViewHolder;
import feeds.home.post.PostItemViewModel;
import feeds.home.post.PostItemViewModel_Factory;

import utils.base.BaseItemViewHolder_MembersInjector;

/**
 * Dagger component backing ViewHolderComponent. Each view holder gets a new item view model and a
 * new LifecycleRegistry from the module; the view model dependencies come from the
 * ApplicationComponent provision methods.
 */
public final class DaggerViewHolderComponent implements ViewHolderComponent {
  /**
   * Used only by the lifecycle registry provision; no item view model is asked of this module.
   */
  public final ViewHolderModule viewHolderModule;

  /**
   * Parent component read afresh for every holder injected, so a list that binds many holders
   * reads these provisions once per holder.
   */
  public final ApplicationComponent applicationComponent;

  /**
   * Stores both references as passed; only Builder checks them for null.
   */
  public DaggerViewHolderComponent(ViewHolderModule viewHolderModuleParam,
      ApplicationComponent applicationComponentParam) {
    this.viewHolderModule = viewHolderModuleParam;
    this.applicationComponent = applicationComponentParam;
  }

  /** Returns a new Builder for {@link DaggerViewHolderComponent}. */
  public static Builder builder() {
    // Both fields start null, so build fails until viewHolderModule and applicationComponent are
    // set.
    return new Builder();
  }

  /**
   * Unlike the activity view models, this one is constructed by its own factory rather than a
   * module method. Arguments run left to right, so a null scheduler provider throws before the
   * composite disposable is read.
   */
  private FeedImagesItemViewModel getFeedImagesItemViewModel() {
    return FeedImagesItemViewModel_Factory.newFeedImagesItemViewModel(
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
   * Same three inputs in the same order as the images item: scheduler provider, composite
   * disposable, network helper.
   */
  private FeedDetailItemViewModel getFeedDetailItemViewModel() {
    return FeedDetailItemViewModel_Factory.newFeedDetailItemViewModel(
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
   * This factory takes the composite disposable before the scheduler provider, so here a null
   * disposable is the first to throw; the arguments must follow that parameter order.
   */
  private ClapsItemViewModel getClapsItemViewModel() {
    return ClapsItemViewModel_Factory.newClapsItemViewModel(
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Back to the scheduler provider first, the same order as the detail item.
   */
  private SeeAllClapsItemViewModel getSeeAllClapsItemViewModel() {
    return SeeAllClapsItemViewModel_Factory.newSeeAllClapsItemViewModel(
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
   * Composite disposable first, matching the claps item factory's order.
   */
  private CommentsItemViewModel getCommentsItemViewModel() {
    return CommentsItemViewModel_Factory.newCommentsItemViewModel(
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same order as the comments item, composite disposable first.
   */
  private NoCommentsItemViewModel getNoCommentsItemViewModel() {
    return NoCommentsItemViewModel_Factory.newNoCommentsItemViewModel(
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Composite disposable first as well, like the comments and claps items.
   */
  private ClapsCommentsViewModel getClapsCommentsViewModel() {
    return ClapsCommentsViewModel_Factory.newClapsCommentsViewModel(
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Composite disposable first; this is the last of the five item models with that order.
   */
  private FeedLabelItemViewModel getFeedLabelItemViewModel() {
    return FeedLabelItemViewModel_Factory.newFeedLabelItemViewModel(
        Preconditions.checkNotNull(
            applicationComponent.getCompositeDisposable(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getSchedulerProvider(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getNetworkHelper(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Scheduler provider first; this model is injected into FeedPhotoItemViewHolder.
   */
  private FeedImageItemViewModel getFeedImageItemViewModel() {
    return FeedImageItemViewModel_Factory.newFeedImageItemViewModel(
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
   * Scheduler provider first, with the same three inputs as the images item.
   */
  private CropperItemViewModel getCropperItemViewModel() {
    return CropperItemViewModel_Factory.newCropperItemViewModel(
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
   * One of only two item models that also take a post-list repository, passed after the three
   * parent provisions.
   */
  private PollItemViewModel getPollItemViewModel() {
    return PollItemViewModel_Factory.newPollItemViewModel(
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
   * Same four inputs as the poll item, including a post-list repository.
   */
  private PostItemViewModel getPostItemViewModel() {
    return PostItemViewModel_Factory.newPostItemViewModel(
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
   * Every inject override delegates to its helper and drops the returned holder, since fields are
   * set in place.
   */
  @Override
  public void inject(FeedImagesItemViewHolder vh) {
    injectFeedImagesItemViewHolder(vh);
  }

  @Override
  public void inject(FeedDetailItemViewHolder vh) {
    injectFeedDetailItemViewHolder(vh);
  }

  @Override
  public void inject(ClapsItemViewHolder vh) {
    injectClapsItemViewHolder(vh);
  }

  @Override
  public void inject(SeeAllClapsItemViewHolder vh) {
    injectSeeAllClapsItemViewHolder(vh);
  }

  @Override
  public void inject(CommentsItemViewHolder vh) {
    injectCommentsItemViewHolder(vh);
  }

  @Override
  public void inject(NoCommentsItemViewHolder vh) {
    injectNoCommentsItemViewHolder(vh);
  }

  @Override
  public void inject(ClapsCommentsViewHolder vh) {
    injectClapsCommentsViewHolder(vh);
  }

  @Override
  public void inject(FeedLabelItemViewHolder vh) {
    injectFeedLabelItemViewHolder(vh);
  }

  /**
   * FeedPhotoItemViewHolder is the one holder whose model, FeedImageItemViewModel, carries a
   * different name from it.
   */
  @Override
  public void inject(FeedPhotoItemViewHolder vh) {
    injectFeedPhotoItemViewHolder(vh);
  }

  @Override
  public void inject(CropperItemViewHolder vh) {
    injectCropperItemViewHolder(vh);
  }

  @Override
  public void inject(PollItemViewHolder vh) {
    injectPollItemViewHolder(vh);
  }

  @Override
  public void inject(PostItemViewHolder vh) {
    injectPostItemViewHolder(vh);
  }

  /**
   * Each holder gets a view model built during this call and a lifecycle registry asked of the
   * module; the view model is set before the registry.
   */
  private FeedImagesItemViewHolder injectFeedImagesItemViewHolder(FeedImagesItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getFeedImagesItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  /**
   * Same two steps as the images holder, with the detail item model.
   */
  private FeedDetailItemViewHolder injectFeedDetailItemViewHolder(FeedDetailItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getFeedDetailItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  /**
   * Same two steps, with the claps item model built composite-disposable-first.
   */
  private ClapsItemViewHolder injectClapsItemViewHolder(ClapsItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getClapsItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  private SeeAllClapsItemViewHolder injectSeeAllClapsItemViewHolder(SeeAllClapsItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getSeeAllClapsItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  private CommentsItemViewHolder injectCommentsItemViewHolder(CommentsItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getCommentsItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  private NoCommentsItemViewHolder injectNoCommentsItemViewHolder(NoCommentsItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getNoCommentsItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  private ClapsCommentsViewHolder injectClapsCommentsViewHolder(ClapsCommentsViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getClapsCommentsViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  private FeedLabelItemViewHolder injectFeedLabelItemViewHolder(FeedLabelItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getFeedLabelItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  /**
   * Pairs the photo holder with getFeedImageItemViewModel rather than a model named after the
   * holder.
   */
  private FeedPhotoItemViewHolder injectFeedPhotoItemViewHolder(FeedPhotoItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getFeedImageItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  private CropperItemViewHolder injectCropperItemViewHolder(CropperItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getCropperItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  /**
   * The poll holder's model is built with a post-list repository as its fourth input.
   */
  private PollItemViewHolder injectPollItemViewHolder(PollItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getPollItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    return instance;
  }

  /**
   * Same two steps; the post item model is the other one holding a post-list repository.
   */
  private PostItemViewHolder injectPostItemViewHolder(PostItemViewHolder instance) {
    BaseItemViewHolder_MembersInjector.injectViewModel(instance, getPostItemViewModel());
    BaseItemViewHolder_MembersInjector.injectLifecycleRegistry(
        instance,
        ViewHolderModule_ProvideLifecycleRegistryFactory.proxyProvideLifecycleRegistry(
            viewHolderModule));
    // Returned only for chaining; inject ignores it.
    return instance;
  }

  /**
   * Collects the module and parent; setters return the same Builder, so they can be chained in
   * either order.
   */
  public static final class Builder {
    public ViewHolderModule viewHolderModule;

    public ApplicationComponent applicationComponent;

    public Builder viewHolderModule(ViewHolderModule viewHolderModule) {
      // Null is rejected here with NullPointerException, so the failure points at this setter
      // rather than at build.
      this.viewHolderModule = Preconditions.checkNotNull(viewHolderModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * ViewHolderModule is checked before ApplicationComponent, so when neither was set, the
     * IllegalStateException names only the module class.
     */
    public ViewHolderComponent build() {
      Preconditions.checkBuilderRequirement(viewHolderModule, ViewHolderModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Each call makes a separate component holding the same two references that were passed to
      // the setters.
      return new DaggerViewHolderComponent(viewHolderModule, applicationComponent);
    }
  }
}
