/*
 * Pairs an image id with its URL as a plain value holder.
 */
package model.feeds

data class ExistingImages(val id: Int, val url: String)
