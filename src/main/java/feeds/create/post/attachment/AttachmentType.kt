/*
 * Integer codes for the attachment kind picked in the feed attachment sheet.
 */
package feeds.create.post.attachment

object AttachmentType {
    const val PHOTOS = 1
    const val GIF = 2
}
