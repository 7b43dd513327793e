/*
 * Builds per-fragment feed-list objects from the DIBaseFragment given to the constructor: the view
 * model, a layout manager and the posts adapter. No binding is scoped, so every injection calls
 * its provider again.
 */
package di.module

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import dagger.Module
import dagger.Provides

import data.remote.response.Posts
import data.repository.PostListRepository

import feeds.home.FeedOptions
import feeds.home.FeedsListViewModel
import feeds.home.PostsAdapter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.subjects.PublishSubject

import utils.NetworkHelper
import utils.ViewModelProviderFactory
import utils.base.DIBaseFragment
import utils.rx.SchedulerProvider

@Module
class FragmentModule(private val fragment: DIBaseFragment<*>) {

    /**
     * If ViewModelProviders already holds a FeedsListViewModel for this fragment, it returns that
     * one without running the factory lambda, and the freshly injected arguments are ignored.
     */
    @Provides
    fun provideFeedsListViewModel(
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        networkHelper: NetworkHelper,
        postListRepository: PostListRepository
    ): FeedsListViewModel =
        ViewModelProviders.of(
            fragment,
            ViewModelProviderFactory(FeedsListViewModel::class) {
                FeedsListViewModel(
                    schedulerProvider,
                    compositeDisposable,
                    networkHelper,
                    postListRepository,
                    ArrayList<Posts>(),
                    PublishProcessor.create<Int>()
                )
            }
        )[FeedsListViewModel::class.java]

    /**
     * Reads fragment.context, so it needs the fragment to be attached when called.
     */
    @Provides
    fun provideLinearLayoutManager(): LinearLayoutManager = LinearLayoutManager(fragment.context)

    /**
     * Each adapter starts with an empty list and its own new subjects for option and item events.
     */
    @Provides
    fun providePostsAdapter(): PostsAdapter = PostsAdapter(
        fragment.lifecycle,
        ArrayList<Posts>(),
        PublishSubject.create<FeedOptions>(),
        PublishSubject.create<Pair<Int, Posts>>()
    )
}
