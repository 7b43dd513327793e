/*
 * A named list type of feed user items, usable anywhere an ArrayList is.
 */
package model.feeds

class FeedUserModel : ArrayList<FeedUserModelItem>()
