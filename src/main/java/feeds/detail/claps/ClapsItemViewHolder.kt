/*
 * Binds the claps section of a feed detail item. The list and both labels are hidden whenever the
 * view model reports no claps. On each claps update the holder attaches its horizontal layout
 * manager and the given adapter to the inner RecyclerView, then hands the adapter a copy of the
 * list. A tap on See All only emits a FeedOptions event on the shared subject, and that event's
 * subscriber acts on it.
 */
package feeds.detail.claps

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvario.flab.R
import di.component.ViewHolderComponent
import feeds.home.FeedOptions
import io.reactivex.subjects.PublishSubject
import model.feeds.FeedDetailDataModel
import utils.base.BaseItemViewHolder

class ClapsItemViewHolder(parent: ViewGroup
, private val clapsAdapter: ClapsAdapter
, private val feedOptionSubject: PublishSubject<FeedOptions>)
    : BaseItemViewHolder<FeedDetailDataModel, ClapsItemViewModel>(R.layout.item_view_claps, parent) {
    private val mContext: Context = parent.context
    /**
     * One horizontal manager per holder, also given to the adapter so setAllData can scroll back
     * to the start.
     */
    private val linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.isClapsAvailable.observe(this, Observer {
            itemView.findViewById<RecyclerView>(R.id.rvClaps).visibility = if (it) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tvLblClaps).visibility = if (it) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tvLblSeeAll).visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.claps.observe(this, Observer {

            val clapsRecyclerView = itemView.findViewById<RecyclerView>(R.id.rvClaps)
            clapsRecyclerView.layoutManager = linearLayoutManager
            clapsRecyclerView.adapter = clapsAdapter
            // Must come before setAllData, which uses the adapter's lateinit layout manager.
            clapsAdapter.setLayoutManager(linearLayoutManager)
            // A null list leaves the adapter's rows unchanged. ArrayList(it) makes a copy, so the
            // adapter's clear does not empty the LiveData value.
            it?.let {
                clapsAdapter.setAllData(ArrayList(it))
            }

        })

    }

    override fun setupView(view: View) {
        itemView.findViewById<AppCompatTextView>(R.id.tvLblSeeAll).setOnClickListener{
            feedOptionSubject.onNext(FeedOptions(4, -1, -1, false))
        }
    }
}
