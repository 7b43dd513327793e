/*
 * Wraps a newly added local image file for a feed post.
 */
package model.feeds

import java.io.File

data class NewImages(
    val file: File
)
