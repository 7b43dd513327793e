/*
 * Shows feed posts and polls in a RecyclerView, choosing the holder from each post's post_type and
 * binding it from the shared postsList. Holders get onStart and onStop as they attach to and
 * detach from the window, and an observer on the host lifecycle repeats those calls, plus
 * teardown, for the children on screen. Item actions and poll votes flow out of the holders
 * through the two subjects passed in, which the adapter also exposes as Observables. List changes
 * come through setData, appendData, changeFeedAtIndex and removeFeed, and each one sends the
 * notify call that matches its change.
 */
package feeds.home

import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import data.remote.response.Posts

import feeds.home.poll.PollItemViewHolder
import feeds.home.post.PostItemViewHolder

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import unnamed.GeneralHelpers

import utils.base.BaseItemViewHolder

class PostsAdapter(
        private val parentLifecycle: Lifecycle,
        private val postsList: ArrayList<Posts>,
        private val feedOptionsSubject: PublishSubject<FeedOptions>,
        private val pollVoteCaseSubject: PublishSubject<Pair<Int, Posts>>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * This is held only while the adapter is attached, so the lifecycle observer can reach the
     * visible children. While it is null, lifecycle events do nothing.
     */
    private var recyclerView: RecyclerView? = null

    companion object {
        const val TYPE_POSTS = 1
        const val TYPE_POLL_FEEDBACK = 2
    }

    init {
        parentLifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onParentStop() {
                recyclerView?.let {
                    for (i in 0 until it.childCount) {
                        it.getChildAt(i)?.let { child ->
                            (it.getChildViewHolder(child) as BaseItemViewHolder<*, *>).onStop()
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onParentDestroy() {
                recyclerView?.let {
                    for (i in 0 until it.childCount) {
                        it.getChildAt(i)?.let { child ->
                            (it.getChildViewHolder(child) as BaseItemViewHolder<*, *>).apply {
                                // Each holder is torn down before its view model is cleared.
                                onDestroy()
                                viewModel.onManualCleared()
                            }
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onParentStart() {
                recyclerView?.let {
                    // Only a LinearLayoutManager gives the visible positions. With any other
                    // layout manager, start events are not forwarded.
                    if (it.layoutManager is LinearLayoutManager) {
                        var firstVisiblePosition = (it.layoutManager as LinearLayoutManager)
                                .findFirstVisibleItemPosition()
                        val lastVisiblePosition = (it.layoutManager as LinearLayoutManager)
                                .findLastVisibleItemPosition()
                        // Both positions are -1 when nothing is visible, which skips the loop.
                        if (firstVisiblePosition >= 0
                                && lastVisiblePosition >= firstVisiblePosition
                                && firstVisiblePosition <= lastVisiblePosition
                        ) {
                            // This visits every position from first to last inclusive: with 2 and
                            // 5, holders 2, 3, 4 and 5 get onStart. A position that has no holder
                            // is skipped.
                            while (true) {
                                it.findViewHolderForAdapterPosition(firstVisiblePosition)
                                        ?.let { holder ->
                                            (holder as BaseItemViewHolder<*, *>).onStart()
                                        }
                                if (firstVisiblePosition == lastVisiblePosition)
                                    break
                                firstVisiblePosition++
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * It is typed as Observable, so callers can subscribe but cannot emit.
     */
    val feedOptionsEvent: Observable<FeedOptions> = feedOptionsSubject

    val pollVoteCastEvent: Observable<Pair<Int, Posts>> = pollVoteCaseSubject

    fun setData(newList: List<Posts>, clearList: Boolean?) {
        // A null or false clearList appends, and only true replaces the list.
        clearList?.let {
            if (clearList)
                postsList.clear()
        }
        postsList.addAll(newList)
        notifyDataSetChanged()
    }

    fun appendData(dataList: List<Posts>) {
        val oldSize = itemCount
        postsList.addAll(dataList)
        val newsize = itemCount
        // An empty incoming list leaves the size unchanged, so no notify is sent.
        if (oldSize == 0 && newsize > 0) {
            notifyDataSetChanged()
        } else if (oldSize >= 1 && newsize > oldSize) {
            // The new items start at oldSize. For example, with oldSize 10 and newsize 15, items
            // 10 to 14 are inserted.
            notifyItemRangeInserted(oldSize, newsize - oldSize)
        }
    }

    override fun getItemCount() = postsList.size

    override fun getItemViewType(position: Int): Int {
        // A post_type of 1 is a post and 2 is a poll. Any other value gives -1, which
        // onCreateViewHolder rejects by throwing.
        return when (postsList[position].post_type) {
            1 -> TYPE_POSTS
            2 -> TYPE_POLL_FEEDBACK
            else -> -1
        }
    }

    fun changeFeedAtIndex(feed: Posts?) {
        feed?.let {
            // The feed is matched by id, not by position, and a feed whose id is absent is
            // ignored.
            val index = postsList.indexOfFirst { it.id == feed.id }
            if (index > -1) {
                postsList[index] = feed
                notifyItemChanged(index)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val feed = postsList[position]
        when (holder) {
            is PostItemViewHolder -> holder.bind(feed, position)
            is PollItemViewHolder -> holder.bind(feed, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_POSTS -> PostItemViewHolder(parent, feedOptionsSubject)
            TYPE_POLL_FEEDBACK -> PollItemViewHolder(parent, feedOptionsSubject, pollVoteCaseSubject)
            else -> throw RuntimeException(GeneralHelpers.concatStringInt("No match for ", viewType))
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Each holder is started as its view enters the window and stopped as it leaves, so only
     * holders in the window are started.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is PostItemViewHolder -> holder.onStart()
            is PollItemViewHolder -> holder.onStart()
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        when (holder) {
            is PostItemViewHolder -> holder.onStop()
            is PollItemViewHolder -> holder.onStop()
        }
    }

    fun removeFeed(feedID: Int) {
        // Looking the post up by id gives its current position for notifyItemRemoved, so the items
        // after it shift up without a full redraw.
        val index = postsList.indexOfFirst { it.id == feedID }
        if (index > -1) {
            postsList.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
