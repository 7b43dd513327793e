/*
 * Bundles a chosen feed option with the item's index, id and poll flag.
 */
package feeds.home

data class FeedOptions(val option: Int, val index: Int, val feedID: Int, val isPoll: Boolean)
