/*
 * Pairs an existing feed image with a new one, and either may be null.
 */
package model.feeds

data class Photos(
    val existingFeedImages: ExistingImages?,
    val newFeedImages: NewImages?
)
