/*
 * Dagger module tied to one activity that supplies list adapters, RecyclerView layout managers and
 * ViewModels for the feed-creation and feed-detail screens. Each ViewModel provider asks the
 * activity's ViewModel store for an instance keyed by its class, passing a
 * ViewModelProviderFactory whose lambda builds one from the dependencies Dagger injects into that
 * provider. Adapters and layout managers are built fresh on every call, since no provider method
 * carries a scope annotation. Most adapters start from an empty mutable list, and several also
 * receive the activity lifecycle and newly created PublishSubject instances.
 */
package di.module

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import dagger.Module
import dagger.Provides

import data.repository.CreateFeedRepository
import data.repository.PostListRepository

import di.TempDirectory

import feeds.create.poll.CreatePollViewModel
import feeds.create.post.CreatePostViewModel
import feeds.create.post.FeedImagesAdapter
import feeds.create.post.crop.CropperAdapter
import feeds.create.post.crop.FeedsImageCropperViewModel
import feeds.create.post.gif.TenorGIFAdapter
import feeds.create.post.gif.TenorGifViewModel
import feeds.detail.FeedDetailAdapter
import feeds.detail.FeedDetailViewModel
import feeds.detail.claps.ClapsAdapter
import feeds.detail.claps.SeeAllClapsAdapter
import feeds.detail.claps.SeeAllClapsViewModel
import feeds.detail.photos.FeedPhotosAdapter
import feeds.detail.photos.FeedPhotosViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.io.File

import utils.NetworkHelper
import utils.ViewModelProviderFactory
import utils.base.DIBaseActivity
import utils.rx.SchedulerProvider

/**
 * The activity serves as the ViewModelStoreOwner for the ViewModel lookups, as the Context for the
 * layout managers and as the lifecycle source for the adapters.
 */
@Module
class ActivityModule(private val activity: DIBaseActivity<*>) {

    @Provides
    fun provideCropperAdapter(): CropperAdapter {
        // Each call builds its own empty list and its own PublishSubject, so two injection sites
        // get separate adapters whose event streams are not shared.
        return CropperAdapter(activity.lifecycle, ArrayList(), PublishSubject.create())
    }

    @Provides
    fun provideCreatePostViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        createFeedRepository: CreateFeedRepository,
        @TempDirectory directory: File
    ): CreatePostViewModel {
        // If the activity's store already holds a CreatePostViewModel, for example after a
        // configuration change, the factory lambda does not run and the arguments injected into
        // this call go unused; the stored instance is returned instead.
        return ViewModelProviders.of(
            activity, ViewModelProviderFactory(
                CreatePostViewModel::class
            ) {
                CreatePostViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper,
                    createFeedRepository,
                    directory
                )
            })[CreatePostViewModel::class.java]
    }

    @Provides
    fun provideCreatePollViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        createFeedRepository: CreateFeedRepository
    ): CreatePollViewModel {
        return ViewModelProviders.of(
            activity, ViewModelProviderFactory(
                CreatePollViewModel::class
            ) {
                CreatePollViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper,
                    createFeedRepository
                )
            })[CreatePollViewModel::class.java]
    }

    @Provides
    fun provideFeedImagesAdapter(): FeedImagesAdapter {
        return FeedImagesAdapter(activity.lifecycle, ArrayList(), PublishSubject.create())
    }

    @Provides
    fun provideGridLayoutManager(): GridLayoutManager {
        // Lays items out in a grid of 2 columns.
        return GridLayoutManager(activity, 2)
    }

    @Provides
    fun provideTenorGIFAdapter(): TenorGIFAdapter {
        return TenorGIFAdapter(ArrayList(), PublishSubject.create())
    }

    @Provides
    fun provideTenorGIFViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        postListRepository: PostListRepository
    ): TenorGifViewModel {
        // Builds ViewModelProvider directly rather than through ViewModelProviders.of, but lookup
        // is keyed by class in the same activity store, so the reuse rule above still holds.
        return ViewModelProvider(
            activity, ViewModelProviderFactory(
                TenorGifViewModel::class
            ) {
                // The ArrayList argument gives the new ViewModel an empty starting list, and it is
                // created only when the store holds no TenorGifViewModel yet.
                TenorGifViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper,
                    ArrayList(),
                    postListRepository
                )
            })[TenorGifViewModel::class.java]
    }

    @Provides
    fun provideFeedsImageCropperViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper
    ): FeedsImageCropperViewModel {
        return ViewModelProviders.of(
            activity, ViewModelProviderFactory(FeedsImageCropperViewModel::class) {
                FeedsImageCropperViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper
                )
            })[FeedsImageCropperViewModel::class.java]
    }

    @Provides
    fun provideFeedPhotosAdapter(): FeedPhotosAdapter {
        return FeedPhotosAdapter(activity.lifecycle, ArrayList(), PublishSubject.create())
    }

    @Provides
    fun provideFeedPhotosViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        postListRepository: PostListRepository,
        directory: File
    ): FeedPhotosViewModel {
        return ViewModelProviders.of(
            activity,
            ViewModelProviderFactory(FeedPhotosViewModel::class) {
                FeedPhotosViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper,
                    postListRepository,
                    directory
                )
            })[FeedPhotosViewModel::class.java]
    }

    @Provides
    fun provideFeedDetailViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        postListRepository: PostListRepository
    ): FeedDetailViewModel {
        return ViewModelProviders.of(
            activity,
            ViewModelProviderFactory(FeedDetailViewModel::class) {
                // The two trailing empty lists are only allocated when this ViewModel is first
                // created for the activity, because the lambda does not run on later lookups.
                FeedDetailViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper,
                    postListRepository,
                    arrayListOf(),
                    arrayListOf()
                )
            })[FeedDetailViewModel::class.java]
    }

    @Provides
    fun provideLinearLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    @Provides
    fun provideFeedDetailAdapter(): FeedDetailAdapter {
        // The three PublishSubject arguments are positional, so swapping their order would connect
        // the adapter's separate event streams to the wrong subscribers.
        return FeedDetailAdapter(
            activity.lifecycle,
            ArrayList(),
            PublishSubject.create(),
            PublishSubject.create(),
            PublishSubject.create()
        )
    }

    @Provides
    fun provideClapsAdapter(): ClapsAdapter {
        // Unlike most adapters here, this one takes only its backing list and receives neither the
        // lifecycle nor a subject.
        return ClapsAdapter(ArrayList())
    }

    @Provides
    fun provideSeeAllClapsAdapter(): SeeAllClapsAdapter {
        return SeeAllClapsAdapter(activity.lifecycle, arrayListOf())
    }

    @Provides
    fun provideSeeAllClapsViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        postListRepository: PostListRepository
    ): SeeAllClapsViewModel {
        // The four dependencies are passed positionally, and they are used only when no
        // SeeAllClapsViewModel is yet stored for this activity.
        return ViewModelProviders.of(
            activity,
            ViewModelProviderFactory(SeeAllClapsViewModel::class) {
                SeeAllClapsViewModel(
                    schedulerProvider, compositeDisposable, networkHelper, postListRepository
                )
            })[SeeAllClapsViewModel::class.java]
    }
}
