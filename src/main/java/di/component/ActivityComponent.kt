/*
 * Dagger component that field-injects the feed screens' activities. It draws on ActivityModule
 * plus only what ApplicationComponent exposes, so an ApplicationComponent instance must be
 * supplied when building it.
 */
package di.component

import dagger.Component
import di.module.ActivityModule
import feeds.create.poll.CreatePollActivity
import feeds.create.post.CreatePostActivity
import feeds.create.post.crop.FeedsImageCropperActivity
import feeds.create.post.gif.TenorGifActivity
import feeds.detail.FeedDetailActivity
import feeds.detail.claps.SeeAllClapsActivity
import feeds.detail.photos.FeedPhotosActivity

/**
 * Each inject overload takes a concrete activity type, so a new activity needs its own method
 * here.
 */
@Component(modules = [ActivityModule::class], dependencies = [ApplicationComponent::class])
interface ActivityComponent {
    fun inject(activity: FeedDetailActivity)
    fun inject(activity: FeedPhotosActivity)
    fun inject(activity: CreatePostActivity)
    fun inject(activity: FeedsImageCropperActivity)
    fun inject(activity: CreatePollActivity)
    fun inject(activity: TenorGifActivity)
    fun inject(activity: SeeAllClapsActivity)
}
