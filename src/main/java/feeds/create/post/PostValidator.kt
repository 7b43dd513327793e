/*
 * Checks the title, description and media of a new or edited post, and builds a description that
 * carries a chosen GIF. Both validators test in the same order. A title that is too long is
 * reported first, then a post with nothing in it, and otherwise both fields succeed. Callers get
 * either one error or two successes.
 */
package feeds.create.post

import android.net.Uri
import com.evvario.flab.R
import okhttp3.MultipartBody
import unnamed.GeneralHelpers
import utils.Resource
import utils.isLessThan

object PostValidator {
    const val MAX_TITLE_LENGTH = 80
    fun validatePostFields(
        title: String?,
        description: String?,
        media: List<MultipartBody.Part>
    ): List<Validation> {
        val validations: MutableList<Validation> = mutableListOf()

        // A title of 80 characters passes and 81 fails. Spaces count, so a long blank title is
        // reported as too long rather than empty.
        if (title != null && title.length > MAX_TITLE_LENGTH) {
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.TITLE,
                    resource = Resource.error(R.string.post_title_char_length_warning)
                )
            )
        } else if ((title.isNullOrBlank() && description.isNullOrBlank() && media.isNullOrEmpty())) {
            // Reached only when title and description are null or blank and media is empty. For
            // example, a null title, a description of "  " and no parts fail here.
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.AT_LEAST_ONE_ENTRY,
                    resource = Resource.error(R.string.post_empty_warning)
                )
            )
        } else {
            // Success adds one entry for each field.
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.TITLE,
                    resource = Resource.success()
                )
            )
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.AT_LEAST_ONE_ENTRY,
                    resource = Resource.success()
                )
            )
        }

        return validations
    }

    fun validateEditPostFields(
        title: String?,
        description: String?,
        newMedia: List<MultipartBody.Part>,
        imagesCount: Int?
    ): List<Validation> {
        val validations: MutableList<Validation> = mutableListOf()

        if (title != null && title.length > MAX_TITLE_LENGTH) {
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.TITLE,
                    resource = Resource.error(R.string.post_title_char_length_warning)
                )
            )
        } else if ((title.isNullOrBlank() && description.isNullOrBlank() && newMedia.isNullOrEmpty() && imagesCount.isLessThan(
                1
            ))
        ) {
            // Differs from the new-post check only in its warning and in also requiring
            // imagesCount.isLessThan(1). Images that remain on the post can therefore make an
            // otherwise empty edit pass.
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.AT_LEAST_ONE_ENTRY,
                    resource = Resource.error(R.string.post_empty_edit_warning)
                )
            )
        } else {
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.TITLE,
                    resource = Resource.success()
                )
            )
            validations.add(
                Validation(
                    field = PostValidator.Validation.Field.AT_LEAST_ONE_ENTRY,
                    resource = Resource.success()
                )
            )
        }

        return validations
    }

    // Appends the selected GIF as a <gif> tag to the description, or uses the tag alone
    fun checkForGIF(
        description: String?,
        gifUri: Uri?
    ): String? {
        // With no GIF, the description is returned unchanged, null included.
        var newDescription: String? = description
        if (gifUri != null) {
            val gifTag: String = "<gif>" + gifUri + "</gif>"
            // With description "Hi", the result is the helper's join of "Hi" and the tag. A null
            // description yields the tag alone.
            newDescription = if (description != null) GeneralHelpers.concatStrings(description, gifTag) else null
            if (newDescription == null) newDescription = gifTag
        }
        return newDescription
    }

    /**
     * Holds one result per checked field, and resource holds success or an error string id.
     */
    data class Validation(
        val field: Field,
        val resource: Resource<Int>
    ) {

        enum class Field {
            TITLE,
            AT_LEAST_ONE_ENTRY
        }
    }
}
