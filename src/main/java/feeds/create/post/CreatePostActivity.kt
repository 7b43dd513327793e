/*
 * Drives the screen for writing a new feed post or editing an existing one. A post has a title, a
 * description that can hold @-mentions, and either up to ten photos or a single GIF. User input
 * goes into CreatePostViewModel through text watchers and click listeners, and observeMessages
 * binds the view model's LiveData back onto the views. Photos travel from the storage permission
 * check to the Matisse picker, then to the cropper activity, then back to the view model, which
 * turns them into files and appends them through photosList. On submit, mentions in the
 * description are rewritten as tags and new photos become multipart parts; on success a local
 * broadcast is sent and the activity finishes.
 */
package feeds.create.post

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evvario.flab.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import data.remote.response.Posts

import di.component.ActivityComponent

import feeds.create.post.attachment.FeedsAttachmentBottomSheet
import feeds.create.post.crop.FeedsImageCropperActivity
import feeds.create.post.gif.TenorGifActivity
import feeds.create.post.tag.FeedUsersSearchAdapter

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.regex.Pattern

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_create_post.*

import model.feeds.FeedUserSearchModel
import model.feeds.FeedUserTag
import model.feeds.FeedsCropModel
import model.feeds.Photos

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import spyglass.mentions.MentionSpan
import spyglass.mentions.MentionsEditable
import spyglass.suggestions.SuggestionsResult
import spyglass.suggestions.interfaces.SuggestionsResultListener
import spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import spyglass.tokenization.QueryToken
import spyglass.tokenization.impl.WordTokenizer
import spyglass.tokenization.impl.WordTokenizerConfig
import spyglass.tokenization.interfaces.QueryTokenReceiver
import spyglass.ui.MentionsEditText

import utils.NoGifEditText
import utils.PermissionUtil
import utils.Status
import utils.Toaster
import utils.base.DIBaseActivity

/**
 * Implements the callbacks for storage permission results, the attachment bottom sheet, spyglass
 * mention tokenizing and suggestions, and taps on rows of the user search list.
 */
class CreatePostActivity : DIBaseActivity<CreatePostViewModel>(),
    PermissionUtil.PermissionGrantListener, FeedsAttachmentBottomSheet.FeedAttachmentListener,
    QueryTokenReceiver, SuggestionsResultListener, SuggestionsVisibilityManager,
    FeedUsersSearchAdapter.SearchInteraction {

    companion object {
        /**
         * Upper limit on photos in one post. openGallery narrows the picker to the slots that
         * remain, so with 3 photos already chosen the picker allows 7 more.
         */
        const val MAX_IMAGE_SELECTABLE = 10

        /**
         * onActivityResult tells results apart by these codes, so each value must be distinct.
         */
        const val REQUEST_CODE_CHOOSE = 1
        const val REQUEST_CROPPED_IMAGE = 2
        const val REQUEST_GIF = 3

        /**
         * Handed to PermissionUtil and returned in the permission callbacks, which ignore it.
         */
        const val REQUEST_EXTERNAL_STORAGE_PERMISSION = 101

        /**
         * Keys read back in getValuesFromIntent. The department-only flag is written at 115 under
         * a literal key, and setupViews reads it with that same literal.
         */
        const val EXTRAS_IS_EDIT_POST = "edit_post"
        const val EXTRAS_FEED_ID = "feed_id"
        const val EXTRAS_OPEN_GALLERY = "open_gallery"
        const val EXTRAS_INDEX = "index_or_position"

        /**
         * The only suggestion bucket. onQueryReceived returns it, and the usersList observer uses
         * it when delivering results.
         */
        const val BUCKET = "people"

        /**
         * Defaults start a new post with the gallery closed. feedID and index are read only when
         * isEditPost is true, and an index of -1 means the post has no position in the caller's
         * list.
         */
        fun getStarterIntent(
            context: Context,
            isSharedWithDeptOnly: Boolean = false,
            isEditPost: Boolean = false,
            feedID: Int = 0,
            index: Int = -1,
            openGallery: Boolean = false
        ) = Intent(context, CreatePostActivity::class.java).run {
            putExtra("is_shared_with_department_only", isSharedWithDeptOnly)
            putExtra(EXTRAS_IS_EDIT_POST, isEditPost)
            putExtra(EXTRAS_FEED_ID, feedID)
            putExtra(EXTRAS_INDEX, index)
            putExtra(EXTRAS_OPEN_GALLERY, openGallery)
        }
    }

    @Inject
    lateinit var linearLayoutManager: LinearLayoutManager

    @Inject
    lateinit var feedImagesAdapter: FeedImagesAdapter

    /**
     * Existing and newly added photos, in display order. feedImagesAdapter mirrors this list, and
     * a delete removes the same index from both, so their orders must stay aligned.
     */
    private var selectedPhotos = ArrayList<Photos>()
    /**
     * Rebuilt from selectedPhotos each time the submit button is pressed.
     */
    private var partsList = ArrayList<MultipartBody.Part>()
    /**
     * Server ids of existing images removed during an edit. On submit they are joined into
     * deleteImageIDs.
     */
    private val deleteIdList = ArrayList<Int>()
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Subscription to photo-delete events from the adapter; it is disposed in onDestroy.
     */
    private var mediaDeleteSubscribe: Disposable? = null

    private var isEdit = false
    private var feedID = 0
    /**
     * Position of the edited post in the caller's list. It is echoed back as feed_index in the
     * broadcast.
     */
    private var index = -1
    private var deleteImageIDs: String? = null

    private lateinit var permissionUtil: PermissionUtil

    /**
     * Every route to the gallery passes through this check. openGallery itself runs only from
     * onPermissionGranted.
     */
    private fun checkForStoragePermission() {
        permissionUtil.checkPermission(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            getString(R.string.app_needs_external_to_access_media_files),
            REQUEST_EXTERNAL_STORAGE_PERMISSION
        )
    }

    /**
     * Runs from setupViews, after the adapter is attached. In edit mode it hides the
     * department-only option and asks the view model for the post; the post's data then arrives
     * through the postTitle, postDescription and photosList observers.
     */
    private fun getValuesFromIntent() {
        isEdit = intent.getBooleanExtra(EXTRAS_IS_EDIT_POST, false)

        val openMediaPickerOnLoad = intent.getBooleanExtra(EXTRAS_OPEN_GALLERY, false)

        if (openMediaPickerOnLoad) {
            checkForStoragePermission()
        }

        if (isEdit) {
            feedID = intent.getIntExtra(EXTRAS_FEED_ID, 0)
            index = intent.getIntExtra(EXTRAS_INDEX, -1)

            tvTitle.text = getString(R.string.edit_post)
            tvLblPostWithInfo.visibility = View.GONE
            checkMark.visibility = View.GONE
            btnCreatePost.text = getString(R.string.save)

            viewModel.getFeedDetail(feedID)
        }
    }

    private fun openGallery() {

        // A GIF and photos cannot be attached together; openTenorGIFActivity enforces the reverse
        // case.
        if (gifView.isVisible) {
            Toaster.show(this, getString(R.string.media_attachment_disabled))
            return
        }

        // Stops at 10 photos. Below that, maxSelectable caps the picker so the total never goes
        // past MAX_IMAGE_SELECTABLE.
        if (selectedPhotos.size > 9) {
            showMessage(getString(R.string.cannot_select_more_images))
            return
        }

        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .maxSelectable(MAX_IMAGE_SELECTABLE - selectedPhotos.size)
            .theme(R.style.Matisse_Dracula)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Refuses to open the GIF picker while any photo is attached.
     */
    private fun openTenorGIFActivity() {
        if (selectedPhotos.isNotEmpty()) {
            Toaster.show(this, getString(R.string.remove_media_for_gif))
            return
        }
        startActivityForResult(TenorGifActivity.getStarterIntent(this), REQUEST_GIF)
    }

    /**
     * Builds the text sent to the server. Each mention span is replaced by the string form of a
     * FeedUserTag holding the mentioned user's id, the span's visible text and its start and end
     * offsets. rawText is only read, so its offsets never shift; all edits go into enrichedText.
     * For example, a span from 3 to 7 is swapped for a tag carrying 3, 7 and the four characters
     * it covered.
     */
    private fun parseDescriptionText(): String {
        val rawText = MentionsEditable(edPostDescription.mentionsText)
        val enrichedText = MentionsEditable(edPostDescription.mentionsText)
        val mentions = rawText.mentionSpans.sortedBy { rawText.getSpanStart(it) }

        // Replace from the end so earlier span offsets stay valid
        for (mention in mentions.asReversed()) {
            val mentionStart = rawText.getSpanStart(mention)
            val mentionEnd = rawText.getSpanEnd(mention)
            val rawSpan = rawText.subSequence(
                mentionStart,
                mentionEnd
            ).toString()
            val mentionSuggestible = mention.mention
            enrichedText.replace(
                mentionStart, mentionEnd,
                FeedUserTag(
                    mentionSuggestible.suggestibleId, rawSpan, mentionStart, mentionEnd
                ).toString()
            )
        }
        return enrichedText.toString()
    }

    /**
     * Every image is sent under the same form field name, "images", together with its own file
     * name.
     */
    private fun prepareFilePartForImage(imageFile: File): MultipartBody.Part {
        val requestBody: RequestBody = RequestBody
            .create(MediaType.parse("multipart/form-data"), imageFile)
        return MultipartBody.Part.createFormData("images", imageFile.name, requestBody)
    }

    /**
     * Tells in-process receivers of the on_new_feed_posted action about the result. edit_feed and
     * new_feed are always opposite values.
     */
    private fun sendPost(post: Posts, isEditPost: Boolean) {
        Intent().run {
            putExtra("feed", post)
            putExtra("edit_feed", isEditPost)
            putExtra("new_feed", !isEditPost)
            putExtra("feed_index", index)
            action = "on_new_feed_posted"
            localBroadcastManager.sendBroadcast(this)
        }
    }

    private lateinit var userSearchAdapter: FeedUsersSearchAdapter
    private lateinit var qt: QueryToken

    /**
     * The description watcher emits the text typed after @. viewModel.searchUser subscribes to it
     * in setupViews, and the matching users come back through usersList.
     */
    private val searchSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * "@" starts an explicit mention query, and newline, comma and space end a word. The threshold
     * and keyword limit are passed to spyglass's WordTokenizer as they are.
     */
    private val tokenizerConfig: WordTokenizerConfig = WordTokenizerConfig.Builder()
        .setWordBreakChars("\n , ")
        .setExplicitChars("@")
        .setMaxNumKeywords(2)
        .setThreshold(4)
        .build()

    override fun getLayoutRes(): Int = R.layout.activity_create_post

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun observeMessages() {
        super.observeMessages()
        // setText is called only when the text differs, because the title watcher sends every
        // change back to the view model, and an unconditional setText would loop. The counter
        // shows 80 minus the length, so a 65-character title shows 15.
        viewModel.titleField.observe(this, Observer {
            if (edPostTitle.text.toString() != it) {
                edPostTitle.setText(it)
            }
            val l = 80 - it.length
            tvPostTitleCount.text = l.toString()
        })
        viewModel.titleValidation.observe(this, Observer {
            if (it.status == Status.ERROR) {
                edPostTitle.error = it.data?.let { resId ->
                    getString(resId)
                }
            }
        })
        viewModel.descriptionField.observe(this, Observer {
            if (edPostDescription.text.toString() != it) {
                edPostDescription.setText(it)
            }
        })
        // Appends to the current photos rather than replacing them. This handles both the photos
        // loaded for an edit and newly cropped files, and the list and the adapter receive the
        // same items in the same order.
        viewModel.photosList.observe(this, Observer {
            selectedPhotos.addAll(it)
            rvSelectedMedia.isVisible = selectedPhotos.isNotEmpty()
            tvLblPhotos.isVisible = selectedPhotos.isNotEmpty()
            feedImagesAdapter.appendData(it)
        })
        // When editing, a removed photo that already exists on the server is queued for deletion;
        // a newly added one is simply dropped. Its index in selectedPhotos is then removed from
        // the adapter as well.
        mediaDeleteSubscribe = feedImagesAdapter.photoDeleteEvent.subscribe(
            {
                if (isEdit) {
                    it.existingFeedImages?.let { image ->
                        deleteIdList.add(image.id)
                    }
                }
                val index = selectedPhotos.indexOf(it)
                selectedPhotos.removeAt(index)
                feedImagesAdapter.deletePhotoAtIndex(index)
                rvSelectedMedia.isVisible = selectedPhotos.isNotEmpty()
                tvLblPhotos.isVisible = selectedPhotos.isNotEmpty()
            }
        )
        viewModel.loading.observe(this, Observer {
            progressBar.isVisible = it
            btnCreatePost.isEnabled = !it
        })
        viewModel.atleastOneEntry.observe(this, Observer {
            if (it.status == Status.ERROR) {
                Toaster.show(this, getString(it.data!!))
            }
        })
        viewModel.titleCharCount.observe(this, Observer {
            // The value is either Color.RED, used directly as a color, or a color resource id that
            // is resolved here.
            tvPostTitleCount.setTextColor(if (it == Color.RED) it else ContextCompat.getColor(this, it))
        })
        viewModel.shareWithDeptOnlyField.observe(this, Observer {
            checkMark.isChecked = it
        })
        // The event is consumed only once, so observing it again does not send a second broadcast
        // or call finish twice.
        viewModel.onSuccess.observe(this, Observer {
            it.getIfNotHandled()?.let { post ->
                sendPost(post, isEdit)
                finish()
            }
        })
        viewModel.postTitle.observe(this, Observer {
            edPostTitle.setText(it)
        })
        // Receives plain text paired with the tagged users. A span is applied only when both
        // offsets are non-negative, and a user with -1 stays as plain text. INCLUSIVE_INCLUSIVE
        // makes text typed at either edge of a mention part of that span.
        viewModel.postDescription.observe(this, Observer {
            val disAsMentionsEd = SpannableString(it.first)
            for (user in it.second) {
                val indexStart = user.startIndex
                val indexEnd = user.endIndex
                if (indexStart > -1 && indexEnd > -1) {
                    disAsMentionsEd.setSpan(
                        MentionSpan(user),
                        indexStart,
                        indexEnd,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
            edPostDescription.setText(disAsMentionsEd)
        })
        viewModel.buttonEnable.observe(this, Observer {
            btnCreatePost.isEnabled = it
        })
        // A non-null URL shows the GIF area with a progress bar and swaps in the disabled camera
        // icon. The delete button appears only once loading succeeds; a failed load hides the
        // whole area. Returning false from both callbacks lets Glide carry on with its normal
        // handling.
        viewModel.gifURL.observe(this, Observer {
            when {
                it != null -> {
                    gifProgressbar.isVisible = true
                    gifView.isVisible = true
                    gifView.setBackgroundResource(R.drawable.gif_view_without_border)
                    llGifDelete.isVisible = false
                    ivCamera.setImageResource(R.drawable.ic_camera_disabled)
                    Glide.with(this)
                        .asGif()
                        .load(it)
                        .listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(
                                resource: GifDrawable?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                gifProgressbar.isVisible = false
                                gifView.setBackgroundResource(R.drawable.gifview_border)
                                llGifDelete.isVisible = true
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                llGifDelete.isVisible = false
                                gifView.isVisible = false
                                gifProgressbar.isVisible = false
                                return false
                            }
                        })
                        .into(ivGif)
                }
                else -> {
                    ivCamera.setImageResource(R.drawable.ic_camera_black)
                    gifView.isVisible = false
                    llGifDelete.isVisible = false
                }
            }
        })
        // Each picked uri becomes a FeedsCropModel with the same uri in both positions and both
        // flags false. The cropper's answer returns as REQUEST_CROPPED_IMAGE.
        viewModel.imageCropperList.observe(this, Observer { event ->
            event.getIfNotHandled()?.let {
                val list = it.mapIndexed { index, uri ->
                    FeedsCropModel(uri, uri, false, false)
                }
                FeedsImageCropperActivity.getStarterIntent(this, list.toCollection(ArrayList()))
                    .also { intent ->
                        startActivityForResult(intent, REQUEST_CROPPED_IMAGE)
                    }
            }
        })
        // A non-empty result is paired with the latest query token stored by onQueryReceived and
        // passed through onReceiveSuggestionsResult. An empty result leaves the current suggestion
        // list as it is.
        viewModel.usersList.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    if ((it.data?.size ?: 0 > 0) && it.data != null) {
                        val users: List<FeedUserSearchModel> = it.data

                        val suggestionsResult =
                            SuggestionsResult(qt, users)

                        onReceiveSuggestionsResult(suggestionsResult, BUCKET)

                    }
                }
                Status.ERROR -> {
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show()
                }
                else -> Unit
            }
        })
    }

    override fun setupViews(bundle: Bundle?) {

        // Subscribes the view model to searchSubject before the description watcher is attached
        // and can start emitting.
        viewModel.searchUser(searchSubject)

        if ("example.client.app" == "example.client.app") {
            tvBridgestoneInfoLbl.isVisible = true
        }

        // sendPost depends on this being set before any success event arrives.
        localBroadcastManager = LocalBroadcastManager.getInstance(this@CreatePostActivity)

        permissionUtil = PermissionUtil(this)

        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rvSelectedMedia.layoutManager = linearLayoutManager
        rvSelectedMedia.adapter = feedImagesAdapter
        // Runs after the adapter is attached, so photos loaded for an edit have somewhere to go.
        getValuesFromIntent()

        edPostTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Forwards every keystroke; the view model validates the title and updates titleField
            // and the counter color.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onTitleChange(s.toString())
            }
        })

        edPostDescription.addTextChangedListener(object : TextWatcher {
            // The pattern matches "@" not preceded by a word character, followed by letters,
            // digits, hyphens or dots. For "hi @an" with the cursor at 6, the match covers 3 to 6
            // and "an" is emitted.
            override fun afterTextChanged(s: Editable?) {
                val toString = s.toString()
                val pattern = Pattern.compile("\\B@[a-zA-Z0-9-.]+")
                val matcher = pattern.matcher(toString)
                val currentStartIndex = edPostDescription.selectionStart
                // Search only for the @-token the cursor is currently in
                while (matcher.find()) {
                    if (currentStartIndex >= matcher.start() && currentStartIndex <= matcher.end()) {
                        searchSubject.onNext(
                            toString.substring(matcher.start() + 1, matcher.end())
                        )
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        ivCamera.setOnClickListener {
            checkForStoragePermission()
        }

        // Steps run in this order: build the tagged description, rebuild the parts, then either
        // edit or create. The button is disabled until the view model's loading or buttonEnable
        // state turns it back on.
        btnCreatePost.setOnClickListener {
            val enrichedText = parseDescriptionText()

            // Parts are rebuilt on every press, so a repeated tap does not upload duplicates.
            partsList.clear()
            if (selectedPhotos.isNotEmpty()) {
                // Only new local photos (newFeedImages) become parts, because existing ones are
                // already on the server.
                for (i in 0 until selectedPhotos.size) {
                    val updatedPhoto = selectedPhotos[i]
                    updatedPhoto.newFeedImages?.let { new ->
                        partsList.add(prepareFilePartForImage(new.file))
                    }
                }
            }

            if (isEdit) {
                if (deleteIdList.isNotEmpty()) {
                    // Joins the ids with ", ", so [12, 7] becomes "12, 7". When nothing was
                    // deleted, deleteImageIDs is left unchanged.
                    val builder = StringBuilder()
                    var text = ""
                    deleteIdList.forEach {
                        builder.append(text).append(it)
                        text = ", "
                    }
                    deleteImageIDs = builder.toString()
                }
                viewModel.onEditPost(
                    partsList,
                    feedID,
                    deleteImageIDs,
                    selectedPhotos.size,
                    enrichedText
                )
                btnCreatePost.isEnabled = false
            } else {
                viewModel.onCreatePost(partsList, enrichedText)
                btnCreatePost.isEnabled = false
            }
        }

        llBack.setOnClickListener {
            finish()
        }

        // The department-only flag from the starter intent is pushed to the view model before the
        // checkbox listener is attached.
        val isSharedDeptOnly =
            intent.getBooleanExtra("is_shared_with_department_only", false)

        viewModel.onShareWithDeptOnlyChange(isSharedDeptOnly)



        checkMark.setOnCheckedChangeListener { _, checked ->
            viewModel.onShareWithDeptOnlyChange(checked)
        }

        llGifDelete.setOnClickListener {
            viewModel.onRemoveGif()
        }

        ivAttachment.setOnClickListener {
            // The sheet reports the user's choice back through onAttachmentSelection.
            FeedsAttachmentBottomSheet().also {
                supportFragmentManager.beginTransaction()
                    .add(it, it.tag)
                    .commit()
            }
        }
        // Mention wiring: the tokenizer finds tokens, this activity receives the queries, and it
        // also controls whether the suggestion list is visible.
        edPostDescription.tokenizer = WordTokenizer(tokenizerConfig)
        edPostDescription.setQueryTokenReceiver(this)
        edPostDescription.setSuggestionsVisibilityManager(this)
        userSearchAdapter = FeedUsersSearchAdapter(arrayListOf(), this)
        rvSearchUser.layoutManager = LinearLayoutManager(this)
        rvSearchUser.adapter = userSearchAdapter
    }

    /**
     * Suggestions are shown in rvSearchUser; visibility is toggled between VISIBLE and GONE.
     */
    override fun displaySuggestions(display: Boolean) {
        if (display) rvSearchUser.visibility = View.VISIBLE
        else rvSearchUser.visibility = View.GONE
    }

    override fun isDisplayingSuggestions(): Boolean {
        return rvSearchUser.visibility == View.VISIBLE
    }


    /**
     * Handles three results. Uris from the picker go to the view model, which sends them back
     * through imageCropperList for cropping. Cropped uris are opened as streams and handed to the
     * view model to become files, which arrive through photosList. A GIF URL goes to gifURL.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val list: List<Uri> = Matisse.obtainResult(data)
            viewModel.onGalleryImageSelected(list.toList())
        } else if (requestCode == REQUEST_CROPPED_IMAGE && resultCode == Activity.RESULT_OK) {
            data?.let {
                val fileInputStream = arrayListOf<InputStream?>()
                val kList = it.getParcelableArrayListExtra<FeedsCropModel>(
                    "list_of_uris"
                )

                kList.forEach {
                    fileInputStream.add(contentResolver?.openInputStream(it.croppedUri))
                }
                viewModel.createFilesOfSelectedImages(fileInputStream)
            }
        } else if (requestCode == REQUEST_GIF && resultCode == Activity.RESULT_OK) {
            data?.let {
                val gifURL = Uri.parse(
                    it.getStringExtra("selected_gif_url")
                )
                viewModel.onGIFSelection(gifURL)
            }
        }
    }

    /**
     * Type 1 opens photos, after the permission check, and type 2 opens the GIF picker; any other
     * value is ignored.
     */
    override fun onAttachmentSelection(type: Int) {
        when (type) {
            1 -> {
                checkForStoragePermission()
            }
            2 -> {
                openTenorGIFActivity()
            }
        }
    }

    /**
     * Ends the adapter subscription made in observeMessages.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaDeleteSubscribe?.dispose()
    }

    /**
     * When the permission is denied permanently, a rationale dialog offers to open the app
     * settings screen.
     */
    override fun onNeverAskAgain(requestCode: Int) {
        PermissionUtil.showRationaleMessage(
            this,
            getString(R.string.external_storage_permission_required),
            DialogInterface.OnClickListener { _, _ ->
                PermissionUtil.openAppSettingScreen(this@CreatePostActivity)
            }
        )
    }

    override fun onPartialPermissionGranted(
        requestCode: Int,
        grantedPermissions: ArrayList<String>?
    ) {
    }

    override fun onPermissionDenied(requestCode: Int) {
    }

    /**
     * This is the only call site of openGallery.
     */
    override fun onPermissionGranted(requestCode: Int) {
        openGallery()
    }

    /**
     * Stores the token so the usersList observer can pair results with it. The search itself is
     * driven by the regex in the description watcher, not by this token.
     */
    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        qt = queryToken
        return Collections.singletonList(BUCKET)
    }

    /**
     * Replaces the adapter instead of updating it in place. The list is shown only when the
     * suggestions are non-null and non-empty.
     */
    override fun onReceiveSuggestionsResult(
        result: SuggestionsResult,
        bucket: String
    ) {
        val suggestions = result.suggestions
        userSearchAdapter =
            FeedUsersSearchAdapter(result.suggestions, this)
        rvSearchUser.swapAdapter(userSearchAdapter, true)
        displaySuggestions(suggestions?.isNotEmpty() == true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Inserts the mention span at the current token, then clears and hides the list and gives
     * focus back to the description field.
     */
    override fun onUserSelection(user: FeedUserSearchModel) {
        edPostDescription.insertMention(user)
        rvSearchUser.swapAdapter(FeedUsersSearchAdapter(arrayListOf(), this), true)
        displaySuggestions(false)
        edPostDescription.requestFocus()
    }
}
