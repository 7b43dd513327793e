/*
 * Shows a bottom sheet that pins or unpins a feed item and passes a duration in days, with the
 * item's id, to the host's OnFeedPriorityListener. onAttach stores the context and casts it to
 * that listener; onViewCreated reads the id and flags from the arguments and then fills the view.
 * For an item already marked as priority it shows unpin wording and hides the validity picker.
 * Otherwise it fills a spinner with validity choices whose selection updates a local day count
 * that Confirm later sends. Cancel only dismisses.
 */
package feeds.home

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvario.flab.R

import feeds.OnFeedPriorityListener

class FeedPriorityBottomSheet : BottomSheetDialogFragment() {
    private var mContext: Context? = null
    /**
     * Cast from the host context in onAttach; a host not implementing OnFeedPriorityListener fails
     * there with a ClassCastException.
     */
    private lateinit var mFeedPriorityListener: OnFeedPriorityListener


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mFeedPriorityListener = context as OnFeedPriorityListener
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_feed_priority, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Captured by both the spinner listener and the Confirm handler, so Confirm sends whatever
        // value was last written; it stays 0 until one of the branches below writes it.
        var priorityDays = 0
        var feedId = -1
        var isPriority = false
        var isPoll = false
        //Get Feed Id, priority flag and poll flag from the arguments
        val args = arguments
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so the -1 default remains only when there
            // are no arguments at all.
            feedId = args.getInt("feed_id")
            isPriority = args.getBoolean("is_priority", false)
            isPoll = args.getBoolean("is_poll", false)
        }

        //content
        if (isPriority) {
            requireView().findViewById<AppCompatTextView>(R.id.tvPriorityTitle).text =
                if (isPoll) mContext!!.resources.getString(R.string.feed_poll_unpin_it) else mContext!!.resources.getString(R.string.feed_unpin_it)

            val clt_priority_validity =
                requireView().findViewById<ConstraintLayout>(R.id.clt_priority_validity)
            clt_priority_validity.visibility = View.GONE

            // Unpinning has no validity to choose, so this fixed 7 is what Confirm sends along
            // with the id.
            priorityDays = 7
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvPriorityTitle).text =
                if (isPoll) getString(R.string.feed_poll_pin_it) else mContext!!.resources.getString(
                    R.string.feed_pin_it
                )


            // Renders the closed spinner's text at 14sp in bold; getDropDownView is not
            // overridden, so the dropdown rows keep the default style.
            val priorityAdapter : ArrayAdapter<*> = object : ArrayAdapter<String>(
                mContext!!,
                android.R.layout.simple_spinner_dropdown_item,
                mContext!!.resources.getStringArray(R.array.array_priority_validity)
            ) {
                override
                fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getView(position, convertView, parent)
                    val tv: TextView = view.findViewById(android.R.id.text1)
                    tv.textSize = 14f
                    tv.typeface = Typeface.DEFAULT_BOLD
                    return view
                }
            }
            requireView().findViewById<Spinner>(R.id.spinner_priority_validity).adapter =
                priorityAdapter
            // Preselects position 1, which the listener below maps to 7 days.
            requireView().findViewById<Spinner>(R.id.spinner_priority_validity).setSelection(1)
            //Map the selected validity entry to a number of days
            requireView().findViewById<Spinner>(R.id.spinner_priority_validity).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Maps position to days, e.g. position 2 gives 30. A position past 2
                        // matches no branch and keeps the earlier value. The entries of
                        // array_priority_validity are read by position, so their order must match
                        // this mapping.
                        when (position) {
                            0 -> priorityDays = 1
                            1 ->
                                priorityDays = 7
                            2 -> priorityDays = 30
                        }
                    }

                    // Leaves priorityDays at its last value.
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                }
        }


        //Confirm Click listener
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the day count as it stands at click time, then closes the sheet.
                mFeedPriorityListener.onPriority(priorityDays, feedId)
                dismiss()
            }
        })

        //Cancel Click Listener
        requireView().findViewById<AppCompatButton>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
