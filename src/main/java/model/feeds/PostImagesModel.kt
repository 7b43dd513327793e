/*
 * Holds the mutable list of photos attached to a post.
 */
package model.feeds

data class PostImagesModel(
    val photos: MutableList<Photos>
)
