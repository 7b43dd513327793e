/*
 * Lets the user crop each image in a list of FeedsCropModel received through the launch intent,
 * showing the images in a horizontal list and hosting a UCropFragment fixed at 4:3 for the
 * selected one. A tap or the automatic first selection goes to the view model, which posts either
 * startCropping or alreadyCropped; the activity observes these to open a new cropper or to show
 * the stored result. The shared selectedImagePosition decides which adapter item receives a
 * finished crop. Proceed returns the adapter's final list with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package feeds.create.post.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.evvario.flab.R
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback

import di.component.ActivityComponent

import io.reactivex.disposables.Disposable

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_feeds_image_cropper.*

import model.feeds.FeedsCropModel

import unnamed.GeneralHelpers

import utils.Toaster
import utils.base.DIBaseActivity

@Suppress("IMPLICIT_CAST_TO_ANY")
class FeedsImageCropperActivity : DIBaseActivity<FeedsImageCropperViewModel>(), UCropFragmentCallback {

    companion object {
        /**
         * The list is stored under URI_LIST, which setupViews reads back and which the result
         * intent reuses as its key.
         */
        fun getStarterIntent(context: Context, list: ArrayList<FeedsCropModel>): Intent {
            return Intent(context, FeedsImageCropperActivity::class.java).putParcelableArrayListExtra(URI_LIST, list)
        }

        const val URI_LIST = "list_of_uris"
        const val IMAGE_JPG = "jpg"
    }

    @Inject
    lateinit var linearLayoutManager: LinearLayoutManager

    @Inject
    lateinit var cropperAdapter: CropperAdapter
    private lateinit var cropperFragment: UCropFragment
    /**
     * handleCropResult writes each finished crop to this index and reset reads it, so it must be
     * set before every crop session starts.
     */
    private var selectedImagePosition = 0
    private var imageSelectSubscribe: Disposable? = null

    /**
     * Millisecond precision gives each crop output file its own name in the cache directory.
     */
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy hh:mm:ss.SSS", Locale.ENGLISH)

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun getLayoutRes() = R.layout.activity_feeds_image_cropper

    override fun observeMessages() {
        super.observeMessages()

        // Observe user event
        imageSelectSubscribe = cropperAdapter.imageSelectEvent.subscribe {
            // Taps are not handled here directly; the view model decides between a fresh crop and
            // showing an existing one.
            viewModel.onImageSelection(it.first, it.second)
        }

        /*Observe reset visibility*/
        viewModel.isResetButtonVisible.observe(this, Observer { isResetVisible ->
            tvReset.visibility = if (isResetVisible) View.VISIBLE else View.GONE
            // Reset and save never show together: reset belongs to an already cropped image, save
            // to one being cropped.
            btnSave.visibility = if (isResetVisible) View.GONE else View.VISIBLE
        })

        /*
        * start fresh cropping
        * */
        viewModel.startCropping.observe(this, Observer { event ->
            event.getIfNotHandled()?.let {
                // The cropper always opens on the original Uri, so a recrop starts from the
                // uncropped image.
                cropperAdapter.onItemSelection(it.first)
                onImageSelection(it.first, it.second.originalUri)
            }
        })

        /*
        * on already cropped image selection.
        * */
        viewModel.alreadyCropped.observe(this, Observer { event ->
            event.getIfNotHandled()?.let {
                // The position is stored here because this path never reaches onImageSelection,
                // which is where it is otherwise set.
                selectedImagePosition = it.first
                cropperAdapter.onItemSelection(selectedImagePosition)
                showAlreadyCroppedImage(it.second.croppedUri)
            }
        })
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        // The list must be present and non-empty, since list[0] is read below; after this point
        // the adapter, not this list, holds the crop state.
        val list = intent.getParcelableArrayListExtra<FeedsCropModel>(URI_LIST)

        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvImages.layoutManager = linearLayoutManager
        rvImages.adapter = cropperAdapter

        cropperAdapter.setImageData(list)

        btnSave.setOnClickListener {
            if (cropperFragment != null && cropperFragment.isAdded) cropperFragment.cropAndSaveImage()
        }

        tvReset.setOnClickListener {
            // Reset takes the Uri from the intent list, so it always returns to the image as first
            // supplied.
            resetCropping(selectedImagePosition, list[selectedImagePosition].originalUri)
        }

        btnProceed.setOnClickListener {
            sendImagesToPostScreen()
        }

        llBack.setOnClickListener { goBackWithoutResult() }

        // The first image goes through the view model like a tap, so an item that is already
        // cropped shows its result instead of a new cropper.
        defaultFirstSelection(list[0])
    }

    /**
     * Defaults the cropping of first image
     * */
    private fun defaultFirstSelection(model: FeedsCropModel) {
        viewModel.onImageSelection(0, model)
        cropperAdapter.defaultFirstItemSelection()
    }

    override fun loadingProgress(showLoader: Boolean) {
        progressBar.visibility = if (showLoader) View.VISIBLE else View.GONE
    }

    /**
     * When image from the list is selected
     * */
    private fun onImageSelection(
        imagePosition: Int,
        initialImage: Uri
    ) {
        // Sets the buttons for a new session at once instead of waiting for the view model's reset
        // flag.
        btnSave.visibility = View.VISIBLE
        tvReset.visibility = View.GONE

        selectedImagePosition = imagePosition

        ivCroppedImage.visibility = View.GONE

        // Generate a new file name for every crop from the current time
        val fileSuffix =
            "${File.separator}${GeneralHelpers.formatNow(dateFormat)} flab\$file\$for\$cropping.$IMAGE_JPG"
        // Because each crop gets a new time-stamped file under cacheDir, earlier crop outputs are
        // not overwritten.
        val destination = Uri.fromFile(File(cacheDir, fileSuffix))

        val uCrop = UCrop.of(initialImage, destination)
            .withOptions(UCrop.Options().apply {
                setActiveControlsWidgetColor(
                    ContextCompat.getColor(
                        this@FeedsImageCropperActivity,
                        R.color.flab_red
                    )
                )
            }).withAspectRatio(4f, 3f)

        setupCropperFragment(uCrop)
    }

    private fun goBackWithoutResult() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    private fun resetCropping(
        position: Int,
        originalUri: Uri
    ) {
        // The adapter drops the stored crop before the cropper reopens on the original.
        cropperAdapter.resetCrop(position, originalUri)
        onImageSelection(position, originalUri)
    }

    /**
     * send the cropped images back to post screen.
     * */
    private fun sendImagesToPostScreen() {
        // This list holds the cropped Uris recorded by updateCroppedUri.
        val list = cropperAdapter.getFinalList()
        val postActivityIntent = Intent()
        postActivityIntent.putParcelableArrayListExtra(URI_LIST, list)
        setResult(Activity.RESULT_OK, postActivityIntent)
        finish()
    }

    /**
     * Shows a new cropper fragment for the given crop request.
     * */
    private fun setupCropperFragment(uCrop: UCrop) {
        // The fragment is built from the UCrop request's intent extras; replace keeps a single
        // cropper in the container, and commitAllowingStateLoss still commits after state has been
        // saved.
        cropperFragment = uCrop.getFragment(uCrop.getIntent(this).extras)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, cropperFragment, UCropFragment.TAG)
            .commitAllowingStateLoss()
    }

    /**
     * Image is already cropped show it now.
     * */
    private fun showAlreadyCroppedImage(croppedImage: Uri) {
        // The isInitialized check is needed because, when the first image shown is already
        // cropped, no cropper has been assigned yet.
        if (::cropperFragment.isInitialized && cropperFragment.isAdded) {
            removeCropperFragmentFromScreen()
        }
        showCroppedImageView(croppedImage)
    }

    private fun removeCropperFragmentFromScreen() {
        supportFragmentManager.beginTransaction().remove(cropperFragment).commitAllowingStateLoss()
    }

    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        // A null result matches no branch, and neither do codes other than these two, so those
        // cases only hide save and remove the fragment.
        when (result?.mResultCode) {
            RESULT_OK -> handleCropResult(result.mResultData)
            UCrop.RESULT_ERROR -> handleCropError(result.mResultData)
        }
        btnSave.visibility = View.GONE
        // Removing the fragment after any result uncovers the cropped image view.
        removeCropperFragmentFromScreen()
    }

    override fun onBackPressed() {
        goBackWithoutResult()
        super.onBackPressed()
    }

    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            showCroppedImageView(resultUri)
            // selectedImagePosition still holds the position set when this crop started.
            cropperAdapter.updateCroppedUri(selectedImagePosition, resultUri)
        } else {
            Toaster.show(this, getString(R.string.cannot_retrieve_crop_image))
        }
    }

    private fun showCroppedImageView(resultUri: Uri) {
        tvReset.visibility = View.VISIBLE

        // show the cropped image
        Glide.with(this).load(resultUri).into(ivCroppedImage)

        // onImageSelection hides this view during cropping, so it appears only for a finished or
        // stored crop.
        ivCroppedImage.visibility = View.VISIBLE
    }

    private fun handleCropError(result: Intent) {
        val cropError = UCrop.getError(result)
        // Falls back to the generic error string when there is no error or it has no message.
        Toaster.show(this, cropError?.message ?: getString(R.string.error))
    }

    override fun onDestroy() {
        super.onDestroy()
        imageSelectSubscribe?.dispose()
    }
}
