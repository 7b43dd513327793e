/*
 * Binds the row shown when there are no comments. It has no data of its own, so it is typed on
 * Void, and its only behaviour is that tapping the comment button pushes FeedOptions(6, -1, -1,
 * false) into the shared feedOptionSubject for its subscriber.
 */
package feeds.detail.comments

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.evvario.flab.R

import di.component.ViewHolderComponent

import feeds.home.FeedOptions

import io.reactivex.subjects.PublishSubject

import utils.base.BaseItemViewHolder

class NoCommentsItemViewHolder(parent: ViewGroup, val feedOptionSubject: PublishSubject<FeedOptions>) :
    BaseItemViewHolder<Void, NoCommentsItemViewModel>(R.layout.item_no_comments, parent) {

    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    override fun setupView(view: View) {
        itemView.findViewById<AppCompatButton>(R.id.btnComment).setOnClickListener {
            feedOptionSubject.onNext(FeedOptions(6, -1, -1, false))
        }
    }
}
