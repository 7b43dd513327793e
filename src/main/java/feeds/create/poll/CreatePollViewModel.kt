/*
 * Holds the state of a poll-creation screen as LiveData: the question and four choice texts,
 * per-field validation results, character-count colors, the active-days count with its plus and
 * minus view colors, the department-only flag, and the loading and button state. The view feeds
 * edits in through the change and increment methods. onCreatePoll reads the current values, runs
 * PollValidator and posts the result list, which five mapped LiveData split per field. If every
 * field passes and the network check succeeds, createPoll sends a CreatePollRequest through the
 * repository and reports back on the main thread.
 */
package feeds.create.poll

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.evvario.flab.R
import data.remote.request.CreatePollRequest
import data.remote.response.Posts
import data.repository.CreateFeedRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import utils.Event
import utils.NetworkHelper
import utils.Resource
import utils.Status
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

class CreatePollViewModel(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val createFeedRepository: CreateFeedRepository
) :
    BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    /**
     * onCreatePoll posts the latest validator output here, and the five validation LiveData are
     * maps of it, so one post refreshes all of them together.
     */
    private val validationsList = MutableLiveData<List<PollValidator.Validation>>()

    // poll contents
    val askSomethingField = MutableLiveData<String>()
    val choice1Field = MutableLiveData<String>()
    val choice2Field = MutableLiveData<String>()
    val choice3Field = MutableLiveData<String>()
    val choice4Field = MutableLiveData<String>()
    val pollActiveDaysField = MutableLiveData<String>()

    // validations
    val askSomethingValidation: LiveData<Resource<Int>> = filterValidation(PollValidator.Validation.Field.ASK_SOMETHING)
    val choice1Validation: LiveData<Resource<Int>> = filterValidation(PollValidator.Validation.Field.CHOICE1)
    val choice2Validation: LiveData<Resource<Int>> = filterValidation(PollValidator.Validation.Field.CHOICE2)
    val choice3Validation: LiveData<Resource<Int>> = filterValidation(PollValidator.Validation.Field.CHOICE3)
    val choice4Validation: LiveData<Resource<Int>> = filterValidation(PollValidator.Validation.Field.CHOICE4)

    // char count livedata
    val charCountChoice1 = MutableLiveData<Int>()
    val charCountChoice2 = MutableLiveData<Int>()
    val charCountChoice3 = MutableLiveData<Int>()
    val charCountChoice4 = MutableLiveData<Int>()
    val askSomethingCharCount = MutableLiveData<Int>()

    // enable button
    val buttonEnable = MutableLiveData<Boolean>()

    // share with dept only checkbox
    val shareWithDeptOnlyField = MutableLiveData<Boolean>()

    // loading animation
    val loading = MutableLiveData<Boolean>()

    // new poll created
    val newPoll = MutableLiveData<Event<Posts>>()

    // plus view background color change
    val plusViewColor = MutableLiveData<Int>()

    // minus view background color change
    val minusViewColor = MutableLiveData<Int>()

    override fun onCreate() {

    }

    /**
     * Runs the repository call on the io scheduler and delivers results on the main thread. The
     * subscription is added to compositeDisposable. Success posts the success message and the
     * returned Posts; failure passes the throwable to handleError. Both paths clear loading and
     * re-enable the button.
     */
    private fun createPoll(
        pollRequest: CreatePollRequest
    ) {
        compositeDisposable.add(
            createFeedRepository.createPoll(pollRequest)
                .subscribeOn(schedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        messageStringId.postValue(Resource.success(R.string.successful_created_poll))
                        newPoll.postValue(Event(it))
                        loading.postValue(false)
                        buttonEnable.postValue(true)
                    },
                    {
                        loading.postValue(false)
                        handleError(it)
                        buttonEnable.postValue(true)
                    }
                )
        )
    }

    /**
     * find returns the first entry with the given field, or Resource.unknown() if none matches.
     * PollValidator adds exactly one entry per field, so a list from it always matches.
     */
    private fun filterValidation(field: PollValidator.Validation.Field): LiveData<Resource<Int>> {
        return Transformations.map(validationsList) { validation ->
            validation.find { it.field == field }?.resource ?: Resource.unknown()
        }
    }

    /**
     * Blank input is ignored and the field keeps its old value. Only the exact string "0" becomes
     * "1", so "00" or " 0" are posted unchanged. Example: "5" posts "5".
     */
    fun checkNoOfDays(days: String) {
        if (days.trim() != "") {
            if (days == "0")
                pollActiveDaysField.postValue("1")
            else
                pollActiveDaysField.postValue(days)
        }
    }

    /**
     * Posts the same pair of colors that onDecrementActiveDays posts when the count reaches 1.
     */
    fun initialiseMinActiveDays(minDay: Int) {
        pollActiveDaysField.postValue(minDay.toString())
        plusViewColor.postValue(Color.parseColor("#fb8981"))
        minusViewColor.postValue(Color.parseColor("#ababab"))
    }

    /**
     * The limit is strict: 200 characters keeps the normal color and 201 turns red. PollValidator
     * rejects the same lengths on submit.
     */
    fun onAskSomethingChange(text: String) {
        askSomethingField.postValue(text)
        if (text.length > PollValidator.MAX_ASK_SOMETHING_LENGTH) {
            askSomethingCharCount.postValue(Color.RED)
        } else {
            askSomethingCharCount.postValue(R.color.poll_char_count_color)
        }
    }

    /**
     * Same rule as the question, with MAX_CHOICE_LENGTH: 25 characters is fine and 26 turns red.
     */
    fun onChoice1Change(choice: String) {
        choice1Field.postValue(choice)
        if (choice.length > PollValidator.MAX_CHOICE_LENGTH) {
            charCountChoice1.postValue(Color.RED)
        } else {
            charCountChoice1.postValue(R.color.poll_char_count_color)
        }
    }

    fun onChoice2Change(choice: String) {
        choice2Field.postValue(choice)
        if (choice.length > PollValidator.MAX_CHOICE_LENGTH) {
            charCountChoice2.postValue(Color.RED)
        } else {
            charCountChoice2.postValue(R.color.poll_char_count_color)
        }
    }

    fun onChoice3Change(choice: String) {
        choice3Field.postValue(choice)
        if (choice.length > PollValidator.MAX_CHOICE_LENGTH) {
            charCountChoice3.postValue(Color.RED)
        } else {
            charCountChoice3.postValue(R.color.poll_char_count_color)
        }
    }

    fun onChoice4Change(choice: String) {
        choice4Field.postValue(choice)
        if (choice.length > PollValidator.MAX_CHOICE_LENGTH) {
            charCountChoice4.postValue(Color.RED)
        } else {
            charCountChoice4.postValue(R.color.poll_char_count_color)
        }
    }

    /**
     * Disables the button and shows loading first. Each later branch either hands off to
     * createPoll, whose callbacks undo both, or undoes them itself.
     */
    fun onCreatePoll() {
        buttonEnable.postValue(false)
        loading.postValue(true)
        val askSomething = askSomethingField.value
        val choice1 = choice1Field.value
        val choice2 = choice2Field.value
        val choice3 = choice3Field.value
        val choice4 = choice4Field.value
        // shareWithDeptOnlyField must have been set through onShareWithDeptOnlyChange before
        // submitting, or !! throws NullPointerException.
        val shareWithDept = shareWithDeptOnlyField.value!!
        // validate the poll fields
        val validations =
            PollValidator.validatePollFields(askSomething, choice1, choice2, choice3, choice4)
        // Posted before the success check, so field errors reach the view even when submission
        // stops.
        validationsList.postValue(validations)
        if (validations.isNotEmpty()) {
            // Collects the passing entries. Equal sizes below mean every field passed.
            val realValidation = mutableListOf<PollValidator.Validation>()
            validations.forEach { validation ->
                if (validation.resource.status == Status.SUCCESS) {
                    realValidation.add(validation)
                }
            }

            // Because of &&, the network check runs only once all fields pass. If either condition
            // fails, button and loading are reset.
            if (realValidation.size == validations.size && checkNetworkConnected()) {
                // create poll
                val noOfActiveDays = pollActiveDaysField.value!!.toInt()
                val choices = mutableListOf<String>()
                // The validator has already rejected null or blank values for the question and
                // choices 1 and 2, so these unwraps hold on this path.
                choices.add(choice1!!)
                choices.add(choice2!!)
                // Empty optional choices are dropped, so the request carries 2 to 4 choices in
                // field order. A choice made only of whitespace is dropped as well.
                if (choice3 != null && choice3.isNotBlank()) {
                    choices.add(choice3)
                }
                if (choice4 != null && choice4.isNotBlank()) {
                    choices.add(choice4)
                }
                var noOfPeople = 20
                if (shareWithDept) {
                    noOfPeople = 10
                }
                createPoll(
                    CreatePollRequest(
                        askSomething!!, noOfPeople, choices.toTypedArray(),
                        noOfActiveDays
                    )
                )
            } else {
                buttonEnable.postValue(true)
                loading.postValue(false)
            }
        } else {
            buttonEnable.postValue(true)
            loading.postValue(false)
        }
    }

    /**
     * Example: 3 becomes 2, the two views get the same color, and the field gets "2". Then 2
     * becomes 1, the views get the pair also used by initialiseMinActiveDays, and the field gets
     * "1".
     */
    fun onDecrementActiveDays(noOfDays: Int) {
        var day = noOfDays - 1
        if (day == 1) {
            plusViewColor.postValue(Color.parseColor("#fb8981"))
            minusViewColor.postValue(Color.parseColor("#ababab"))
        } else if (day > 1) {
            plusViewColor.postValue(Color.parseColor("#fb8981"))
            minusViewColor.postValue(Color.parseColor("#fb8981"))
        }
        // Checks the decremented value. An input of 1 posts the warning and keeps the value at
        // "1".
        if (day < 1) {
            messageStringId.postValue(Resource.error(R.string.min_no_of_active_days_warning))
            day = 1
        }
        checkNoOfDays(day.toString())
    }

    /**
     * Example: 29 becomes 30, the plus and minus views get two different colors, and the field
     * gets "30". Then 30 becomes 31, no color is posted, only the max-days warning. checkNoOfDays
     * is skipped, so the field stays at its old value.
     */
    fun onIncrementActiveDays(noOfDays: Int) {
        val day = noOfDays + 1
        if (day == 30) {
            plusViewColor.postValue(Color.parseColor("#ababab"))
            minusViewColor.postValue(Color.parseColor("#fb8981"))
        } else if (day < 31) {
            plusViewColor.postValue(Color.parseColor("#fb8981"))
            minusViewColor.postValue(Color.parseColor("#fb8981"))
        }
        if (day > 30) {
            messageStringId.postValue(Resource.error(R.string.poll_active_max_days_warning))
        } else {
            checkNoOfDays(day.toString())
        }
    }

    fun onShareWithDeptOnlyChange(shareWithDeptOnly: Boolean) {
        shareWithDeptOnlyField.postValue(shareWithDeptOnly)
    }

}
