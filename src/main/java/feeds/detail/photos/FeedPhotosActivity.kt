/*
 * Hosts the swipeable photo viewer: a horizontal RecyclerView with a snap helper shows the URL
 * list from the starting intent, beginning at the given position. The intent values pass through
 * the view model and come back as LiveData, which fills the adapter and scrolls it. Close and
 * download events from the adapter's shared subject are handled here; a download stores the URL,
 * asks for write-storage permission and, once granted, hands the stored URL to the view model.
 */
package feeds.detail.photos

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvario.flab.R

import di.component.ActivityComponent

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_feed_photos.*

import utils.PermissionUtil
import utils.StartSnapHelper
import utils.base.DIBaseActivity

class FeedPhotosActivity : DIBaseActivity<FeedPhotosViewModel>(), PermissionUtil.PermissionGrantListener {

    override fun getLayoutRes(): Int = R.layout.activity_feed_photos

    @Inject
    lateinit var feedPhotosAdapter: FeedPhotosAdapter

    @Inject
    lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var permissionUtil: PermissionUtil
    private var photoOptionsSubscribe: Disposable? = null

    /**
     * Set by each download event before the permission check and read by onPermissionGranted, so
     * it holds the URL of the most recent download tap.
     */
    private lateinit var url: String

    private fun checkForStoragePermission() {
        val list = ArrayList<String>()
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionUtil.checkPermission(
            list,
            getString(R.string.app_needs_external_to_access_media_files),
            101
        )
    }

    private fun getValuesFromIntent() {
        val imageUrls = intent.getStringArrayListExtra(EXTRAS_URLS)
        // Defaults to the first photo when no position was passed.
        val initialPosition = intent.getIntExtra(EXTRAS_POSITION, 0)
        viewModel.init(initialPosition, imageUrls)
    }

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun observeMessages() {
        super.observeMessages()
        viewModel.imageUrls.observe(this, Observer {
            // Append before scrolling so the target index exists in the adapter; it.first is the
            // start index and it.second the URL list.
            feedPhotosAdapter.appendData(it.second)
            rvPhotoView.scrollToPosition(it.first)
        })

        // Kept so onDestroy can dispose it; event keys other than CLOSE and DOWNLOAD fall through
        // the when and are ignored.
        photoOptionsSubscribe = feedPhotosAdapter.photoOptionEvent
            .subscribe {
                when (it.first) {
                    CLOSE -> {
                        finish()
                    }
                    DOWNLOAD -> {
                        url = it.second
                        checkForStoragePermission()
                    }
                }
            }
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        permissionUtil = PermissionUtil(this)

        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rvPhotoView.layoutManager = linearLayoutManager
        rvPhotoView.adapter = feedPhotosAdapter

        StartSnapHelper().attachToRecyclerView(rvPhotoView)

        getValuesFromIntent()
    }


    override fun onDestroy() {
        super.onDestroy()
        photoOptionsSubscribe?.dispose()
    }

    /**
     * Runs when the user has blocked the request permanently; the dialog's button opens the app
     * settings so the permission can be granted there.
     */
    override fun onNeverAskAgain(requestCode: Int) {
        PermissionUtil.showRationaleMessage(this, getString(R.string.external_storage_permission_required),
            DialogInterface.OnClickListener { _, _ -> PermissionUtil.openAppSettingScreen(this) })
    }

    override fun onPermissionGranted(requestCode: Int) {
        viewModel.downloadImage(url)
    }

    override fun onPartialPermissionGranted(requestCode: Int, grantedPermissions: ArrayList<String>?) {}

    override fun onPermissionDenied(requestCode: Int) {}

    /**
     * Forwards the system result to permissionUtil so it can resolve the request started in
     * checkForStoragePermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    companion object {
        const val EXTRAS_URLS = "image_urls"
        const val EXTRAS_POSITION = "initial_position"
        const val CLOSE = "close"
        const val DOWNLOAD = "download"

        /**
         * Builds the intent that getValuesFromIntent reads; its keys must match EXTRAS_URLS and
         * EXTRAS_POSITION.
         */
        fun getStarterIntent(
            context: Context,
            position: Int,
            imagesList: ArrayList<String>
        ): Intent {
            val intent = Intent(context, FeedPhotosActivity::class.java)
            intent.putExtra(EXTRAS_POSITION, position)
            intent.putStringArrayListExtra(EXTRAS_URLS, imagesList)
            return intent
        }
    }
}
