/*
 * Renders one poll post in a feed list: title, author, up to four answer rows with vote
 * percentages, claps, comments and a pin state, all pushed from PollItemViewModel LiveData in
 * observeViewModel. Taps are wired once in setupView and mostly forward to the view model. Option
 * taps keep a local selectedAnswerPosition, which the submit button sends along with
 * pollVoteCastSubject. The holder copies the view model's active and participated flags into
 * fields, so highlighting happens only while a vote is still possible. Tapping the options icon
 * records a screen point; a later selectedPollID emission opens a popup there, and its delete and
 * report items emit through feedOptionsSubject.
 */
package feeds.home.poll

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.evvario.flab.R

import dashboard.MainActivity

import data.remote.response.Answers
import data.remote.response.PollInfo
import data.remote.response.Posts

import di.component.ViewHolderComponent

import feeds.detail.FeedDetailActivity
import feeds.home.FeedOptions

import io.reactivex.subjects.PublishSubject

import kotlin.Pair

import kotlinx.android.synthetic.main.item_poll_feedback.view.*

import model.feeds.SelectedFeed

import unnamed.GeneralHelpers

import utils.Event
import utils.base.BaseItemViewHolder

/**
 * Built for one parent ViewGroup with the item_poll_feedback layout. feedOptionsSubject carries
 * the delete and report actions from the options popup, and pollVoteCastSubject is handed to the
 * view model with each vote submission.
 */
class PollItemViewHolder(
    parent: ViewGroup,
    private val feedOptionsSubject: PublishSubject<FeedOptions>,
    private val pollVoteCastSubject: PublishSubject<Pair<Int, Posts>>
) :
    BaseItemViewHolder<Posts, PollItemViewModel>(R.layout.item_poll_feedback, parent) {

    /**
     * Screen position for the options popup. The ivPollOptions click in setupView sets it, and the
     * selectedPollID observer reads it, so a selectedPollID emission before any tap would read an
     * uninitialised lateinit and throw.
     */
    lateinit var point: Point
    /**
     * Copied from viewModel.hasUserTookPartInPoll. Together with isPollActive it decides whether
     * markAnswerAsSelected highlights a row and whether the clFeedbackOptions tap clears the
     * choice.
     */
    private var hasUserParticipated = false
    private var isPollActive = false
    /**
     * Both typefaces are loaded in setupView and are null until then. In that state
     * markAnswerAsSelected leaves the font alone, and unMarkAnswerAsSelected sets a null typeface.
     */
    private var regular: Typeface? = null
    private var bold: Typeface? = null
    /**
     * Index 0 to 3 of the tapped option, or -1 for none. The submit button sends it as is, so
     * submitting without a tap sends -1.
     */
    private var selectedAnswerPosition = -1

    /**
     * Clears the highlight of the three rows other than selectedAnswerPosition, which keeps
     * highlighting to a single choice. Example: position 2 (the third row) resets options 1, 2 and
     * 4. A value of -1 matches no branch and changes nothing.
     */
    private fun checkSelectionChanges() {
        when (selectedAnswerPosition) {
            0 -> {
                unMarkAnswerAsSelected(
                    itemView.tvOption2,
                    itemView.rlOption2
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption3,
                    itemView.rlOption3
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption4,
                    itemView.rlOption4
                )
            }

            1 -> {
                unMarkAnswerAsSelected(
                    itemView.tvOption1,
                    itemView.rlOption1
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption3,
                    itemView.rlOption3
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption4,
                    itemView.rlOption4
                )
            }

            2 -> {
                unMarkAnswerAsSelected(
                    itemView.tvOption1,
                    itemView.rlOption1
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption2,
                    itemView.rlOption2
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption4,
                    itemView.rlOption4
                )
            }

            3 -> {
                unMarkAnswerAsSelected(
                    itemView.tvOption1,
                    itemView.rlOption1
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption2,
                    itemView.rlOption2
                )
                unMarkAnswerAsSelected(
                    itemView.tvOption3,
                    itemView.rlOption3
                )
            }
        }

    }

    /**
     * Builds and shows the feed options popup at point, a screen position. Edit is always hidden.
     * Delete and report visibility follow canDelete and canReportAbuse, while canEdit only decides
     * the separators. index and feedId reach the view model only through the report action.
     */
    private fun createOptionsPopupWindow(
        point: Point,
        context: Context,
        index: Int,
        feedId: Int,
        canEdit: Boolean,
        canDelete: Boolean,
        canReportAbuse: Boolean
        , type: Int
    ) {
        val inflater =
            LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.popup_feeds_options, null)

        val popWindow = PopupWindow(context)
        popWindow.contentView = layout
        popWindow.isFocusable = true
        popWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Both dimensions wrap the popup's content.
        val smallFloat = WRAP_CONTENT
        val largeFloat = WRAP_CONTENT
        popWindow.width = smallFloat
        popWindow.height = largeFloat
        val optionEdit = layout.findViewById<TextView>(R.id.tvOptionEdit)
        // Edit and its separator start hidden; only the branches below that need the separator
        // show it again.
        optionEdit.visibility = GONE
        val optionSeparator = layout.findViewById<View>(R.id.optionSeparator)
        optionSeparator.visibility = GONE
        val optionDelete = layout.findViewById<TextView>(R.id.tvOptionDelete)
        optionDelete.visibility = if (canDelete) {
            View.VISIBLE
        } else {
            GONE
        }
        val optionReportAbuse = layout.findViewById<TextView>(R.id.tvOptionReportAbuse)
        optionReportAbuse.visibility = if (canReportAbuse) {
            View.VISIBLE
        } else {
            GONE
        }
        val optionReportSeparator = layout.findViewById<View>(R.id.optionReportSeparator)

        // Sets separator visibility for each flag combination. Example: canEdit false with
        // canDelete and canReportAbuse true keeps optionSeparator hidden and shows
        // optionReportSeparator. Combinations not listed, such as canEdit true with canDelete
        // false, leave optionSeparator hidden from above and optionReportSeparator as inflated.
        if (canEdit && canDelete && canReportAbuse) {
            optionSeparator.visibility = View.VISIBLE
            optionReportSeparator.visibility = View.VISIBLE
        } else if (!canEdit && canDelete && canReportAbuse) {
            optionSeparator.visibility = GONE
            optionReportSeparator.visibility = View.VISIBLE
        } else if (!canEdit && !canDelete && canReportAbuse) {
            optionSeparator.visibility = GONE
            optionReportSeparator.visibility = GONE
        } else if (canEdit && canDelete && !canReportAbuse) {
            optionSeparator.visibility = View.VISIBLE
            optionReportSeparator.visibility = GONE
        } else if (!canEdit && canDelete && !canReportAbuse) {
            optionSeparator.visibility = GONE
            optionReportSeparator.visibility = GONE
        }

        // Each action reports through the view model with feedOptionsSubject, then dismisses the
        // popup.
        optionDelete.setOnClickListener {
            viewModel.onFeedDeleteClick(feedOptionsSubject)
            popWindow.dismiss()
        }
        optionReportAbuse.setOnClickListener {
            viewModel.onFeedReportAbuseClick(
                feedOptionsSubject,
                index,
                feedId
            )
            popWindow.dismiss()
        }

        // With NO_GRAVITY, point.x and point.y act as offsets from the screen's top-left corner.
        // This matches the getLocationOnScreen values taken in setupView.
        popWindow.showAtLocation(layout, Gravity.NO_GRAVITY, point.x, point.y);
    }

    /**
     * Applies the bold font and the selected background, but only while the poll is active and the
     * user has not taken part. Otherwise the row stays unchanged, although the click handler still
     * updates selectedAnswerPosition.
     */
    private fun markAnswerAsSelected(
        textView: TextView,
        relativeLayout: RelativeLayout
    ) {
        if (isPollActive && !hasUserParticipated) {
            bold?.let { textView.typeface = it }
            relativeLayout.setBackgroundResource(R.drawable.feedback_selected_option_background)
        }
    }

    /**
     * Fills the answer rows from answers and decides whether results are shown. answers[0] and
     * answers[1] are read unconditionally, so at least two answers are required. The third and
     * fourth rows appear only when the list is that long, and entries past the fourth are not
     * shown.
     */
    private fun showAnswers(answers: List<Answers>, isActive: Boolean) {
        // Index of the answer this user voted for, or -1; showSelectedAnswer uses it to place the
        // tick.
        val index = answers.indexOfFirst {
            it.hasVoted
        }
        showSelectedAnswer(index)
        itemView.tvOption1.text = answers[0].answerText
        itemView.tvOption2.text = answers[1].answerText
        if (answers.size > 3) {
            itemView.tvOption3.text = answers[2].answerText
            itemView.tvOption4.text = answers[3].answerText
            itemView.rlOption3.visibility = View.VISIBLE
            itemView.rlOption4.visibility = View.VISIBLE
        } else if (answers.size > 2) {
            itemView.tvOption3.text = answers[2].answerText
            itemView.rlOption3.visibility = View.VISIBLE
            itemView.rlOption4.visibility = GONE
        } else {
            itemView.rlOption3.visibility = GONE
            itemView.rlOption4.visibility = GONE
        }
        // isWinner is compared with true, so a null flag counts as not winning.
        val winningAnswerIndex = answers.indexOfFirst {
            it.isWinner == true
        }
        // Results show once the user has voted, a winner exists or the poll is closed. Example: an
        // active poll with no vote and no winner gives index -1, winner -1 and isActive true. All
        // percentages are then hidden and every bar is set to level 0, so no fill from an earlier
        // bind remains.
        if (index > -1 || winningAnswerIndex > -1 || !isActive)
            showPollPercentages(answers, winningAnswerIndex)
        else {
            itemView.tvOption1Percentage.visibility = GONE
            itemView.tvOption2Percentage.visibility = GONE
            itemView.tvOption3Percentage.visibility = GONE
            itemView.tvOption4Percentage.visibility = GONE
            itemView.percentageViewOption1.background.level = 0
            itemView.percentageViewOption2.background.level = 0
            itemView.percentageViewOption3.background.level = 0
            itemView.percentageViewOption4.background.level = 0
        }
    }

    /**
     * Paints the winner's bar with the winner drawable and every other bar with the result
     * drawable, then sets each shown row's text and fill. A winningAnswerIndex of -1, or any value
     * above 3, takes the no-winner branch.
     */
    private fun showPollPercentages(answers: List<Answers>, winningAnswerIndex: Int) {
        val size = answers.size

        when (winningAnswerIndex) {
            0 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_winner_bg_filler,
                    itemView.percentageViewOption1
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption2
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption3
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption4
                )
            }

            1 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption1
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_winner_bg_filler,
                    itemView.percentageViewOption2
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption3
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption4
                )
            }

            2 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption1
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption2
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_winner_bg_filler,
                    itemView.percentageViewOption3
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption4
                )
            }

            3 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption1
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption2
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption3
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_winner_bg_filler,
                    itemView.percentageViewOption4
                )
            }
            else -> {
                //no winner
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption1
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption2
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption3
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView", R.drawable.poll_result_bg_filler,
                    itemView.percentageViewOption4
                )
            }
        }

        itemView.tvOption1Percentage.visibility = View.VISIBLE
        itemView.tvOption1Percentage.text =
            itemView.context.getString(
                R.string.vote_percentage,
                answers[0].percentage
            )
        // A drawable's level runs from 0 to 10000, so multiplying by 100 maps a percentage of 0 to
        // 100 onto that range: 42 percent gives level 4200.
        itemView.percentageViewOption1.background.level =
            (answers[0].percentage * 100)
        itemView.tvOption2Percentage.visibility = View.VISIBLE
        itemView.tvOption2Percentage.text =
            itemView.context.getString(
                R.string.vote_percentage,
                answers[1].percentage
            )
        itemView.percentageViewOption2.background.level =
            (answers[1].percentage * 100)
        // Rows three and four follow answers.size as in showAnswers. Unused rows are hidden and
        // their bars reset to 0.
        if (size > 3) {
            itemView.tvOption3Percentage.visibility = View.VISIBLE
            itemView.tvOption3Percentage.text =
                itemView.context.getString(
                    R.string.vote_percentage,
                    answers[2].percentage
                )
            itemView.percentageViewOption3.background.level =
                (answers[2].percentage * 100)
            itemView.tvOption4Percentage.visibility = View.VISIBLE
            itemView.tvOption4Percentage.text =
                itemView.context.getString(
                    R.string.vote_percentage,
                    answers[3].percentage
                )
            itemView.percentageViewOption4.background.level =
                (answers[3].percentage * 100)
        } else if (size > 2) {
            itemView.tvOption3Percentage.visibility = View.VISIBLE
            itemView.tvOption3Percentage.text =
                itemView.context.getString(
                    R.string.vote_percentage,
                    answers[2].percentage
                )
            itemView.percentageViewOption3.background.level =
                (answers[2].percentage * 100)
            itemView.tvOption4Percentage.visibility = GONE
            itemView.percentageViewOption4.background.level = 0
        } else {
            itemView.tvOption3Percentage.visibility = GONE
            itemView.tvOption4Percentage.visibility = GONE
            itemView.percentageViewOption3.background.level = 0
            itemView.percentageViewOption4.background.level = 0
        }

    }

    /**
     * Shows the tick only on the row at index and hides the others with INVISIBLE, which keeps
     * their space in the layout. It also resets that row's font and background through
     * unMarkAnswerAsSelected. Any index outside 0 to 3, including -1 from indexOfFirst, hides all
     * ticks.
     */
    private fun showSelectedAnswer(index: Int) {
        when (index) {
            0 -> {
                itemView.ivOption1Tick.visibility = View.VISIBLE
                itemView.ivOption2Tick.visibility = View.INVISIBLE
                itemView.ivOption3Tick.visibility = View.INVISIBLE
                itemView.ivOption4Tick.visibility = View.INVISIBLE
                unMarkAnswerAsSelected(
                    itemView.tvOption1,
                    itemView.rlOption1
                )
            }

            1 -> {
                itemView.ivOption1Tick.visibility = View.INVISIBLE
                itemView.ivOption2Tick.visibility = View.VISIBLE
                itemView.ivOption3Tick.visibility = View.INVISIBLE
                itemView.ivOption4Tick.visibility = View.INVISIBLE
                unMarkAnswerAsSelected(
                    itemView.tvOption2,
                    itemView.rlOption2
                )
            }

            2 -> {
                itemView.ivOption1Tick.visibility = View.INVISIBLE
                itemView.ivOption2Tick.visibility = View.INVISIBLE
                itemView.ivOption3Tick.visibility = View.VISIBLE
                itemView.ivOption4Tick.visibility = View.INVISIBLE
                unMarkAnswerAsSelected(
                    itemView.tvOption3,
                    itemView.rlOption3
                )
            }

            3 -> {
                itemView.ivOption1Tick.visibility = View.INVISIBLE
                itemView.ivOption2Tick.visibility = View.INVISIBLE
                itemView.ivOption3Tick.visibility = View.INVISIBLE
                itemView.ivOption4Tick.visibility = View.VISIBLE
                unMarkAnswerAsSelected(
                    itemView.tvOption4,
                    itemView.rlOption4
                )
            }
            // not voted yet
            else -> {
                itemView.ivOption1Tick.visibility = View.INVISIBLE
                itemView.ivOption2Tick.visibility = View.INVISIBLE
                itemView.ivOption3Tick.visibility = View.INVISIBLE
                itemView.ivOption4Tick.visibility = View.INVISIBLE

            }
        }
    }

    /**
     * Resets all four rows to the regular font and plain border. It runs on every poll info
     * binding and when the options area is tapped during an open vote.
     */
    private fun unMarkAllAnswers() {
        unMarkAnswerAsSelected(
            itemView.tvOption1,
            itemView.rlOption1
        )
        unMarkAnswerAsSelected(
            itemView.tvOption2,
            itemView.rlOption2
        )
        unMarkAnswerAsSelected(
            itemView.tvOption3,
            itemView.rlOption3
        )
        unMarkAnswerAsSelected(
            itemView.tvOption4,
            itemView.rlOption4
        )
    }

    /**
     * Restores a row to its unselected look: the regular font and the feedback_options_border
     * background.
     */
    private fun unMarkAnswerAsSelected(
        textView: TextView,
        relativeLayout: RelativeLayout
    ) {
        textView.typeface = regular
        relativeLayout.setBackgroundResource(R.drawable.feedback_options_border)
    }

    /**
     * Hands this holder to the component's inject method for dependency injection.
     */
    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    /**
     * Subscribes each view to a view model LiveData, with this holder as the lifecycle owner. Some
     * observers only copy values into fields that later taps read.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.pollTitle.observe(this, Observer<String?> { itemView.tvPollTitle.text = it })
        viewModel.pollDescription.observe(this, Observer<String?> { })
        viewModel.pollCreatedDate.observe(this, Observer<String> { itemView.tvPollCreatedDate.text = it })
        // Each emission opens the options popup at point, which the options-icon tap sets just
        // before it calls onPollOptionsClick.
        viewModel.selectedPollID.observe(this, Observer<SelectedFeed> { selectedPollID ->
            createOptionsPopupWindow(
                point,
                itemView.context,
                selectedPollID.index,
                selectedPollID.feedID,
                selectedPollID.canEdit,
                selectedPollID.canDelete,
                selectedPollID.canReportAbuse, selectedPollID.feedType
            )
        })
        this.viewModel.pollInfo.observe(this, Observer<PollInfo?> { pollInfo ->
            pollInfo?.let {
                // After a vote, or once the poll is closed, the submit button is hidden. While the
                // poll is open, the button is shown and any earlier local choice is cleared to -1.
                // In both cases highlights are reset before showAnswers redraws ticks and results.
                if (pollInfo.hasUserVoted || !pollInfo.isPollActive) {
                    itemView.btnSubmit.visibility = GONE
                    itemView.clFeedbackOptions.visibility = View.VISIBLE
                    unMarkAllAnswers()
                } else {
                    itemView.btnSubmit.visibility = View.VISIBLE
                    selectedAnswerPosition = -1
                    unMarkAllAnswers()
                }
                showAnswers(pollInfo.answers, pollInfo.isPollActive)
                // Concatenating a null pollRemainingTime would give text starting with "null", so
                // both a real null and the string "null" switch to the final-result text. Example:
                // "2 days" becomes "2 days", a space, then the left string.
                var pollRemainingTime = pollInfo.pollRemainingTime +
                        " " + itemView.context.getString(R.string.left)
                if (pollInfo.pollRemainingTime == null || pollInfo.pollRemainingTime =="null")
                    pollRemainingTime = itemView.context.getString(R.string.poll_final_result)
                // The vote count both picks the plural form and fills its placeholder, and the
                // result is joined to the time text with " . ".
                itemView.tvPollActiveInfo.text =
                    (itemView.context.resources
                        .getQuantityString(R.plurals.vote_plurals, pollInfo.totalVotes, pollInfo.totalVotes)
                            + " . " + pollRemainingTime)
            }
        })
        this.viewModel.username.observe(this, Observer<String> {
            itemView.tvUsername.text = it
        })
        this.viewModel.department.observe(this, Observer<String> {
            itemView.tvUserDepartment.text = it
        })
        this.viewModel.profileImage.observe(this, Observer<String> {
            Glide.with(itemView.context)
                .load(it)
                .error(R.drawable.default_profile_pic)
                .into(itemView.ivProfilePic)
        })
        // As with votes, the count picks the plural form and is also its format argument; comments
        // below work the same way.
        this.viewModel.numberOfClaps.observe(this, Observer<Int> {
            itemView.tvClaps.text = (itemView.context.resources.getQuantityString(R.plurals.clap_plurals, it, it))
        })
        this.viewModel.numberOfComments.observe(this, Observer<Int> {
            itemView.tvComments.text =
                (itemView.context.resources.getQuantityString(R.plurals.comment_plurals, it, it))
        })
        this.viewModel.hasClapped.observe(this, Observer<Boolean> {
            if (it) {
                itemView.ivClap.setImageResource(R.drawable.ic_clap_hands_red)
            } else {
                itemView.ivClap.setImageResource(R.drawable.ic_clap_hands)
            }
        })
        // Starts the detail screen only when getIfNotHandled returns a pair, passing its two IDs
        // and false.
        this.viewModel.onNavigateToFeedDetailScreen.observe(this, Observer<Event<Pair<Int, Int>>> {
            it.getIfNotHandled()?.let { itemIDs ->
                itemView.context.startActivity(
                    FeedDetailActivity.getStarterIntent(
                        itemView.context,
                        itemIDs.first, itemIDs.second,
                        false
                    )
                )
            }
        })
        // These two observers only update fields. markAnswerAsSelected and the clFeedbackOptions
        // tap read them, so highlighting follows the latest emitted values.
        this.viewModel.hasUserTookPartInPoll.observe(this, Observer<Boolean> {
            hasUserParticipated = it
        })
        this.viewModel.isActive.observe(this, Observer<Boolean> {
            isPollActive = it
        })
        this.viewModel.isOptionsAvailable.observe(this, Observer<Boolean> {
            itemView.ivPollOptions.visibility = if (it) {
                View.VISIBLE
            } else {
                GONE
            }
        })
        // Requires the holder's context to be a MainActivity, or the cast throws, and priority to
        // hold a value, or !! throws. The current priority is passed along with the two IDs.
        this.viewModel.onOpenFeedPriorityBottomSheet.observe(
            this, Observer<Event<Pair<Int, Int>>> {
                it.getIfNotHandled()?.let { feedIDs ->
                    (itemView.context as MainActivity).openFeedPriorityBottomSheetDialog(
                        feedIDs.first,
                        feedIDs.second,
                        viewModel.priority.value!!,
                        true
                    )
                }
            })

        // The pin icon is shown only when isAdmin is true; the priority observer below picks its
        // image.
        this.viewModel.isAdmin.observe(this, Observer<Boolean> {
            itemView.ivPollPriority.visibility = if (it) {
                View.VISIBLE
            } else {
                GONE
            }
        })

        // A prioritised poll gets the red-bordered card and the ic_pin_1 icon; otherwise it gets
        // the white background and ic_pin_3.
        this.viewModel.priority.observe(this, Observer<Boolean> {
            if (it) {
                itemView.cvPoll.setBackgroundResource(R.drawable.flab_red_cornered_border_rectangle_white_bg)
                itemView.ivPollPriority.setImageResource(R.drawable.ic_pin_1)
            } else {
                itemView.cvPoll.setBackgroundResource(R.drawable.background_view_white)
                itemView.ivPollPriority.setImageResource(R.drawable.ic_pin_3)
            }
        })
    }

    /**
     * Loads the fonts and wires every click once. The fonts must be loaded before any row is
     * marked, or marking would not apply bold.
     */
    override fun setupView(view: View) {
        bold = ResourcesCompat.getFont(itemView.context, R.font.montserrat_bold)
        regular = ResourcesCompat.getFont(itemView.context, R.font.montserrat)
        // Records the popup position before asking the view model, which later emits
        // selectedPollID to open the popup.
        itemView.ivPollOptions.setOnClickListener { view ->
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Both x and y use screen coordinates. Example: screen x 300 and width 48 give
            // x = 300 - 48 - 24 = 228; height 48 puts y 36 px below the icon's top on screen.
            point = Point(location[0] - view.width - view.width/2, location[1] + (view.height.toDouble() * 0.75).toInt())
            viewModel.onPollOptionsClick()
        }
        // Each option tap records its index, highlights the row if allowed, then clears the other
        // rows. This order matters because checkSelectionChanges reads the new index.
        itemView.tvOption1.setOnClickListener {
            selectedAnswerPosition = 0
            markAnswerAsSelected(
                itemView.tvOption1,
                itemView.rlOption1
            )
            checkSelectionChanges()
        }
        itemView.tvOption2.setOnClickListener {
            selectedAnswerPosition = 1
            markAnswerAsSelected(
                itemView.tvOption2,
                itemView.rlOption2
            )
            checkSelectionChanges()
        }
        itemView.tvOption3.setOnClickListener {
            selectedAnswerPosition = 2
            markAnswerAsSelected(
                itemView.tvOption3,
                itemView.rlOption3
            )
            checkSelectionChanges()
        }
        itemView.tvOption4.setOnClickListener {
            selectedAnswerPosition = 3
            markAnswerAsSelected(
                itemView.tvOption4,
                itemView.rlOption4
            )
            checkSelectionChanges()
        }

        // Sends the current selection, which may be -1, along with pollVoteCastSubject.
        itemView.btnSubmit.setOnClickListener { viewModel.onVoteSubmit(selectedAnswerPosition, pollVoteCastSubject) }

        // Taps on the card, title and description all open the poll through onPollClick.
        itemView.cvPoll.setOnClickListener { viewModel.onPollClick() }
        itemView.ivClap.setOnClickListener { viewModel.onClapClick() }
        itemView.tvPollTitle.setOnClickListener { viewModel.onPollClick() }
        itemView.tvPollDescription.setOnClickListener { viewModel.onPollClick() }
        // While a vote is still possible, tapping the options area clears a pending choice. It
        // then opens the poll like the other taps.
        itemView.clFeedbackOptions.setOnClickListener {
            if (!hasUserParticipated && isPollActive) {
                selectedAnswerPosition = -1
                unMarkAllAnswers()
            }
            viewModel.onPollClick()
        }
        itemView.ivPollPriority.setOnClickListener { viewModel.onPollPriorityClick() }
    }
}
