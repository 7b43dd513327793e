/*
 * Dagger component that field-injects the feed list, detail, claps, comments, photo, cropper, poll
 * and post view holders. It combines ViewHolderModule with the provision methods of
 * ApplicationComponent, whose instance must be passed in when the component is built.
 */
package di.component

import dagger.Component
import di.module.ViewHolderModule
import feeds.create.post.FeedImagesItemViewHolder
import feeds.create.post.crop.CropperItemViewHolder
import feeds.detail.FeedDetailItemViewHolder
import feeds.detail.claps.ClapsItemViewHolder
import feeds.detail.claps.SeeAllClapsItemViewHolder
import feeds.detail.comments.CommentsItemViewHolder
import feeds.detail.comments.NoCommentsItemViewHolder
import feeds.detail.common.ClapsCommentsViewHolder
import feeds.detail.label.FeedLabelItemViewHolder
import feeds.detail.photos.FeedPhotoItemViewHolder
import feeds.home.poll.PollItemViewHolder
import feeds.home.post.PostItemViewHolder

/**
 * Each inject overload takes a concrete view holder type, so adding a view holder means adding a
 * matching method here.
 */
@Component(modules = [ViewHolderModule::class], dependencies = [ApplicationComponent::class])
interface ViewHolderComponent {
    fun inject(vh: FeedImagesItemViewHolder)
    fun inject(vh: FeedDetailItemViewHolder)
    fun inject(vh: ClapsItemViewHolder)
    fun inject(vh: SeeAllClapsItemViewHolder)
    fun inject(vh: CommentsItemViewHolder)
    fun inject(vh: NoCommentsItemViewHolder)
    fun inject(vh: ClapsCommentsViewHolder)
    fun inject(vh: FeedLabelItemViewHolder)
    fun inject(vh: FeedPhotoItemViewHolder)
    fun inject(vh: CropperItemViewHolder)
    fun inject(vh: PollItemViewHolder)
    fun inject(vh: PostItemViewHolder)
}
