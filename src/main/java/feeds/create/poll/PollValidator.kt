/*
 * Checks the poll question and four choices against emptiness and length limits, and returns one
 * Validation per field in the order question, choice 1, 2, 3, 4. Each when takes its first
 * matching case, so a field gets exactly one result: the error for the first rule it breaks, or
 * Resource.success(). The question and choices 1 and 2 are required. Choices 3 and 4 may be null
 * or blank. CreatePollViewModel reads the same limits to color character counts while the user
 * types.
 */
package feeds.create.poll

import com.evvario.flab.R
import utils.Resource

object PollValidator {
    /**
     * Both limits use String.length and fail only when strictly exceeded: a 200-character question
     * passes and 201 fails.
     */
    const val MAX_ASK_SOMETHING_LENGTH = 200
    const val MAX_CHOICE_LENGTH = 25

    fun validatePollFields(
        askSomethingField: String?,
        choice1Field: String?,
        choice2Field: String?,
        choice3Field: String?,
        choice4Field: String?
    ): MutableList<Validation> {

        val temp = mutableListOf<Validation>()
        // ask something field
        when {
            // Length is tested before blankness here, so a question of 201 spaces gets the length
            // warning, not the empty-field error.
            askSomethingField != null && askSomethingField.length > MAX_ASK_SOMETHING_LENGTH -> {
                temp.add(
                    Validation(
                        Validation.Field.ASK_SOMETHING,
                        Resource.error(R.string.poll_ask_something_char_length_warning)
                    )
                )
            }

            // Covers null, empty and whitespace-only text.
            askSomethingField.isNullOrBlank() -> {
                temp.add(
                    Validation(
                        Validation.Field.ASK_SOMETHING,
                        Resource.error(R.string.field_cannot_be_empty)
                    )
                )
            }

            else -> {
                temp.add(Validation(Validation.Field.ASK_SOMETHING, Resource.success()))
            }
        }

        // choices field
        // choice 1
        when {
            // For choices, blankness is tested first, the reverse of the question, so 30 spaces in
            // choice 1 get poll_choice_one_required. Once isNullOrBlank is false, the compiler
            // treats the value as non-null, so .length below needs no unwrap.
            choice1Field.isNullOrBlank() -> {
                temp.add(
                    Validation(
                        Validation.Field.CHOICE1,
                        Resource.error(R.string.poll_choice_one_required)
                    )
                )
            }

            // Example: a 26-letter choice gives choice_char_length_warning.
            choice1Field.length > MAX_CHOICE_LENGTH -> {
                temp.add(
                    Validation(
                        Validation.Field.CHOICE1, Resource.error(R.string.choice_char_length_warning)
                    )
                )
            }

            else -> {
                temp.add(Validation(Validation.Field.CHOICE1, Resource.success()))
            }
        }

        // choice 2
        when {
            choice2Field.isNullOrBlank() -> {
                temp.add(
                    Validation(
                        Validation.Field.CHOICE2,
                        Resource.error(R.string.poll_choice_two_required)
                    )
                )
            }

            choice2Field.length > MAX_CHOICE_LENGTH -> {
                temp.add(
                    Validation(
                        Validation.Field.CHOICE2, Resource.error(R.string.choice_char_length_warning)
                    )
                )
            }

            else -> {
                temp.add(Validation(Validation.Field.CHOICE2, Resource.success()))
            }
        }

        // choice 3
        when {
            choice3Field.isNullOrBlank() -> {
                // optional choice, an empty one is allowed
                temp.add(Validation(Validation.Field.CHOICE3, Resource.success()))
            }

            // Blank text was accepted above, so only non-blank optional choices reach this length
            // check.
            choice3Field.length > MAX_CHOICE_LENGTH -> {
                temp.add(
                    Validation(
                        Validation.Field.CHOICE3, Resource.error(R.string.choice_char_length_warning)
                    )
                )
            }

            else -> {
                temp.add(Validation(Validation.Field.CHOICE3, Resource.success()))
            }
        }

        // choice 4
        when {
            choice4Field.isNullOrBlank() -> {
                // optional choice, an empty one is allowed
                temp.add(Validation(Validation.Field.CHOICE4, Resource.success()))
            }

            choice4Field.length > MAX_CHOICE_LENGTH -> {
                temp.add(
                    Validation(
                        Validation.Field.CHOICE4, Resource.error(R.string.choice_char_length_warning)
                    )
                )
            }

            else -> {
                temp.add(Validation(Validation.Field.CHOICE4, Resource.success()))
            }
        }

        // Always holds five entries. CreatePollViewModel compares its count of successes against
        // this size and looks each field up by its enum value.
        return temp
    }

    /**
     * Pairs a field with its outcome. Error outcomes carry the string resource id of the message
     * to show.
     */
    data class Validation(val field: Field, val resource: Resource<Int>) {
        enum class Field {
            ASK_SOMETHING,
            CHOICE1,
            CHOICE2,
            CHOICE3,
            CHOICE4
        }
    }
}
