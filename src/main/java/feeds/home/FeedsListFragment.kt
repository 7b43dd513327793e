package feeds.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvario.flab.R

import constants.Constants

import data.remote.response.Posts

import di.component.FragmentComponent

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_feeds_list.*

import utils.base.DIBaseFragment

/**
 * The feed tab of the main screen: pages of posts and polls, pull to refresh and load more. Delete
 * and report abuse go through the bottom sheets, whose answers come back through the host
 * activity to delete and reportAbuse. Posts created or changed on other screens arrive through the
 * local "on_new_feed_posted" broadcast.
 */
class FeedsListFragment : DIBaseFragment<FeedsListViewModel>() {

    @Inject
    lateinit var linearLayoutManager: LinearLayoutManager

    @Inject
    lateinit var postsAdapter: PostsAdapter

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Subscriptions to the adapter's option and vote streams, kept for the fragment's lifetime.
     */
    private val adapterEvents = CompositeDisposable()

    companion object {
        fun newInstance(): FeedsListFragment = FeedsListFragment()
    }

    /**
     * Extras: "feed" (the post), "new_feed", "edit_feed", "feed_index", and from the detail
     * screen "delete_feed" with "feed_id". A delete is asked for here, since the detail screen
     * leaves it to the list.
     */
    private val feedPostedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            val feed = intent.getParcelableExtra<Posts>(Constants.FEED)
            val index = intent.getIntExtra(Constants.FEED_INDEX, -1)
            when {
                intent.getBooleanExtra(Constants.DELETE_FEED, false) ->
                    viewModel.deleteFeed(index, intent.getIntExtra(Constants.FEED_ID, feed?.id ?: -1))
                intent.getBooleanExtra(Constants.NEW_FEED, false) ->
                    feed?.let { viewModel.onNewFeed(it) }
                intent.getBooleanExtra(Constants.EDIT_FEED, false) ->
                    if (index > -1) viewModel.onFeedEdit(feed, index)
            }
        }
    }

    override fun injectComponent(fragmentComponent: FragmentComponent) {
        fragmentComponent.inject(this)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_feeds_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(feedPostedReceiver, IntentFilter(Constants.INTENT_FEED_POSTED))

        adapterEvents.add(postsAdapter.feedOptionsEvent.subscribe {
            when (it.option) {
                Options.DELETE -> openFeedOptionsBottomSheet(FeedDeleteBottomSheet(), it)
                Options.REPORT_ABUSE -> openFeedOptionsBottomSheet(FeedReportAbuseBottomSheet(), it)
            }
        })
        // A vote returns the whole post, which replaces the one at the voted index.
        adapterEvents.add(postsAdapter.pollVoteCastEvent.subscribe {
            viewModel.onFeedEdit(it.second, it.first)
        })
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        rvFeeds.layoutManager = linearLayoutManager
        rvFeeds.adapter = postsAdapter
        rvFeeds.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The next page is asked for once the last row shows; the view model ignores the
                // call while a page is loading.
                val totalItems = linearLayoutManager.itemCount
                if (dy > 0 && totalItems > 0 && linearLayoutManager.findLastVisibleItemPosition() == totalItems - 1) {
                    viewModel.loadMore()
                }
            }
        })
        swipeRefreshFeeds.setOnRefreshListener { viewModel.onPullRefresh() }
    }

    override fun observeMessages() {
        super.observeMessages()
        viewModel.loading.observe(this, Observer {
            progressBar.visibility = if (it && !swipeRefreshFeeds.isRefreshing) View.VISIBLE else View.GONE
            if (!it) swipeRefreshFeeds.isRefreshing = false
        })

        // The second value is true for a pull to refresh, which replaces the list.
        viewModel.feeds.observe(this, Observer {
            it.data?.let { page -> postsAdapter.setData(page.first.results, page.second) }
        })

        viewModel.refreshFeeds.observe(this, Observer {
            it.data?.let { feeds ->
                postsAdapter.setData(feeds, true)
                rvFeeds.scrollToPosition(0)
            }
        })

        viewModel.onPostDelete.observe(this, Observer {
            postsAdapter.removeFeed(it)
        })

        viewModel.onFeedEdit.observe(this, Observer {
            postsAdapter.changeFeedAtIndex(it.data)
        })
    }

    /**
     * Called by the host activity when the report abuse sheet is confirmed.
     */
    fun reportAbuse(index: Int, feedID: Int, reason: String) {
        viewModel.reportAbuse(index, feedID, reason)
    }

    /**
     * Called by the host activity when the delete sheet is confirmed.
     */
    fun delete(index: Int, feedID: Int) {
        viewModel.deleteFeed(index, feedID)
    }

    private fun openFeedOptionsBottomSheet(bottomSheet: DialogFragment, feedOptions: FeedOptions) {
        bottomSheet.arguments = Bundle().apply {
            putInt(Constants.FEED_INDEX, feedOptions.index)
            putInt(Constants.FEED_ID, feedOptions.feedID)
            putBoolean(Constants.IS_POLL, feedOptions.isPoll)
        }
        // The sheets answer through the activity, which implements OnFeedOptionsListener.
        activity?.supportFragmentManager?.beginTransaction()?.run {
            add(bottomSheet, bottomSheet.tag)
            commit()
        }
    }

    override fun onDestroyView() {
        // The injected layout manager outlives this view and can be attached to one RecyclerView
        // only.
        rvFeeds.layoutManager = null
        rvFeeds.adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        localBroadcastManager.unregisterReceiver(feedPostedReceiver)
        adapterEvents.dispose()
        super.onDestroy()
    }
}
