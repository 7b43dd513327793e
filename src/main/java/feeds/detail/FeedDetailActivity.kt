/*
 * Shows one feed post with its claps, comments and poll in a single RecyclerView, loading it by
 * the feed id taken from the starting Intent. Taps and scrolls go to the view model, either from
 * click listeners or from the adapter's three Rx event streams, and the view model's LiveData
 * results flow back into the adapter and into view visibility. The activity keeps the latest post,
 * the poll flag and the list index between these calls. On leaving, it sends them in a local
 * broadcast with action "on_new_feed_posted". The Rx subscriptions made in observeMessages are
 * disposed in onDestroy.
 */
package feeds.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvario.flab.R

import constants.Constants

import dashboard.MainActivity

import data.remote.response.Posts

import di.component.ActivityComponent

import feeds.OnFeedOptionsListener
import feeds.create.post.CreatePostActivity
import feeds.detail.claps.ClapsAdapter
import feeds.detail.claps.SeeAllClapsActivity
import feeds.home.FeedDeleteBottomSheet
import feeds.home.FeedReportAbuseBottomSheet

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_feed_detail.*

import utils.Status
import utils.base.DIBaseActivity

/**
 * onDelete and onReportAbuse come from OnFeedOptionsListener. The delete path either asks the view
 * model to delete or leaves at once with the delete flag set.
 */
class FeedDetailActivity : DIBaseActivity<FeedDetailViewModel>(), OnFeedOptionsListener {

    @Inject
    lateinit var linearLayoutManager: LinearLayoutManager

    @Inject
    lateinit var feedDetailAdapter: FeedDetailAdapter

    @Inject
    lateinit var clapsAdapter: ClapsAdapter

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var comment: String
    /**
     * Stays 0 when the Intent carries no feed id. It is the id used for loading, commenting,
     * editing and the bottom sheets.
     */
    private var feedID = 0
    /**
     * Stays -1 when the Intent carries no index. It is passed unchanged to both bottom sheets,
     * CreatePostActivity and the exit broadcast.
     */
    private var index = -1
    /**
     * Set from editedPost or from the SeeAllClapsActivity result, then sent as "feed" in the exit
     * broadcast.
     */
    private var post: Posts? = null
    private var isPoll: Boolean = false

    //subscribe
    private var feedOptionSubscribe: Disposable? = null
    /**
     * The subscriptions are kept only so onDestroy can dispose them.
     */
    private var commentOptionSubscribe: Disposable? = null
    private var pollVoteSubscribe: Disposable? = null

    //notification screen
    private var isFromNotificationScreen: Boolean = false

    companion object {

        const val EXTRAS_FEED_ID = "feedID"
        const val EXTRAS_INDEX = "index"

        //notification screen
        const val EXTRAS_FROM_NOTIFICATION_LIST = "from_notification_list"

        const val REQUEST_SEE_ALL_ACTIVITY = 1

        /**
         * The three extras are read back in setupViews; a missing extra falls back to 0, -1 or
         * false there.
         */
        fun getStarterIntent(
            context: Context,
            index: Int,
            feedID: Int,
            isFromNotificationScreen: Boolean
        ): Intent {
            return Intent(context, FeedDetailActivity::class.java).apply {
                putExtra(EXTRAS_FEED_ID, feedID)
                putExtra(EXTRAS_INDEX, index)
                putExtra(EXTRAS_FROM_NOTIFICATION_LIST, isFromNotificationScreen)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_feed_detail
    }

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        feedID = intent.getIntExtra(EXTRAS_FEED_ID, 0)
        index = intent.getIntExtra(EXTRAS_INDEX, -1)
        isFromNotificationScreen = intent.getBooleanExtra(EXTRAS_FROM_NOTIFICATION_LIST, false)
        // The claps adapter is handed to the detail adapter before the list gets its adapter, so
        // it is in place from the first bind.
        feedDetailAdapter.setChildAdapter(clapsAdapter)
        rvFeedDetail.apply {
            layoutManager = linearLayoutManager
            adapter = feedDetailAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val manager = layoutManager
                    if (manager is LinearLayoutManager) {
                        val linearLayoutManager: LinearLayoutManager = manager
                        val totalItems = linearLayoutManager.itemCount
                        // An empty list is skipped, so no page load starts before the first data
                        // arrives.
                        if (totalItems > 0) {
                            val lastItem = linearLayoutManager.findLastVisibleItemPosition()
                            // load the next page once the last item is visible
                            if (totalItems == lastItem + 1) {
                                viewModel.onLoadMoreComments()
                            }
                        }
                    }
                }
            })
        }
        // The first load starts here; its result arrives through feedDetailData and apiCalls.
        viewModel.getFeedDetail(feedID)
        ivSend.setOnClickListener {
            comment = edComment.text.toString()
            hideKeyboard(this, edComment)
            viewModel.onSendComment(feedID, comment)
            // Disabled until the loading or buttonEnable observer turns the button back on, which
            // stops a second send while one is pending.
            ivSend.isEnabled = false
        }
        llBack.setOnClickListener {
            goBack()
        }
        btnGoToFeeds.setOnClickListener {
            startActivity(Intent(applicationContext, MainActivity::class.java).apply {
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of adding
                // another; this screen then finishes.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                putExtra(Constants.ACTION, Constants.OPEN_NEWS_FEED)
            })
            finish()
        }
    }

    override fun observeMessages() {
        super.observeMessages()
        viewModel.loading.observe(this, Observer {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
            // The send button follows loading, so it stays off during any request the view model
            // reports.
            ivSend.isEnabled = !it
        })

        viewModel.feedDetailData.observe(this, Observer {
            // Each LiveData here wraps its payload, so a null data field leaves the adapter as it
            // was.
            it.data?.run {
                feedDetailAdapter.setData(this)
            }
        })

        viewModel.refreshClap.observe(this, Observer {
            it.data?.run {
                feedDetailAdapter.updateNewClap(this.first, ArrayList(this.second))
            }
        })

        viewModel.newComment.observe(this, Observer {
            it.data?.run {
                feedDetailAdapter.updateNewComment(this.first, this.second)
                rvFeedDetail.scrollToPosition(4)
                // The input is cleared only after the new comment comes back, so a failed send
                // keeps the typed text.
                edComment.setText("")
            }
        })

        viewModel.moreComments.observe(this, Observer {
            it.data?.run {
                feedDetailAdapter.appendMoreComments(this)
            }
        })

        viewModel.editedPost.observe(this, Observer {
            post = it
        })

        feedOptionSubscribe = feedDetailAdapter.feedOptionsEvent.subscribe {
            // Option codes: 1 delete, 2 report, 3 edit (this screen finishes), 4 open all claps
            // for a result, 5 clap, 6 start a comment. Any other code is ignored.
            when (it.option) {
                1 -> {
                    openFeedDeletionBottomSheetDialog(index, feedID)
                }
                2 -> {
                    openFeedReportAbuseBottomSheetDialog(index, feedID)
                }
                3 -> {
                    startActivity(
                        CreatePostActivity.getStarterIntent(
                            this,
                            false,
                            true,
                            feedID,
                            index,
                            false
                        )
                    )
                    // After edit, this screen finishes without going through goBack, so no
                    // broadcast is sent.
                    finish()
                }
                4 -> {
                    startActivityForResult(
                        SeeAllClapsActivity.getStarterIntent(this, feedID, post!!),
                        REQUEST_SEE_ALL_ACTIVITY
                    )
                }
                5 -> {
                    viewModel.onClapClick(it.feedID)
                }
                6 -> {
                    feedDetailAdapter.removeNoCommentsView()
                    edComment.requestFocus()
                    showKeyboard()
                }

            }
        }

        commentOptionSubscribe = feedDetailAdapter.commentOptionsEvent.subscribe {
            // Only code 6 is handled; the second and third values of the triple go to
            // onLikeOnCommentClick.
            when (it.first) {
                6 -> {
                    viewModel.onLikeOnCommentClick(it.second, it.third)
                }
            }
        }

        pollVoteSubscribe = feedDetailAdapter.pollVoteEvent.subscribe {
            viewModel.onVoteSubmit(it)
        }

        viewModel.buttonEnable.observe(this, Observer {
            ivSend.isEnabled = it
        })

        viewModel.likeOnComment.observe(this, Observer {
            it.data?.run {
                feedDetailAdapter.updateLikeOnComment(this.first, this.second)
            }
        })

        viewModel.updatePollOnVote.observe(this, Observer {
            it.data?.run {
                feedDetailAdapter.updatePollOnVote(this)
            }
        })

        // SUCCESS shows the list and comment input, and ERROR swaps them for the error layout.
        // Other statuses leave the views as they are.
        viewModel.apiCalls.observe(this, Observer { resources ->
            when (resources.status) {
                Status.SUCCESS -> {
                    ivSend.visibility = View.VISIBLE
                    edComment.visibility = View.VISIBLE
                    rvFeedDetail.visibility = View.VISIBLE
                    llError.visibility = View.GONE
                }
                Status.ERROR -> {
                    ivSend.visibility = View.GONE
                    edComment.visibility = View.GONE
                    rvFeedDetail.visibility = View.GONE
                    llError.visibility = View.VISIBLE
                }
                else -> Unit
            }
        })

        viewModel.isPoll.observe(this, Observer {
            // Kept so the delete sheet can be told whether the post is a poll.
            isPoll = it
        })

        viewModel.deleteSuccess.observe(this, Observer {
            if(it) {
                // A successful server delete leaves through goBack with its default false delete
                // flag.
                goBack()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_SEE_ALL_ACTIVITY && resultCode == Activity.RESULT_OK && data != null) {
            // The returned post replaces the held one, so the exit broadcast carries what
            // SeeAllClapsActivity sent back.
            post = data.getParcelableExtra<Posts>("extra_feed_post")
        }
    }

    private fun openFeedDeletionBottomSheetDialog(index: Int, feedID: Int) {
        val bottomSheetDialog = FeedDeleteBottomSheet()
        val bundle = Bundle()
        bundle.putInt("feed_index", index)
        bundle.putInt("feed_id", feedID)
        // is_poll holds the last value from isPoll, or false if that has not emitted yet.
        bundle.putBoolean("is_poll", isPoll)
        bottomSheetDialog.arguments = bundle
        // The sheet is added by tag in a plain transaction rather than shown through a dialog
        // helper.
        supportFragmentManager.let {
            it.beginTransaction().run {
                add(bottomSheetDialog, bottomSheetDialog.tag)
                commit()
            }
        }
    }

    private fun openFeedReportAbuseBottomSheetDialog(index: Int, feedID: Int) {
        val bottomSheetDialog = FeedReportAbuseBottomSheet()
        val bundle = Bundle()
        bundle.putInt("feed_index", index)
        bundle.putInt("feed_id", feedID)
        bottomSheetDialog.arguments = bundle
        supportFragmentManager.let {
            it.beginTransaction().run {
                add(bottomSheetDialog, bottomSheetDialog.tag)
                commit()
            }
        }
    }

    /**
     * The broadcast always marks the change as an edit, not a new post; delete_feed carries the
     * argument. feed_id comes from post, so it is null while no post has been set.
     */
    private fun goBack(isDeleteFeed: Boolean = false) {
        val broadcastIntent = Intent().apply {
            putExtra("feed", post)
            putExtra("new_feed", false)
            putExtra("edit_feed", true)
            putExtra("feed_index", index)
            putExtra("delete_feed", isDeleteFeed)
            putExtra("feed_id", post?.id)
            action = "on_new_feed_posted"
        }
        localBroadcastManager.sendBroadcast(broadcastIntent)
        // The broadcast is sent before finish, so receivers get it while this screen is still
        // closing.
        finish()
    }

    override fun onBackPressed() {
        // The system back and the toolbar back both leave through goBack, so both send the
        // broadcast.
        goBack(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        feedOptionSubscribe?.dispose()
        commentOptionSubscribe?.dispose()
        // Dispose stops adapter events after the activity is gone; a null subscription is skipped.
        pollVoteSubscribe?.dispose()
    }

    override fun onDelete(index: Int, feedID: Int) {
        // Opened from the notification list, the delete goes through the view model and its
        // deleteSuccess observer closes the screen. Otherwise the screen closes at once with
        // delete_feed set to true.
        if (isFromNotificationScreen) {
            viewModel.onDelete(feedID)
        } else {
            goBack(true)
        }
    }

    override fun onReportAbuse(index: Int, feedID: Int, reason: String) {
        // The reason and both ids are forwarded unchanged; the screen stays open.
        viewModel.onReportAbuse(index, feedID, reason)
    }
}
