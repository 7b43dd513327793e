/*
 * Backs the create-post and edit-post screen by holding its form state in LiveData and running the
 * work behind it on RxJava chains kept in compositeDisposable. Picked image streams are copied
 * into files under directory and become photosList entries. In edit mode, getFeedDetail loads a
 * post, and its description markup is parsed for gif and tag elements to fill gifURL, postTitle,
 * postDescription and photosList. onCreatePost and onEditPost read titleField, gifURL and
 * shareWithDeptOnlyField, check them with PostValidator, and send multipart requests through
 * CreateFeedRepository, so the on...Change and selection handlers must have run first.
 */
package feeds.create.post

import android.graphics.Color
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import application.MyApplication
import com.evvario.flab.R
import data.remote.response.Posts
import data.repository.CreateFeedRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import model.feeds.ExistingImages
import model.feeds.FeedUserSearchModel
import model.feeds.NewImages
import model.feeds.Photos
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import utils.Event
import utils.FileUtils
import utils.NetworkHelper
import utils.Resource
import utils.Status
import utils.base.BaseViewModel
import utils.rx.SchedulerProvider

/**
 * directory is the folder that createFilesOfSelectedImages writes copies of the picked images
 * into.
 */
class CreatePostViewModel(
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    networkHelper: NetworkHelper,
    private val createFeedRepository: CreateFeedRepository,
    private val directory: File
) : BaseViewModel(schedulerProvider, compositeDisposable, networkHelper) {

    /**
     * Every async path below sets this to true when it starts and back to false on both success
     * and error.
     */
    val loading = MutableLiveData<Boolean>(false)
    /**
     * Holds new local files (NewImages) and images already on the server (ExistingImages); each
     * Photos built in this class sets exactly one of the two and leaves the other null.
     */
    val photosList = MutableLiveData<ArrayList<Photos>>()
    /**
     * Holds the latest validator result and is read only through the fields that filterValidation
     * derives from it.
     */
    private val validationsList = MutableLiveData<List<PostValidator.Validation>>()

    val titleField = MutableLiveData<String>()
    val descriptionField = MutableLiveData<String>()
    /**
     * Carries a colour rather than a count: Color.RED, which is an ARGB int, or a colour resource
     * id, so observers receive two different kinds of int.
     */
    val titleCharCount = MutableLiveData<Int>()
    val shareWithDeptOnlyField = MutableLiveData<Boolean>()
    val onSuccess = MutableLiveData<Event<Posts>>()
    val postTitle = MutableLiveData<String>()
    /**
     * First is the description as plain text, second is the users tagged in it, as produced by
     * checkForTagInEditMode.
     */
    val postDescription = MutableLiveData<Pair<String, List<FeedUserSearchModel>>>()
    val buttonEnable = MutableLiveData<Boolean>()
    /**
     * A null value means no GIF is attached; on submit the current value is merged into the text
     * by PostValidator.checkForGIF.
     */
    val gifURL = MutableLiveData<Uri>()
    val imageCropperList = MutableLiveData<Event<List<Uri>>>()
    val usersList = MutableLiveData<Resource<List<FeedUserSearchModel>>>()

    /**
     * Each maps validationsList to the Resource for one field, or Resource.unknown() while no
     * validation entry for that field exists.
     */
    val titleValidation = filterValidation(PostValidator.Validation.Field.TITLE)
    val atleastOneEntry = filterValidation(PostValidator.Validation.Field.AT_LEAST_ONE_ENTRY)


    // Extracts the tagged users from the description markup and strips the markup from the text
    fun checkForTagInEditMode(desc: String?) {
        // body starts as the raw markup, and each recognised element is cut out by literal text
        // replacement. Example: "Hi
        // <tag><start_index>3</start_index><end_index>8</end_index><pk>12</pk><display_name>Ann
        // Lee</display_name></tag>" ends as "Hi Ann Lee" with user pk 12, first name Ann, last
        // name Lee and indices 3 to 8.
        var body = desc ?: ""
        val list = ArrayList<FeedUserSearchModel>()

        if (desc != null && desc.trim() != "") {
            val doc: Document = Jsoup.parse(desc, "", Parser.xmlParser())
            val gifTagElement = doc.select("gif")
            if (gifTagElement.size > 0) {
                // Only the first gif element is removed, matched without regard to case;
                // checkForGIF sets gifURL from it separately.
                body = desc.replace("<gif>" + gifTagElement.first().text() + "</gif>", "", true)
            }

            val usersTagList = doc.select("tag")

            if (usersTagList.size > 0) {
                // These two are declared outside the loop and are not reset per tag, so a tag
                // without start_index or end_index keeps the previous tag's value; they are -1
                // only before the first tag.
                var startIndex = -1
                var endIndex = -1
                var displayName: String
                var userPK: Int
                var firstName: String
                var lastName: String
                var user: FeedUserSearchModel

                for (tag in usersTagList) {
                    displayName = ""
                    // A tag without a pk element produces a user with pk -1.
                    userPK = -1
                    firstName = ""
                    lastName = ""

                    val startIndexTagElement = tag.select("start_index")
                    if (startIndexTagElement.size > 0) {
                        // toInt throws on non-numeric text, and nothing in this method catches the
                        // exception.
                        startIndex = startIndexTagElement.first().text().toInt()
                        body = body.replace(
                            "<start_index>" +
                                    startIndexTagElement.first().text() +
                                    "</start_index>", "", true
                        )
                    }

                    val endIndexTagElement = tag.select("end_index")
                    if (endIndexTagElement.size > 0) {
                        endIndex = endIndexTagElement.first().text().toInt()
                        body = body.replace(
                            "<end_index>" +
                                    endIndexTagElement.first().text() +
                                    "</end_index>", "", true
                        )
                    }

                    val primaryKeyTagElement = tag.select("pk")
                    if (primaryKeyTagElement.size > 0) {
                        userPK = primaryKeyTagElement.first().text().toInt()
                        body = body.replace(
                            "<pk>" + primaryKeyTagElement.first().text() +
                                    "</pk>", "", true
                        )
                    }

                    val displayNameTagElement = tag.select("display_name")
                    // Each tag must contain a display_name element, because its first match is
                    // dereferenced directly.
                    displayName = displayNameTagElement.first().text()
                    val displayNameElementsIndex = displayName.indexOf(" ")

                    // The name is split at its first space, and a space at index 0 or no space at
                    // all keeps the whole name as the first name. Example: "Ann Marie Lee" gives
                    // first name "Ann" and last name "Marie Lee".
                    if (displayNameElementsIndex > 0) {
                        firstName = displayName.substring(0, displayNameElementsIndex)
                        lastName = displayName.substring(displayNameElementsIndex).trim()
                    } else {
                        firstName = displayName
                    }

                    user = FeedUserSearchModel(
                        pk = userPK, firstName = firstName,
                        lastName = lastName, profileUrl = "",
                        startIndex = startIndex, endIndex = endIndex
                    )
                    list.add(user)

                    // These replacements are global and case-sensitive, so the first pass strips
                    // every tag and display_name wrapper and later passes change nothing.
                    body = body.replace("<tag>", "")
                        .replace("</tag>", "")
                        .replace("<display_name>", "")
                        .replace("</display_name>", "")
                }
            }
            // postValue is used so the method works from a background thread as well as the main
            // thread.
            postDescription.postValue(Pair(body, list))
        } else {
            // Null or blank input yields empty text and an empty user list.
            postDescription.postValue(Pair("", list))
        }
    }

    /**
     * Copies each stream to a file on the io scheduler and delivers the result on the main thread.
     * Null streams and null files are dropped.
     */
    fun createFilesOfSelectedImages(inputStreamList: ArrayList<InputStream?>) {
        loading.postValue(true)
        compositeDisposable.add(
            Observable.fromCallable {
                inputStreamList.map { inputStream ->
                    inputStream?.let { stream ->
                        FileUtils.saveInputStreamToFile(stream, directory, 500)
                    }
                }.toList()
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(schedulerProvider.io())
                .subscribe({ filesList ->
                    val arrayList = ArrayList<Photos>()
                    filesList.map { file ->
                        file?.let { notNullFile ->
                            val images = NewImages(file = notNullFile)
                            val photos = Photos(existingFeedImages = null, newFeedImages = images)
                            arrayList.add(photos)
                        }
                    }
                    // Replaces the whole list, so any entries photosList held before, including
                    // loaded existing images, are no longer in it.
                    photosList.postValue(arrayList)
                    loading.postValue(false)
                }, {
                    loading.postValue(false)
                    // A failure is reported through messageString with the exception's localized
                    // message.
                    messageString.postValue(Resource.error(it.localizedMessage))
                })
        )
    }

    /**
     * Does nothing, and does not touch loading, when the device is offline or feedID is not
     * positive.
     */
    fun getFeedDetail(feedID: Int) {
        if (networkHelper.isNetworkConnected()) {
            if (feedID > 0) {
                loading.postValue(true)
                compositeDisposable.add(
                    createFeedRepository.getFeedDetail(feedID = feedID)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            postTitle.postValue(response.title)
                            // checkForGIF runs first and sets gifURL, and its return value is
                            // discarded; checkForTagInEditMode then posts the description text
                            // with the gif markup removed.
                            checkForGIF(response.description)
                            checkForTagInEditMode(response.description)

                            val photos = ArrayList<Photos>()
                            // Server images are shown by their thumbnail path prefixed with
                            // imgBaseUrl.
                            response.images.map { image ->
                                photos.add(
                                    Photos(
                                        existingFeedImages = ExistingImages(
                                            id = image.imageID,
                                            url =
                                            MyApplication.getInstance().imgBaseUrl + image.thumbnailImageUrl
                                        ),
                                        newFeedImages = null
                                    )
                                )
                            }
                            photosList.postValue(photos)

                            loading.postValue(false)
                        }, {
                            loading.postValue(false)
                            handleError(it)
                        })
                )
            }
        }
    }

    fun onCreatePost(mediaFiles: List<MultipartBody.Part>, text: String) {
        // The button stays disabled until one of the exit paths below re-enables it.
        buttonEnable.postValue(false)
        loading.postValue(true)

        // Combines the typed text with the currently selected GIF before it is validated, so the
        // GIF counts as content.
        val postFieldWithGIF = PostValidator.checkForGIF(text, gifURL.value)

        val validations = PostValidator.validatePostFields(
            titleField.value,
            postFieldWithGIF,
            mediaFiles
        )

        // Posting the full list updates titleValidation and atleastOneEntry even when the request
        // is not sent.
        validationsList.postValue(validations)
        // An empty or null validation list counts as failure, and no request is made.
        if (!validations.isNullOrEmpty()) {
            val succeed = ArrayList<PostValidator.Validation>()
            validations.map { itemValidation ->
                if (itemValidation.resource.status == Status.SUCCESS) {
                    succeed.add(itemValidation)
                }
            }

            // The check passes only when every validation is SUCCESS. Because of short-circuit
            // evaluation, checkNetworkConnected is called only in that case.
            if (succeed.size == validations.size &&
                checkNetworkConnected()
            ) {
                // shareWithDeptOnlyField must already hold a value when this runs, since it is
                // read with !!; true maps to 10 and false maps to 20.
                val feedType: Int = when (shareWithDeptOnlyField.value!!) {
                    true -> 10 // department only
                    else -> 20
                }

                compositeDisposable.add(
                    createFeedRepository.createPost(
                        title = createPartFromString(titleField.value),
                        description = createPartFromString(postFieldWithGIF),
                        parts = mediaFiles,
                        sharedWith = feedType
                    )
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            messageStringId.postValue(Resource.success(R.string.successful_posted))
                            // The created Posts is wrapped in an Event for observers of onSuccess.
                            onSuccess.postValue(Event(it))
                            loading.postValue(false)
                            buttonEnable.postValue(true)
                        }, {
                            loading.postValue(false)
                            handleError(it)
                            buttonEnable.postValue(true)
                        })
                )
            } else {
                loading.postValue(false)
                buttonEnable.postValue(true)
            }
        } else {
            loading.postValue(false)
            buttonEnable.postValue(true)
        }
    }

    /**
     * Follows the same flow as onCreatePost, with three differences: validation also receives
     * imagesCount, no sharedWith value is sent, and feedID with deleteImageIDs goes to the
     * repository.
     */
    fun onEditPost(
        mediaFiles: List<MultipartBody.Part>,
        feedID: Int,
        deleteImageIDs: String?,
        imagesCount: Int?,
        text: String?
    ) {
        buttonEnable.postValue(false)
        loading.postValue(true)

        val postFieldWithGIF = PostValidator.checkForGIF(text, gifURL.value)

        val validations = PostValidator.validateEditPostFields(
            titleField.value,
            postFieldWithGIF,
            mediaFiles,
            imagesCount
        )

        validationsList.postValue(validations)
        if (!validations.isNullOrEmpty()) {
            val succeed = ArrayList<PostValidator.Validation>()
            validations.map { itemValidation ->
                if (itemValidation.resource.status == Status.SUCCESS) {
                    succeed.add(itemValidation)
                }
            }

            // As in onCreatePost, the request is sent only when every validation is SUCCESS and
            // the network check passes.
            if (succeed.size == validations.size &&
                checkNetworkConnected()
            ) {
                compositeDisposable.add(
                    createFeedRepository.editPost(
                        title = createPartFromString(titleField.value),
                        description = createPartFromString(postFieldWithGIF),
                        parts = mediaFiles,
                        feedID = feedID,
                        deleteImageIDs = deleteImageIDs
                    )
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onSuccess.postValue(Event(it))
                            messageStringId.postValue(Resource.success(R.string.successful_edit_post))
                            loading.postValue(false)
                            buttonEnable.postValue(true)
                        }, {
                            loading.postValue(false)
                            handleError(it)
                            buttonEnable.postValue(true)
                        })
                )
            } else {
                loading.postValue(false)
                buttonEnable.postValue(true)
            }
        } else {
            loading.postValue(false)
            buttonEnable.postValue(true)
        }
    }

    fun onGIFSelection(uri: Uri) {
        // postValue is asynchronous, so reading gifURL.value right after this call can still
        // return the previous URI.
        this.gifURL.postValue(uri)
    }

    fun onGalleryImageSelected(uriList: List<Uri>) {
        // The URIs are passed straight to imageCropperList observers, with no processing here.
        imageCropperList.postValue(Event(uriList))
    }

    fun onRemoveGif() {
        // A null value removes the GIF from the next submit.
        this.gifURL.postValue(null)
    }

    fun onShareWithDeptOnlyChange(shareWithDeptOnly: Boolean) {
        this.shareWithDeptOnlyField.postValue(shareWithDeptOnly)
    }

    /**
     * Listeners and Observers
     */
    fun onTitleChange(title: String) {
        this.titleField.postValue(title)

        // More than 80 characters turns the indicator red. Example: an 81-character title posts
        // Color.RED, and an 80-character title posts the resource id.
        if (title.length > 80) {
            this.titleCharCount.postValue(Color.RED)
        } else {
            this.titleCharCount.postValue(R.color.poll_char_count_color)
        }
    }

    fun searchUser(inputText: Observable<String>) {
        // Waits 500 ms after typing stops and skips repeated queries. switchMap drops the results
        // of an earlier search once a newer query arrives.
        compositeDisposable.addAll(
            inputText
                .debounce(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMap {
                    Observable.wrap(createFeedRepository.searchUsers(it))
                        .doOnError {
                            // A failed search posts an error Resource to usersList, and the
                            // stream stays open for later queries.
                            usersList.postValue(Resource.error(null))
                        }
                        .onErrorResumeNext(Observable.empty())
                }
                .subscribeOn(schedulerProvider.io())
                .doOnError { handleError(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userResponseList ->
                    val list = ArrayList<FeedUserSearchModel>()
                    // A null response list is published as a successful, empty result.
                    userResponseList?.let { usersList ->
                        usersList.map { userItem ->
                            list.add(
                                FeedUserSearchModel(
                                    pk = userItem.pk,
                                    firstName = userItem.firstName ?: "",
                                    lastName = userItem.lastName ?: "",
                                    profileUrl = (MyApplication.getInstance().imgBaseUrl +
                                            userItem.profilePicUrl)
                                )
                            )
                        }
                    }
                    usersList.postValue(Resource.success(list))
                }, {
                    handleError(it)
                })
        )
    }

    /**
     * Private Functions
     */
    private fun createPartFromString(text: String?): RequestBody? {
        // Null text gives a null part rather than an empty one.
        return text?.let {
            RequestBody.create(
                MultipartBody.FORM, it
            )
        }
    }

    /**
     * Returns the document's text with all markup stripped and the first GIF URL removed, and
     * posts that URL to gifURL as a side effect. It returns null for null or blank input.
     */
    private fun checkForGIF(postField: String?): String? {
        var body: String? = null

        if (postField != null && postField.trim() != "") {
            val doc: Document = Jsoup.parse(postField, "", Parser.xmlParser())
            val elementsGIF = doc.select("gif")
            var text: String = doc.text()

            if (elementsGIF.size > 0) {
                var gifURL: Uri?

                gifURL = Uri.parse(elementsGIF.first().text())
                this.gifURL.postValue(gifURL)

                // Removes every occurrence of the URL from the text, matched without regard to
                // case.
                text = text.replace(elementsGIF.first().text(), "", true)
            }
            body = text
        }

        return body
    }

    /**
     * Nothing is set up in onCreate; each piece of work starts from its own public method.
     */
    override fun onCreate() {}

    /**
     * Uses the first validation entry whose field matches, so later duplicates for the same field
     * are ignored.
     */
    private fun filterValidation(field: PostValidator.Validation.Field) = Transformations.map(validationsList) {
        val filteredList = it.filter { item -> item.field == field }
        filteredList.firstOrNull()?.resource ?: Resource.unknown()
    }

}
