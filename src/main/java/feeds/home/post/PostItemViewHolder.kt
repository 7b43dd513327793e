/*
 * Binds one post row of a feed list: setupView wires taps to the view model, and observeViewModel
 * renders the view model's LiveData (title, text, images or GIF, author, claps, comments,
 * priority) into the row. A tap on the options icon first stores a screen point and then asks the
 * view model, which answers through selectedFeedID; that observer builds a popup at the stored
 * point. Delete and report go back through the view model with the shared feedOptionsSubject,
 * while edit, photo taps and detail navigation start activities directly from here. The point must
 * be stored before selectedFeedID emits, so the click-then-observe order matters.
 */
package feeds.home.post

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evvario.flab.R

import dashboard.MainActivity

import data.remote.response.Posts

import di.component.ViewHolderComponent

import feeds.MultiplePhotosAdapter
import feeds.create.post.CreatePostActivity
import feeds.detail.FeedDetailActivity
import feeds.detail.photos.FeedPhotosActivity
import feeds.home.FeedOptions

import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.item_posts.view.*

import utils.base.BaseItemViewHolder

/**
 * feedOptionsSubject comes from the caller and is handed to the view model on delete and report,
 * so choices made in this row reach whoever subscribes to that subject.
 */
class PostItemViewHolder(
    parent: ViewGroup,
    private val feedOptionsSubject: PublishSubject<FeedOptions>
) :
    BaseItemViewHolder<Posts, PostItemViewModel>(R.layout.item_posts, parent) {
    /**
     * Written only by the ivPostOptions click handler and read when selectedFeedID emits; as a
     * lateinit property, reading it before that first click throws.
     */
    private lateinit var point: Point

    /**
     * Inflates the options layout into a focusable, wrap-content PopupWindow with a white
     * background and shows it at the given point; every action dismisses the popup.
     */
    private fun createOptionsPopupWindow(
        point: Point, context: Context, index: Int, feedId: Int, canEdit: Boolean,
        canDelete: Boolean, canReportAbuse: Boolean, feedType: Int
    ) {
        val layout: View =
            LayoutInflater.from(context).inflate(R.layout.popup_feeds_options, null)
        val popupWindow = PopupWindow(context)
        popupWindow.contentView = layout
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val tvOptionEdit: TextView = layout.findViewById(R.id.tvOptionEdit)
        val tvOptionDelete: TextView = layout.findViewById(R.id.tvOptionDelete)
        val tvOptionReportAbuse: TextView = layout.findViewById(R.id.tvOptionReportAbuse)
        val optionSeparator: View = layout.findViewById(R.id.optionSeparator)
        val optionReportSeparator: View = layout.findViewById(R.id.optionReportSeparator)
        // optionSeparator shows only when edit and delete are both allowed, optionReportSeparator
        // only when delete and report are both allowed; e.g. (false, true, true) shows just the
        // report separator. Combinations not listed here, such as edit without delete, keep
        // whatever visibility the layout inflated with.
        if (canEdit && canDelete && canReportAbuse) {
            optionSeparator.visibility = View.VISIBLE
            optionReportSeparator.visibility = View.VISIBLE
        } else if (!canEdit && canDelete && canReportAbuse) {
            optionSeparator.visibility = View.GONE
            optionReportSeparator.visibility = View.VISIBLE
        } else if (!canEdit && !canDelete && canReportAbuse) {
            optionSeparator.visibility = View.GONE
            optionReportSeparator.visibility = View.GONE
        } else if (canEdit && canDelete && !canReportAbuse) {
            optionSeparator.visibility = View.VISIBLE
            optionReportSeparator.visibility = View.GONE
        } else if (!canEdit && canDelete && !canReportAbuse) {
            optionSeparator.visibility = View.GONE
            optionReportSeparator.visibility = View.GONE
        }
        tvOptionEdit.visibility = if (canEdit) View.VISIBLE else View.GONE
        tvOptionDelete.visibility = if (canDelete) View.VISIBLE else View.GONE
        tvOptionReportAbuse.visibility = if (canReportAbuse) View.VISIBLE else View.GONE
        // Edit opens CreatePostActivity in edit mode with this feed id and list index, dismissing
        // the popup before starting it.
        tvOptionEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                popupWindow.dismiss()
                itemView.context.startActivity(
                    CreatePostActivity.getStarterIntent(
                        itemView.context, isEditPost = true,
                        feedID = feedId, index = index
                    )
                )
            }
        })
        // Unlike report, delete passes neither index nor feed id, so which post is deleted is left
        // to the view model's own state.
        tvOptionDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                viewModel.onFeedDeleteClick(feedOptionsSubject)
                popupWindow.dismiss()
            }
        })
        tvOptionReportAbuse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                viewModel.onFeedReportAbuseClick(feedOptionsSubject, index, feedId)
                popupWindow.dismiss()
            }
        })
        // With Gravity.NO_GRAVITY, point.x and point.y are offsets from the screen's top-left
        // corner, matching the getLocationOnScreen values used to build the point.
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, point.x, point.y)
    }
    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    /**
     * Every listener here only forwards to the view model and reads no post data, so none of them
     * captures per-post state.
     */
    override fun setupView(view: View) {
        itemView.ivPostOptions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // Both x and y use the on-screen position; e.g. screen x 900, width 48 gives
                // x 900-48-24 = 828, and y lands three quarters down the icon.
                point =
                    Point(
                        location[0] - view.width - view.width / 2,
                        location[1] + (view.height * 0.75).toInt()
                    )
                // No popup is shown here; the popup appears only if the view model then emits
                // selectedFeedID, and the point just stored is used.
                viewModel.onPostOptionsClick()
            }
        })
        itemView.ivClap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.onClapClick()
            }
        })
        // The card, title, description text and expand/collapse control all call onPostClick, so
        // each of these taps requests the detail screen.
        itemView.cvPost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.onPostClick()
            }
        })
        itemView.tvFeedTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.onPostClick()
            }
        })
        itemView.expandable_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.onPostClick()
            }
        })
        itemView.expand_collapse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.onPostClick()
            }
        })
        itemView.ivPostPriority.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.onPostPriorityClick()
            }
        })
    }

    /**
     * Every observer uses this holder as its lifecycle owner, so updates stop when the holder's
     * lifecycle does.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // A null or whitespace-only title hides the view, so an empty title takes no space in the
        // row.
        viewModel.feedTitle.observe(this,
            Observer { feedTitle ->
                if (feedTitle != null && feedTitle.trim() != "") {
                    itemView.tvFeedTitle.visibility = View.VISIBLE
                    itemView.tvFeedTitle.text = feedTitle
                } else {
                    itemView.tvFeedTitle.visibility = View.GONE
                }
            })

        // Same rule as the title: null or blank description hides expandTextView.
        viewModel.feedDescription.observe(this,
            Observer { string ->
                if (string != null && string.trim() != "") {
                    itemView.expandTextView.visibility = View.VISIBLE
                    itemView.expandTextView.setText(string)
                } else {
                    itemView.expandTextView.visibility = View.GONE
                }
            })
        viewModel.createdDate.observe(this,
            Observer {
                itemView.tvFeedCreatedDate.text = it
            })

        // urls.first holds the URLs shown in the row and urls.second the ones handed to the photo
        // viewer. With 3 URLs the horizontal list is used; with 1 the single ivFeed image is used;
        // with 0 both are hidden. ivGif is hidden on every update, and gifURL hides the images
        // only when it is non-blank, so the later emission decides what shows.
        viewModel.imageURLs.observe(this, Observer { urls ->
            itemView.ivGif.visibility = View.GONE
            if (urls.first.size > 1) {
                itemView.ivFeed.visibility = View.GONE
                itemView.rvPhotos.visibility = View.VISIBLE
                showMultipleImages(itemView.context, ArrayList(urls.first), ArrayList(urls.second))
            } else {
                itemView.ivFeed.visibility = View.VISIBLE
                itemView.rvPhotos.visibility = View.GONE
                if (urls.first.isNotEmpty()) {
                    itemView.ivFeed.visibility = View.VISIBLE
                    // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, dropping
                    // alpha to save memory.
                    val requestOptions =
                        RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                    // The 8-pixel RoundedCorners transform is applied per request on top of the
                    // RGB_565 defaults.
                    Glide.with(itemView.ivFeed.context)
                        .setDefaultRequestOptions(requestOptions).load(urls.first[0])
                        .apply(RequestOptions().transform(RoundedCorners(8)))
                        .into(itemView.ivFeed)
                    // The single image opens FeedPhotosActivity at position 0 with the original
                    // URLs, not the displayed ones.
                    itemView.ivFeed.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            itemView.context.startActivity(
                                FeedPhotosActivity.getStarterIntent(
                                    itemView.context, 0,
                                    ArrayList(urls.second)
                                )
                            )
                        }
                    })
                } else {
                    itemView.ivFeed.visibility = View.GONE
                }
            }

        })

        // Uses the point stored by the last options tap together with the permissions carried in
        // selectedFeed.
        viewModel.selectedFeedID.observe(this,
            Observer { selectedFeed ->
                createOptionsPopupWindow(
                    point, itemView.context, selectedFeed.index, selectedFeed.feedID, selectedFeed.canEdit,
                    selectedFeed.canDelete, selectedFeed.canReportAbuse, selectedFeed.feedType
                )
            })

        // Navigation runs only when getIfNotHandled returns non-null; the pair's first and second
        // values become the detail screen's arguments, with false as the last one.
        viewModel.onNavigateToFeedDetailScreen.observe(this,
            Observer { event ->
                event.getIfNotHandled()?.let {
                    itemView.context.startActivity(
                        FeedDetailActivity.getStarterIntent(
                            itemView.context, it.first, it.second,
                            false
                        )
                    )
                }
            })

        viewModel.username.observe(this, Observer {
            itemView.tvUsername.text = it
        })
        viewModel.department.observe(this, Observer {
            itemView.tvUserDepartment.text = it
        })
        // If loading fails, Glide shows default_profile_pic instead.
        viewModel.profileImage.observe(this, Observer {
            val requestOption = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

            Glide.with(itemView.context)
                .setDefaultRequestOptions(requestOption).load(it)
                .error(R.drawable.default_profile_pic).into(itemView.ivProfilePic)

        })
        // The count is passed twice: once to pick the plural form and once to fill the
        // placeholder, e.g. 1 picks the singular form and 5 the plural.
        viewModel.numberOfClaps.observe(this, Observer {
            itemView.tvClaps.text =
                itemView.context.resources.getQuantityString(R.plurals.clap_plurals, it, it)
        })
        viewModel.numberOfComments.observe(this, Observer {
            itemView.tvComments.text =
                itemView.context.resources.getQuantityString(R.plurals.comment_plurals, it, it)
        })
        // A red clap icon marks that the current user has clapped; otherwise the plain icon is
        // restored, so a reused row does not keep the old state.
        viewModel.hasClapped.observe(this, Observer {
            if (it)
                itemView.ivClap.setImageResource(R.drawable.ic_clap_hands_red)
            else
                itemView.ivClap.setImageResource(R.drawable.ic_clap_hands)
        })

        // A blank GIF URL changes nothing, leaving whatever imageURLs set up in place.
        viewModel.gifURL.observe(this, Observer { string ->
            if (string.trim() != "") {
                itemView.rvPhotos.visibility = View.GONE
                itemView.ivFeed.visibility = View.GONE
                itemView.ivGif.visibility = View.VISIBLE
                Glide.with(itemView.context).asGif().load(string).into(itemView.ivGif)
            }
        })
        viewModel.isOptionsAvailable.observe(this,
            Observer { b -> itemView.ivPostOptions.visibility = if (b) View.VISIBLE else View.GONE })
        // Requires priority to already hold a value, since value!! throws on null; the false
        // argument and the pair's values are passed through to MainActivity.
        viewModel.onOpenFeedPriorityBottomSheet.observe(this,
            Observer { event ->
                event.getIfNotHandled()?.let {
                    (itemView.context as MainActivity).openFeedPriorityBottomSheetDialog(
                        it.first,
                        it.second, viewModel.priority.value!!, false
                    )
                }
            })
        // Only admins see the pin icon that opens the priority sheet.
        viewModel.isAdmin.observe(this,
            Observer { b -> itemView.ivPostPriority.visibility = if (b) View.VISIBLE else View.GONE })
        // A prioritized post gets the red-bordered background and ic_pin_1; otherwise the white
        // background and ic_pin_3. Both branches set both views so recycled rows are reset.
        viewModel.priority.observe(this, Observer {
            if (it) {
                itemView.cvPost.setBackgroundResource(
                    R.drawable.flab_red_cornered_border_rectangle_white_bg
                )
                itemView.ivPostPriority.setImageResource(R.drawable.ic_pin_1)
            } else {
                itemView.cvPost.setBackgroundResource(
                    R.drawable.background_view_white
                )
                itemView.ivPostPriority.setImageResource(R.drawable.ic_pin_3)
            }
        })
    }

    /**
     * Each call sets up a new horizontal LinearLayoutManager and a new adapter, replacing any list
     * shown for the previous post.
     */
    private fun showMultipleImages(context: Context, urls: ArrayList<String>, originalImageUrls: ArrayList<String>) {
        itemView.rvPhotos.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val multiplePhotosAdapter =
            MultiplePhotosAdapter(context, urls, originalImageUrls)
        itemView.rvPhotos.adapter = multiplePhotosAdapter
    }

}
