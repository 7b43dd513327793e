/*
 * Holds a tagged user's id, name and character span, and turns them into a markup fragment.
 */
package model.feeds

data class FeedUserTag(
    val id: Int,
    val name: String,
    val startIndex: Int,
    val endIndex: Int
) {
    override fun toString(): String {

        // For example, id 5, name Ann and span 0 to 3 gives
        // <tag><pk>5</pk><display_name>Ann</display_name><start_index>0</start_index><end_index>3</end_index></tag>.
        return StringBuilder("<tag>").append("<pk>").append(id).append("</pk>")
            .append("<display_name>").append(name)
            .append("</display_name>")
            .append("<start_index>").append(startIndex).append("</start_index>")
            .append("<end_index>").append(endIndex).append("</end_index>")
            .append("</tag>").toString()
    }
}
