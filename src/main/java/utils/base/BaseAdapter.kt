package utils.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list of items whose rows are BaseItemViewHolders. The parent lifecycle is
 * forwarded to the holders on screen, and holders start and stop as they enter and leave the
 * window. Subclasses only create the holders.
 */
abstract class BaseAdapter<T, VH : BaseItemViewHolder<T, *>>(
    parentLifecycle: Lifecycle,
    private val dataList: ArrayList<T>
) : RecyclerView.Adapter<VH>() {

    /**
     * Set only while the adapter is attached; the lifecycle callbacks do nothing when it is null.
     */
    private var recyclerView: RecyclerView? = null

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
                                onDestroy()
                                // Holder view models are not in a ViewModelStore, so they are
                                // cleared here.
                                viewModel.onManualCleared()
                            }
                        }
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onParentStart() {
                recyclerView?.let {
                    val layoutManager = it.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val first = layoutManager.findFirstVisibleItemPosition()
                        val last = layoutManager.findLastVisibleItemPosition()
                        // -1 means nothing is visible.
                        if (first >= 0 && last >= first) {
                            for (position in first..last) {
                                it.findViewHolderForAdapterPosition(position)?.let { holder ->
                                    (holder as BaseItemViewHolder<*, *>).onStart()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(dataList[position], position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        holder.onStart()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.onStop()
    }

    /**
     * Adds the items after the existing ones and refreshes the new range.
     */
    fun appendData(dataList: List<T>) {
        val oldCount = itemCount
        this.dataList.addAll(dataList)
        val currentCount = itemCount
        if (oldCount == 0 && currentCount > 0) {
            notifyDataSetChanged()
        } else if (oldCount > 0 && currentCount > oldCount) {
            notifyItemRangeInserted(oldCount, currentCount - oldCount)
        }
    }
}
