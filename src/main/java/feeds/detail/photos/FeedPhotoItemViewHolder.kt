/*
 * Binds one full-screen photo page: Glide loads the URL from the view model into the image view,
 * and a top bar with back and download buttons slides in or out from the top. Button taps go to
 * the view model, which emits onto the subject passed in by the adapter. The show flag holds the
 * state the next toggle applies; it starts true, and the first animateTopView value flips it to
 * false and schedules a hide after two seconds.
 */
package feeds.detail.photos

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.evvario.flab.R

import di.component.ViewHolderComponent

import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_feed_photo_view.view.*

import utils.base.BaseItemViewHolder

class FeedPhotoItemViewHolder
constructor(parent: ViewGroup, private val photoOptionSubject: PublishSubject<Pair<String, String>>) :
    BaseItemViewHolder<String, FeedImageItemViewModel>(R.layout.item_feed_photo_view, parent) {

    private var show: Boolean = true

    private val autoHideRunner = Runnable {
        toggleTopView()
    }

    private fun toggleTopView() {
        val transition = Slide(Gravity.TOP)
        transition.duration = 600
        transition.addTarget(itemView.topView)

        TransitionManager.beginDelayedTransition(itemView.constraintLayout, transition)
        itemView.topView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setupView(view: View) {
        itemView.ivBack.setOnClickListener {
            viewModel.onCloseClick(photoOptionSubject)
        }

        itemView.ivDownload.setOnClickListener {
            viewModel.onDownloadClick(photoOptionSubject)
        }

        itemView.constraintLayout.setOnClickListener {
            // Flip first so toggleTopView applies the new state, e.g. a tap while the bar is
            // visible hides it.
            show = !show
            toggleTopView()
        }
    }

    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.image.observe(this, Observer {
            val requestBuilder = Glide.with(itemView.context)
                .load(it)
            requestBuilder.into(itemView.ivFeedPhoto)
        })

        viewModel.animateTopView.observe(this, Observer {
            if (it) {
                // Handler() binds to the current thread's looper, the one delivering this LiveData
                // update; 2000 ms later the runnable applies show, now false, and hides the bar.
                Handler().postDelayed(autoHideRunner, 2000)
                show = !show
            }
        })
    }

}
