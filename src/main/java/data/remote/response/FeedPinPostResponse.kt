/*
 * Models a pinned feed post as data classes, nesting the author's details and each of the author's
 * departments as their own types.
 */
package data.remote.response

/**
 * Fields typed Any or List<Any> keep no element type, so description, poll_info, prior_till and
 * the media lists need casts before use.
 */
data class FeedPinPostResponse(
    val active_days: Int,
    val appreciation_count: Int,
    val can_delete: Boolean,
    val can_edit: Boolean,
    val comments_count: Int,
    val created_by: Int,
    val created_by_user_info: CreatedByUserInfo,
    val created_on: String,
    val description: Any,
    val documents: List<Any>,
    val has_appreciated: Boolean,
    val id: Int,
    val images: List<Any>,
    val is_owner: Boolean,
    val modified_by: Int,
    val modified_on: String,
    val organization: Int,
    val poll_info: Any,
    val post_type: Int,
    val prior_till: Any,
    val priority: Boolean,
    val shared_with: Int,
    val tagged_users: List<Any>,
    val title: String,
    val videos: List<Any>
) {
    /**
     * The departments list holds Department values, each carrying only a name.
     */
    data class CreatedByUserInfo(
        val departments: List<Department>,
        val email: String,
        val first_name: String,
        val last_name: String,
        val pk: Int,
        val profile_img: String
    )

    data class Department(
        val name: String
    )
}
