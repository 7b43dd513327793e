/*
 * Binds one feed post in a detail list to its item view: the author header, title and description,
 * a single image, a horizontal photo strip or a GIF, an options popup, and a poll of up to four
 * answers. setupView attaches click listeners, and observeViewModel subscribes to the view model's
 * live values, with each observer writing straight into views looked up by id. The pollInfo
 * observer sets isPollActive and hasUserParticipated, which the answer tap handlers read to decide
 * whether a tap may highlight an answer, while selectedAnswerPosition carries the tapped index to
 * onVoteSubmit. A tap on the options icon stores a screen point and notifies the view model, whose
 * onPostOptionClick event then opens a popup at that point. Popup choices and poll votes leave the
 * holder through the two PublishSubjects passed in.
 */
package feeds.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evvario.flab.R

import data.remote.response.Answers
import data.remote.response.PollInfo
import data.remote.response.Posts

import di.component.ViewHolderComponent

import feeds.MultiplePhotosAdapter
import feeds.detail.photos.FeedPhotosActivity
import feeds.home.FeedOptions

import io.reactivex.subjects.PublishSubject

import model.feeds.SelectedFeed
import model.feeds.Vote

import unnamed.GeneralHelpers

import utils.Event
import utils.base.BaseItemViewHolder

/**
 * Item holder inflated from item_feed_detail; the two subjects are handed in by the creator of the
 * holder, so every option choice and vote goes to whoever subscribes to them there.
 */
@Suppress("NAME_SHADOWING")

class FeedDetailItemViewHolder(
    parent: ViewGroup,
    private val feedOptionSubject: PublishSubject<FeedOptions>,
    private val pollVoteSubject: PublishSubject<Vote>
) : BaseItemViewHolder<Posts, FeedDetailItemViewModel>(R.layout.item_feed_detail, parent) {

    /**
     * Bold and regular fonts loaded in setupView; they stay null until then, and a null bold font
     * leaves a tapped answer's typeface unchanged.
     */
    private var bold: Typeface? = null
    private var regular: Typeface? = null

    /**
     * Index of the answer the user has tapped, 0 to 3, or -1 for none; it is what the submit
     * button passes to the view model.
     */
    private var selectedAnswerPosition = -1
    /**
     * Copied from the latest PollInfo; together with hasUserParticipated it gates whether an
     * answer tap is styled and whether tapping the answer area clears the selection.
     */
    private var isPollActive: Boolean = false
    /**
     * True once PollInfo reports the user has voted, which blocks further highlighting of answers.
     */
    private var hasUserParticipated: Boolean = false
    /**
     * Screen position for the options popup, written by the options icon click before the view
     * model is notified; the popup observer reads it, so it has to be set before any
     * onPostOptionClick event is handled.
     */
    private lateinit var point: Point

    /**
     * Hands this holder to the injection component so its injected members are filled before use.
     */
    override fun inject(viewHolderComponent: ViewHolderComponent) {
        viewHolderComponent.inject(this)
    }

    /**
     * Attaches all click handling. Handlers read viewModel and the poll flags at click time, so
     * they act on whatever post and poll state are bound when the tap happens.
     */
    override fun setupView(view: View) {
        // Fonts are fetched by resource id through ResourcesCompat so the same typefaces can be
        // reapplied when answers are marked and unmarked.
        bold = ResourcesCompat.getFont(itemView.context, R.font.montserrat_bold)
        regular = ResourcesCompat.getFont(itemView.context, R.font.montserrat)

        itemView.findViewById<AppCompatImageView>(R.id.ivPostOptions)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // getLocationOnScreen fills the array with the icon's absolute x and y, which
                    // match the screen coordinates showAtLocation expects.
                    val location = IntArray(2)
                    v.getLocationOnScreen(location)
                    point = Point().apply {
                        // The x offset is taken from the icon's screen left, like the y value,
                        // and shifted left by one and a half widths. For a 48
                        // px wide icon at left 600 this gives 600 - 48 - 24 = 528.
                        x = location[0] - v.width - v.width / 2
                        // The y value is the icon's top plus three quarters of its height, so for
                        // a 48 px tall icon at top 300 the popup is placed at 300 + 36 = 336.
                        y = location[1] + (v.height * 0.75).toInt()
                    }
                    // The point is stored first because the view model answers with an event whose
                    // observer opens the popup at this point.
                    viewModel.onPostOptionsClick()
                }

            })

        itemView.findViewById<AppCompatTextView>(R.id.tvOption1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The index is recorded even when the poll is closed or already voted on; only
                    // the styling in markAnswerAsSelected is gated by the poll flags.
                    selectedAnswerPosition = 0
                    markAnswerAsSelected(
                        itemView.findViewById(R.id.tvOption1),
                        itemView.findViewById(R.id.rlOption1)
                    )
                    // Clears the styling of the other three answers, so only the tapped one stays
                    // highlighted.
                    checkSelectionChanges()

                }

            })

        itemView.findViewById<AppCompatTextView>(R.id.tvOption2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedAnswerPosition = 1
                    markAnswerAsSelected(
                        itemView.findViewById(R.id.tvOption2),
                        itemView.findViewById(R.id.rlOption2)
                    )
                    checkSelectionChanges()
                }

            })

        itemView.findViewById<AppCompatTextView>(R.id.tvOption3)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedAnswerPosition = 2
                    markAnswerAsSelected(
                        itemView.findViewById(R.id.tvOption3),
                        itemView.findViewById(R.id.rlOption3)
                    )
                    checkSelectionChanges()
                }

            })

        itemView.findViewById<AppCompatTextView>(R.id.tvOption4)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedAnswerPosition = 3
                    markAnswerAsSelected(
                        itemView.findViewById(R.id.tvOption4),
                        itemView.findViewById(R.id.rlOption4)
                    )
                    checkSelectionChanges()
                }

            })

        itemView.findViewById<AppCompatButton>(R.id.btnSubmit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Passes the current index, which is -1 if nothing is selected or the
                    // selection was cleared, together with the vote subject the view model can
                    // emit on.
                    viewModel.onVoteSubmit(selectedAnswerPosition, pollVoteSubject)
                }

            })

        itemView.findViewById<ConstraintLayout>(R.id.clFeedbackOptions)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap on the answer area outside an answer clears the selection, but only
                    // while the user can still vote.
                    if (!hasUserParticipated && isPollActive) {
                        selectedAnswerPosition = -1
                        unMarkAllAnswers()
                    }
                }

            })
    }

    /**
     * Each observer below writes one live value into its view; they run independently, so where
     * two of them touch the same views, the one that fires last decides what is shown.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.username.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                itemView.findViewById<AppCompatTextView>(R.id.tvUsername).text = it
            }

        })

        viewModel.department.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                itemView.findViewById<AppCompatTextView>(R.id.tvUserDepartment).text = it
            }

        })

        viewModel.profileImage.observe(this, object : Observer<String?> {
            override fun onChanged(image: String?) {
                // Profile pictures load in RGB_565, which uses two bytes per pixel instead of
                // four, and fall back to default_profile_pic when loading fails.
                Glide.with(itemView.context)
                    .setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .load(image)
                    .error(R.drawable.default_profile_pic)
                    .into(itemView.findViewById(R.id.ivProfilePic))
            }

        })

        viewModel.feedTitle.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {

                // A null title, or one that is empty after trimming (for example "   "), hides the
                // title view instead of showing a blank line.
                if (it == null || it.trim().toString() == "") {
                    itemView.findViewById<AppCompatTextView>(R.id.tvFeedTitle).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvFeedTitle).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tvFeedTitle).text = it

                }

            }

        })

        viewModel.feedDescription.observe(this, object : Observer<SpannableString?> {
            override fun onChanged(it: SpannableString?) {
                // The description is a SpannableString; trim works on it as a CharSequence, and
                // toString turns the result into a plain String for the emptiness check.
                if (it == null || it.trim().toString() == "") {
                    itemView.findViewById<AppCompatTextView>(R.id.tvFeedDetail).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvFeedDetail).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tvFeedDetail).text = it

                }
            }

        })

        viewModel.createdDate.observe(this, object : Observer<String?> {
            override fun onChanged(it: String?) {
                itemView.findViewById<AppCompatTextView>(R.id.tvFeedCreatedDate).text = it
            }

        })

        // The first list decides the layout by its size and is handed on as the original URLs,
        // while the second list supplies the URLs actually loaded or shown in the strip. Two or
        // more entries give the photo strip, one gives the single image, and none hides both.
        viewModel.imageURLs.observe(this, object : Observer<Pair<List<String>, List<String>>> {
            override fun onChanged(b: Pair<List<String>, List<String>>) {

                // The GIF view is hidden on every image update; the gifURL observer shows it again
                // when a GIF is present.
                itemView.findViewById<AppCompatImageView>(R.id.ivGif).visibility = View.GONE

                //Show image view in case of single image
                if (b.first.size > 1) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivFeed).visibility = View.GONE
                    itemView.findViewById<RecyclerView>(R.id.rvPhotos).visibility = View.VISIBLE

                    // The lists are copied into new ArrayLists because the adapter and the photo
                    // screen take ArrayList arguments.
                    showMultipleImages(
                        itemView.context,
                        ArrayList(b.second),
                        ArrayList(b.first)
                    )
                } else {
                    itemView.findViewById<RecyclerView>(R.id.rvPhotos).visibility = View.GONE

                    // Here the first list has at most one entry, so an empty list means the post
                    // has no image at all.
                    if (b.first.isNotEmpty()) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivFeed).visibility =
                            View.VISIBLE
                        // The single image is drawn with 8 px rounded corners, and the same
                        // RGB_565 format is used as for the profile picture.
                        Glide.with(itemView.findViewById<AppCompatImageView>(R.id.ivFeed).context)
                            .setDefaultRequestOptions(
                                RequestOptions().format(
                                    DecodeFormat.PREFER_RGB_565
                                )
                            )
                            .load(b.second[0])
                            .apply(RequestOptions().transform(RoundedCorners(8)))
                            .into(itemView.findViewById(R.id.ivFeed))

                        // The click listener is set again on every update, so it always opens the
                        // photo screen with the lists from the latest value.
                        itemView.findViewById<AppCompatImageView>(R.id.ivFeed)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // The photo screen opens at index 0 with the first list,
                                    // which holds the full-size URLs, while the thumbnail uses the
                                    // second list.
                                    val intent = FeedPhotosActivity.getStarterIntent(
                                        itemView.context,
                                        0,
                                        ArrayList(b.first)
                                    )
                                    itemView.context.startActivity(intent)
                                }

                            })

                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivFeed).visibility =
                            View.GONE
                    }

                }
            }

        })

        viewModel.onPostOptionClick.observe(this, object : Observer<Event<SelectedFeed>> {
            override fun onChanged(t: Event<SelectedFeed>) {
                // A null result from getIfNotHandled skips the popup; otherwise the popup is built
                // from the selected feed's permission flags and its type.
                t.getIfNotHandled()?.let { selectedFeed ->
                    createOptionsPopupWindow(
                        point,
                        itemView.findViewById<AppCompatImageView>(R.id.ivPostOptions).context,
                        selectedFeed.canEdit,
                        selectedFeed.canDelete,
                        selectedFeed.canReportAbuse,
                        selectedFeed.feedType
                    )
                }
            }

        })

        // Only a pair whose first value is 2 with a non-null PollInfo updates the poll section;
        // any other pair leaves the poll views and flags as they are.
        viewModel.pollInfo.observe(this, object : Observer<Pair<Int, PollInfo?>> {
            override fun onChanged(pollType: Pair<Int, PollInfo?>) {
                if (pollType.first == 2) {
                    pollType.second?.let { pollInfo ->
                        isPollActive = pollInfo.isPollActive
                        hasUserParticipated = pollInfo.hasUserVoted

                        itemView.findViewById<ConstraintLayout>(R.id.clFeedbackOptions)
                            .visibility = View.VISIBLE

                        // Once the user has voted or the poll has closed, the submit button is
                        // hidden and any highlighted answer is reset to the plain style.
                        if (pollInfo.hasUserVoted || !pollInfo.isPollActive) {
                            itemView.findViewById<AppCompatButton>(R.id.btnSubmit).visibility =
                                View.GONE
                            unMarkAllAnswers()
                        } else {
                            itemView.findViewById<AppCompatButton>(R.id.btnSubmit).visibility =
                                View.VISIBLE
                        }

                        // The remaining time is joined with the "left" string; for example "2
                        // days" becomes "2 days" followed by a space and that string.
                        var remainingPollTimeText =
                            pollInfo.pollRemainingTime + " " + itemView.context.getString(R.string.left)

                        // String concatenation turns a null remaining time into the text "null",
                        // so both the null and the "null" string are treated as a finished poll
                        // that shows the final result label and the winner.
                        if (pollInfo.pollRemainingTime == null || pollInfo.pollRemainingTime == "null") {
                            remainingPollTimeText =
                                itemView.context.getString(R.string.poll_final_result)
                            highlightWinningAnswer(pollInfo.answers)
                        }

                        // The total vote count is passed both as the plural quantity and as the
                        // format argument, and the remaining time text follows after " . ".
                        val voteText =
                            itemView.context.resources.getQuantityString(
                                R.plurals.vote_plurals,
                                pollInfo.totalVotes,
                                pollInfo.totalVotes
                            ) +
                                    " . " + remainingPollTimeText

                        itemView.findViewById<AppCompatTextView>(R.id.tvPollActiveInfo).text =
                            voteText
                        // The poll's own active flag is passed so showAnswers can decide whether
                        // results may be revealed.
                        showAnswers(pollInfo.answers, pollInfo.isPollActive)

                    }
                }
            }
        })

        // A non-blank GIF URL replaces the image views; a blank one leaves whatever the image
        // observer set.
        viewModel.gifURL.observe(this, object : Observer<String> {
            override fun onChanged(it: String) {
                if (it.trim().toString() != "") {
                    itemView.findViewById<RecyclerView>(R.id.rvPhotos).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.ivFeed).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.ivGif).visibility = View.VISIBLE

                    // asGif makes Glide decode the URL as an animated GIF rather than as a still
                    // bitmap.
                    Glide.with(itemView.context)
                        .asGif().load(it)
                        .into(itemView.findViewById(R.id.ivGif))
                }

            }

        })

        // The options icon is removed entirely when no options are available, so it cannot be
        // tapped.
        viewModel.isOptionsAvailable.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                itemView.findViewById<AppCompatImageView>(R.id.ivPostOptions).visibility =
                    if (it) View.VISIBLE else View.GONE
            }

        })

    }

    /**
     * Highlighting takes effect only while the poll is active and the user has not voted;
     * otherwise the tap leaves the answer unstyled.
     */
    private fun markAnswerAsSelected(textView: TextView, relativeLayout: RelativeLayout) {
        if (isPollActive && !hasUserParticipated) {
            bold?.let {
                textView.typeface = it
            }
            relativeLayout.setBackgroundResource(R.drawable.feedback_selected_option_background)
        }
    }

    /**
     * Restores the regular font and the plain border; this runs with no poll checks, so it can
     * reset answers in any state.
     */
    private fun unMarkAnswerAsSelected(textView: TextView, relativeLayout: RelativeLayout) {

        textView.typeface = regular
        relativeLayout.setBackgroundResource(R.drawable.feedback_options_border)
    }

    /**
     * Fills the answer texts and decides whether results are shown. At least two answers are
     * required, since the first two are read without a size check, and answers beyond the fourth
     * are not displayed.
     */
    private fun showAnswers(answers: List<Answers>, isPollActive: Boolean) {

        //Check user selected answer
        val selectedAnswerIndex = answers.indexOfFirst {
            it.hasVoted
        }
        // The tick follows the first answer marked hasVoted; -1 from indexOfFirst hides all four
        // ticks.
        showSelectedAnswer(selectedAnswerIndex)

        itemView.findViewById<AppCompatTextView>(R.id.tvOption1).text = answers[0].answerText
        itemView.findViewById<AppCompatTextView>(R.id.tvOption2).text = answers[1].answerText

        // More than three answers shows rows three and four, exactly three shows row three only,
        // and two hides both extra rows.
        if (answers.size > 3) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3).text = answers[2].answerText
            itemView.findViewById<AppCompatTextView>(R.id.tvOption4).text = answers[3].answerText

            itemView.findViewById<RelativeLayout>(R.id.rlOption3).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlOption4).visibility = View.VISIBLE
        } else if (answers.size > 2) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3).text = answers[2].answerText

            itemView.findViewById<RelativeLayout>(R.id.rlOption3).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlOption4).visibility = View.GONE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.rlOption3).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlOption4).visibility = View.GONE
        }

        //Check if there are any winningAnswers
        val definedAnswerIndex = answers.indexOfFirst {
            it.isWinner == true
        }
        //if user has not choosen any answer and poll is still active show only number of votes and time remaining else show result.
        if (selectedAnswerIndex > -1 || definedAnswerIndex > -1 || !isPollActive) {
            // Results are shown when the user has voted, a winner exists, or the poll is closed;
            // an open poll with no vote and no winner shows only the count and time line.
            showPollPercentages(answers, definedAnswerIndex)
        }
    }

    /**
     * Gives the winner background to the first answer flagged isWinner; with no winner (index -1)
     * or a winner past the fourth answer, no background changes.
     */
    private fun highlightWinningAnswer(answers: List<Answers>) {
        val answerIndex = answers.indexOfFirst {
            it.isWinner == true
        }

        // When showAnswers goes on to call showPollPercentages, that call assigns all four
        // backgrounds again.
        when (answerIndex) {
            0 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption1)
                )
            }
            1 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption2)
                )
            }
            2 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption3)
                )
            }
            3 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption4)
                )
            }

        }
    }

    /**
     * Colours each percentage bar and sets its fill. The winner index gets the winner background
     * and every other bar the plain result background, and an index of -1 or above 3 gives all
     * four the plain one.
     */
    private fun showPollPercentages(answers: List<Answers>, definedAnswerIndex: Int) {
        val size = answers.size

        when (definedAnswerIndex) {
            0 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption1)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption2)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption3)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption4)
                )

            }
            1 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption1)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption2)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption3)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption4)
                )
            }
            2 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption1)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption2)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption3)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption4)
                )
            }
            3 -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption1)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption2)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption3)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_winner_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption4)
                )
            }
            else -> {
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption1)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption2)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption3)
                )
                GeneralHelpers.setBackgroundFromResource(
                    itemView, "itemView",
                    R.drawable.poll_result_bg_filler,
                    itemView.findViewById(R.id.percentageViewOption4)
                )
            }
        }

        // Each percentage text is formatted through the vote_percentage string with the answer's
        // percentage as its argument.
        itemView.findViewById<AppCompatTextView>(R.id.tvOption1Percentage).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.tvOption1Percentage).text =
            itemView.context.getString(R.string.vote_percentage, answers[0].percentage)

        // A drawable level runs from 0 to 10000, so a percentage of 0 to 100 is scaled by 100; an
        // answer at 42 percent gets level 4200.
        itemView.findViewById<View>(R.id.percentageViewOption1).background.level =
            (answers[0].percentage * 100)

        itemView.findViewById<AppCompatTextView>(R.id.tvOption2Percentage).visibility = View.VISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.tvOption2Percentage).text =
            itemView.context.getString(R.string.vote_percentage, answers[1].percentage)

        itemView.findViewById<View>(R.id.percentageViewOption2).background.level =
            (answers[1].percentage * 100)

        // Bars three and four follow the same size rules as the answer rows in showAnswers, so
        // each visible answer row has a matching result row.
        if (size > 3) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3Percentage).visibility =
                View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3Percentage).text =
                itemView.context.getString(R.string.vote_percentage, answers[2].percentage)

            itemView.findViewById<View>(R.id.percentageViewOption3).background.level =
                (answers[2].percentage * 100)

            itemView.findViewById<AppCompatTextView>(R.id.tvOption4Percentage).visibility =
                View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvOption4Percentage).text =
                itemView.context.getString(R.string.vote_percentage, answers[3].percentage)

            itemView.findViewById<View>(R.id.percentageViewOption4).background.level =
                (answers[3].percentage * 100)
            itemView.findViewById<View>(R.id.percentageViewOption3).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.percentageViewOption4).visibility = View.VISIBLE

        } else if (size > 2) {
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3Percentage).visibility =
                View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3Percentage).text =
                itemView.context.getString(R.string.vote_percentage, answers[2].percentage)

            itemView.findViewById<View>(R.id.percentageViewOption3).background.level =
                (answers[2].percentage * 100)
            itemView.findViewById<View>(R.id.percentageViewOption3).visibility = View.VISIBLE

            // With three answers the fourth percentage text is hidden and its bar level reset to
            // 0.
            itemView.findViewById<AppCompatTextView>(R.id.tvOption4Percentage).visibility =
                View.GONE
            itemView.findViewById<View>(R.id.percentageViewOption4).background.level = 0
        } else {
            // With two answers both extra percentage texts and bars are removed from the layout.
            itemView.findViewById<AppCompatTextView>(R.id.tvOption3Percentage).visibility =
                View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tvOption4Percentage).visibility =
                View.GONE
            itemView.findViewById<View>(R.id.percentageViewOption3).visibility = View.GONE
            itemView.findViewById<View>(R.id.percentageViewOption4).visibility = View.GONE
        }

    }

    /**
     * Builds a horizontal strip whose adapter receives the displayed URLs and the original URLs as
     * separate lists.
     */
    private fun showMultipleImages(
        context: Context,
        imageURLs: ArrayList<String>,
        originalImageUrls: ArrayList<String>
    ) {
        itemView.findViewById<RecyclerView>(R.id.rvPhotos)
            .apply {
                layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // A new adapter is created on every call, so the strip always reflects the latest
                // lists rather than updating old ones.
                adapter = MultiplePhotosAdapter(context, imageURLs, originalImageUrls)
            }

    }

    /**
     * Shows the tick only on the answer at the given position.
     */
    private fun showSelectedAnswer(position: Int) {
        // INVISIBLE rather than GONE keeps each tick's space in the layout, so the answer rows do
        // not shift when the tick moves.
        when (position) {
            0 -> {
                itemView.findViewById<ImageView>(R.id.ivOption1Tick).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption2Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption3Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption4Tick).visibility = View.INVISIBLE
            }
            1 -> {
                itemView.findViewById<ImageView>(R.id.ivOption1Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption2Tick).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption3Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption4Tick).visibility = View.INVISIBLE
            }
            2 -> {
                itemView.findViewById<ImageView>(R.id.ivOption1Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption2Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption3Tick).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption4Tick).visibility = View.INVISIBLE
            }
            3 -> {
                itemView.findViewById<ImageView>(R.id.ivOption1Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption2Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption3Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption4Tick).visibility = View.VISIBLE
            }
            else -> {
                // Any position outside 0 to 3, including -1 for no vote, hides every tick.
                itemView.findViewById<ImageView>(R.id.ivOption1Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption2Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption3Tick).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivOption4Tick).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Resets all four answers to the regular font and plain border, whatever the poll state.
     */
    private fun unMarkAllAnswers() {
        //Unmark first option
        unMarkAnswerAsSelected(
            itemView.findViewById(R.id.tvOption1),
            itemView.findViewById(R.id.rlOption1)
        )
        //Unmark second option
        unMarkAnswerAsSelected(
            itemView.findViewById(R.id.tvOption2),
            itemView.findViewById(R.id.rlOption2)
        )
        //Unmark third option
        unMarkAnswerAsSelected(
            itemView.findViewById(R.id.tvOption3),
            itemView.findViewById(R.id.rlOption3)
        )
        //Unmark fourth option
        unMarkAnswerAsSelected(
            itemView.findViewById(R.id.tvOption4),
            itemView.findViewById(R.id.rlOption4)
        )
    }

    /**
     * Run right after an answer tap, this keeps a single highlight by unmarking the three answers
     * that were not tapped.
     */
    private fun checkSelectionChanges() {
        // With -1 or any other value, no branch matches and nothing is unmarked.
        when (selectedAnswerPosition) {
            0 -> {
                //unmark second option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption2),
                    itemView.findViewById(R.id.rlOption2)
                )

                //unmark third option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption3),
                    itemView.findViewById(R.id.rlOption3)
                )

                //unmark fourth option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption4),
                    itemView.findViewById(R.id.rlOption4)
                )
            }
            1 -> {
                //unmark first option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption1),
                    itemView.findViewById(R.id.rlOption1)
                )

                //unmark third option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption3),
                    itemView.findViewById(R.id.rlOption3)
                )

                //unmark fourth option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption4),
                    itemView.findViewById(R.id.rlOption4)
                )
            }
            2 -> {
                //unmark first option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption1),
                    itemView.findViewById(R.id.rlOption1)
                )

                //unmark second option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption2),
                    itemView.findViewById(R.id.rlOption2)
                )

                //unmark fourth option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption4),
                    itemView.findViewById(R.id.rlOption4)
                )
            }
            3 -> {
                //unmark first option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption1),
                    itemView.findViewById(R.id.rlOption1)
                )

                //unmark second option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption2),
                    itemView.findViewById(R.id.rlOption2)
                )

                //unmark third option
                unMarkAnswerAsSelected(
                    itemView.findViewById(R.id.tvOption3),
                    itemView.findViewById(R.id.rlOption3)
                )
            }

        }
    }

    /**
     * Builds and shows the edit, delete and report menu at the given screen point, showing only
     * the actions the flags allow; each choice is sent through feedOptionSubject and closes the
     * popup.
     */
    private fun createOptionsPopupWindow(
        point: Point,
        context: Context,
        canEdit: Boolean,
        canDelete: Boolean,
        canReportAbuse: Boolean,
        feedType: Int
    ) {
        // Inflate the feed options popup layout.
        val container = LayoutInflater.from(context).inflate(R.layout.popup_feeds_options, null)

        // Create a PopupWindow with the container View that is inflated above.
        val popup = PopupWindow(context)
        // The layout is inflated with no parent, so the popup's content view is its only
        // container.
        popup.contentView = container
        // A focusable popup takes focus and key input while it is open.
        popup.isFocusable = true

        // Configure the popup window to wrap its content.
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Both sizes wrap the content, so the menu shrinks when options are hidden.
        popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // The three option views and both separators come from the inflated popup layout, not from
        // the item view.
        val editOption = container.findViewById<TextView>(R.id.tvOptionEdit)
        val deleteOption = container.findViewById<TextView>(R.id.tvOptionDelete)
        val reportAbuseOption = container.findViewById<TextView>(R.id.tvOptionReportAbuse)
        val optionSeparator = container.findViewById<View>(R.id.optionSeparator)


        // Each option starts visible only if its flag allows it; the first separator initially
        // follows the edit flag.
        editOption.visibility = if (canEdit) View.VISIBLE else View.GONE
        deleteOption.visibility = if (canDelete) View.VISIBLE else View.GONE
        optionSeparator.visibility = if (canEdit) View.VISIBLE else View.GONE
        val optionReportSeparator = container.findViewById<View>(R.id.optionReportSeparator)
        reportAbuseOption.visibility = if (canReportAbuse) View.VISIBLE else View.GONE

        // The chain covers five flag combinations. Any other combination, such as edit without
        // delete, keeps the first separator as set from canEdit and leaves the report separator as
        // the layout defines it.
        if (canEdit && canDelete && canReportAbuse) {
            optionSeparator.visibility = View.VISIBLE
            optionReportSeparator.visibility = View.VISIBLE
        }
        else if (!canEdit && canDelete && canReportAbuse) {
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

        // A feed type of 2 hides edit even when canEdit is true; this runs after the separators
        // are chosen and does not change them.
        if (feedType == 2) {
            editOption.visibility = View.GONE
        }

        editOption.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Edit emits FeedOptions with 3 as its first argument, delete uses 1 and report
                // uses 2, with the remaining arguments fixed at -1, -1 and false.
                feedOptionSubject.onNext(FeedOptions(3, -1, -1, false))
                popup.dismiss()
            }

        })

        deleteOption.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                feedOptionSubject.onNext(FeedOptions(1, -1, -1, false))
                popup.dismiss()
            }

        })

        reportAbuseOption.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                feedOptionSubject.onNext(FeedOptions(2, -1, -1, false))

                popup.dismiss()
            }

        })

        // With NO_GRAVITY the x and y values are used as offsets from the top-left of the screen,
        // matching the on-screen location stored in point.
        popup.showAtLocation(container, Gravity.NO_GRAVITY, point.x, point.y)
    }
}
