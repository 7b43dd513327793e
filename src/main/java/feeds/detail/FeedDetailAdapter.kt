package feeds.detail

import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import data.remote.response.AppreciatedBy
import data.remote.response.Comment
import data.remote.response.Posts

import feeds.detail.claps.ClapsAdapter
import feeds.detail.claps.ClapsItemViewHolder
import feeds.detail.comments.CommentsItemViewHolder
import feeds.detail.comments.NoCommentsItemViewHolder
import feeds.detail.common.ClapsCommentsViewHolder
import feeds.detail.label.FeedLabelItemViewHolder
import feeds.home.FeedOptions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import model.feeds.ClapsComments
import model.feeds.FeedDetailDataModel
import model.feeds.Vote

import utils.base.BaseItemViewHolder

/**
 * The list is kept in a fixed order: the post at index 0, the claps and comments counts at index
 * 1, the claps row at index 2, then the comments label and comments.
 */
class FeedDetailAdapter(
    parentLifecycle: Lifecycle,
    private val feedDetail: ArrayList<FeedDetailDataModel>,
    private val feedOptionSubject: PublishSubject<FeedOptions>,
    private val commentOptionSubject: PublishSubject<Triple<Int, Int, Int>>,
    private val pollVoteSubject: PublishSubject<Vote>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_FEED_DETAIL = 1
        private const val TYPE_FEED_CLAPS = 2
        private const val TYPE_FEED_COMMENTS = 3
        private const val TYPE_LABEL_COMMENTS = 4
        private const val TYPE_CLAPS_COMMENTS = 5
        private const val TYPE_NO_COMMENTS = 6
    }

    /**
     * Events to be emitted to parent fragment.
     */
    val feedOptionsEvent: Observable<FeedOptions> = feedOptionSubject
    val commentOptionsEvent: Observable<Triple<Int, Int, Int>> = commentOptionSubject
    val pollVoteEvent: Observable<Vote> = pollVoteSubject

    /**
     * RecyclerView this adapter is currently attached to.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Parent lifecycle handling. Forwards the parent's destroy, start and stop events
     * to the view holders of the attached RecyclerView.
     */
    init {
        // Forwards the parent's destroy, start and stop events to the holders that are on screen
        // at that moment.
        parentLifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onParentDestroy() {
                recyclerView?.let { recyclerView ->

                    for (index in 0 until recyclerView.childCount) {

                        recyclerView.getChildAt(index)?.let { itemView ->

                            recyclerView.getChildViewHolder(itemView).let {

                                // The cast assumes every holder extends BaseItemViewHolder; a
                                // holder of any other type throws here.
                                val holder = it as BaseItemViewHolder<*, *>
                                holder.onDestroy()
                                // The holder's view model is cleared by hand because these holders
                                // are not torn down through their own lifecycle.
                                holder.viewModel.onManualCleared()
                            }
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onParentStart() {
                recyclerView?.let { recyclerView ->

                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val startPosition = layoutManager.findFirstVisibleItemPosition()
                        val endPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                        // Visible positions are -1 when nothing is laid out; in that case no
                        // holder is started.
                        if (startPosition < 0 || endPosition < startPosition || startPosition > endPosition)
                            return

                        for (i in startPosition..endPosition)
                            recyclerView.findViewHolderForAdapterPosition(i).let {
                                // Nullable cast: a visible position may have no holder yet, for
                                // example while a layout is pending.
                                val holder = it as BaseItemViewHolder<*, *>?
                                holder?.onStart()
                            }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onParentStop() {
                recyclerView?.let { recyclerView ->

                    for (index in 0 until recyclerView.childCount) {

                        recyclerView.getChildAt(index)?.let { itemView ->

                            recyclerView.getChildViewHolder(itemView).let {

                                val holder = it as BaseItemViewHolder<*, *>
                                holder.onStop()
                            }
                        }
                    }
                }
            }
        })

    }

    /**
     * Must be set through setChildAdapter before the first claps row is created, or reading it
     * throws.
     */
    private lateinit var clapsAdapter: ClapsAdapter


    /**
     * Replaces the claps and comments counts kept at index 1 and refreshes that row.
     */
    private fun updateClapComments(clapComment: ClapsComments) {

        feedDetail[1].clapsComments = clapComment
        // TYPE_CLAPS_COMMENTS - 4 is 1, the index of the counts row.
        notifyItemChanged(TYPE_CLAPS_COMMENTS - 4)
    }

    /**
     * Appends more items to the list. When the list was empty, the whole data set is
     * refreshed; otherwise only the range from the last old index over the number of
     * added items is notified. The start of the range is an index, not a count.
     */
    fun appendMoreComments(list: List<FeedDetailDataModel>) {

        // For example, with 5 old items and 3 added, the range notified is indices 4 to 6 (start
        // 4, count 3).
        val oldCount = itemCount
        feedDetail.addAll(list)
        val totalCount = itemCount

        when {
            (oldCount == 0) && totalCount > 0 -> {
                notifyDataSetChanged()
            }
            (oldCount in 1..totalCount) -> {

                /** Item from: should be begin with index not count. */
                if (totalCount > oldCount) {
                    // The new rows start at the old count.
                    notifyItemRangeInserted(oldCount, totalCount - oldCount)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return feedDetail.size
    }

    override fun getItemViewType(position: Int): Int {
        when (feedDetail[position].type) {

            "feed_detail" -> return TYPE_FEED_DETAIL
            "feed_claps" -> return TYPE_FEED_CLAPS
            "feed_comments" -> return TYPE_FEED_COMMENTS
            "feed_label_comments" -> return TYPE_LABEL_COMMENTS
            "feed_claps_comments" -> return TYPE_CLAPS_COMMENTS
            "no_comments_present" -> return TYPE_NO_COMMENTS
        }

        // An unknown type gives -1, and onCreateViewHolder then throws.
        return -1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val detail = feedDetail[position]
        when (holder) {

            // The post detail is always kept at index '0'.
            is FeedDetailItemViewHolder -> holder.bind(feedDetail[0].posts!!, position)

            // Claps container with claps count and comments count
            is ClapsCommentsViewHolder -> holder.bind(detail.clapsComments!!, position)
            is ClapsItemViewHolder -> holder.bind(detail, position)

            // Comments container
            is CommentsItemViewHolder -> holder.bind(detail.comment!!, position)
            is FeedLabelItemViewHolder -> holder.bind(detail.labelStringID, position)
            is NoCommentsItemViewHolder -> {
                // Nothing to bind for this view.
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            // Each holder receives the subjects themselves, so its events reach the fragment
            // through the Observables above.
            TYPE_FEED_DETAIL -> FeedDetailItemViewHolder(
                parent,
                feedOptionSubject,
                pollVoteSubject
            )

            TYPE_FEED_CLAPS -> {
                ClapsItemViewHolder(parent, clapsAdapter, feedOptionSubject)
            }

            TYPE_FEED_COMMENTS -> {
                CommentsItemViewHolder(parent, commentOptionSubject)
            }

            TYPE_LABEL_COMMENTS -> {
                FeedLabelItemViewHolder(parent)
            }

            TYPE_CLAPS_COMMENTS -> {
                ClapsCommentsViewHolder(parent, feedOptionSubject)
            }

            TYPE_NO_COMMENTS -> {
                NoCommentsItemViewHolder(parent, feedOptionSubject)
            }
            else -> throw RuntimeException("No match for $viewType")
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Holders are started when shown and stopped in onViewDetachedFromWindow, so only rows on
        // screen are active.
        when (holder) {
            is FeedDetailItemViewHolder -> holder.onStart()
            is ClapsCommentsViewHolder -> holder.onStart()
            is ClapsItemViewHolder -> holder.onStart()
            is CommentsItemViewHolder -> holder.onStart()
            is FeedLabelItemViewHolder -> holder.onStart()
            is NoCommentsItemViewHolder -> holder.onStart()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        when (holder) {
            is FeedDetailItemViewHolder -> holder.onStop()
            is ClapsCommentsViewHolder -> holder.onStop()
            is ClapsItemViewHolder -> holder.onStop()
            is CommentsItemViewHolder -> holder.onStop()
            is FeedLabelItemViewHolder -> holder.onStop()
            is NoCommentsItemViewHolder -> holder.onStop()
        }
    }


    /**
     * Removes the 'No comments' item from the list, if present.
     */
    fun removeNoCommentsView() {

        // Only the first "no_comments_present" item is removed; -1 means none was found.
        var indexToRemove = -1
        for ((i, item) in feedDetail.withIndex()) {
            if (item.type == "no_comments_present") {
                indexToRemove = i
                break
            }
        }

        if (indexToRemove > -1) {
            feedDetail.removeAt(indexToRemove)
            notifyItemRemoved(indexToRemove)
        }
    }

    /**
     *
     * @param clapAdapter Adapter used by the claps row
     *
     */
    fun setChildAdapter(clapAdapter: ClapsAdapter) {
        this.clapsAdapter = clapAdapter
    }


    /**
     *
     * Data setter.
     *
     */
    fun setData(newList: List<FeedDetailDataModel>) {

        feedDetail.clear()
        feedDetail.addAll(newList)
        notifyDataSetChanged()
    }


    /**
     * Replaces the comment at the given index and refreshes only that row.
     * @param index Position of the comment in the list.
     */
    fun updateLikeOnComment(index: Int, comment: Comment) {

        feedDetail[index].comment = comment
        notifyItemChanged(index)
    }


    /**
     * Update 'Claps' in the adapter. Notify the recycler view claps container holder only
     * if there are zero or one claps. Otherwise, pass the new list of users to be
     * rendered by the nested adapter.
     *
     * @param clapComment The container with Comments and claps count
     * @param claps Users who clapped
     *
     */
    fun updateNewClap(clapComment: ClapsComments, claps: ArrayList<AppreciatedBy>) {

        updateClapComments(clapComment)

        // Index 2 is expected to hold the claps row.
        feedDetail[2].clapsResponse = claps
        // With zero or one clap the whole row is redrawn; with more, only the nested list is
        // replaced.
        if (claps.size == 0 || claps.size == 1) {
            notifyItemChanged(2)
        } else {
            clapsAdapter.setAllData(claps)
        }
    }


    /**
     * Update 'New comments' along with clap comment container. The last item of the list is
     * inserted right after the comments label. When the list holds more than one item, the
     * first one is appended to the end of the list.
     *
     * @param clapComment Updated claps and comments counts
     * @param list Items to add; the last one is the new comment
     *
     */
    fun updateNewComment(clapComment: ClapsComments, list: List<FeedDetailDataModel>) {

        updateClapComments(clapComment)
        /**
         * Remove 'No comments' view as we are adding new item to comments list.
         */
        if (list.size > 1) {

            // The first item is appended at the end, after the "No comments" row is removed.
            removeNoCommentsView()
            feedDetail.add(feedDetail.size, list[0])
            notifyItemInserted(feedDetail.size - 1)
        }


        // If no comments label exists, the index stays -1 and the new comment is inserted at index
        // 0.
        var indexOfLabelPosition = -1
        for ((i, item) in feedDetail.withIndex()) {
            if (item.type == "feed_label_comments") {
                indexOfLabelPosition = i
                break
            }
        }

        /**
         * Add the new comment to the list;
         */
        feedDetail.add(indexOfLabelPosition + 1, list[list.size - 1])
        notifyItemInserted(indexOfLabelPosition + 1)
    }

    /**
     * Replaces the post kept at index 0 with the updated poll data and refreshes that row.
     */
    fun updatePollOnVote(updatedPollData: Posts) {
        feedDetail[0].posts = updatedPollData
        notifyItemChanged(0)
    }
}
