/*
 * Shows a bottom-sheet confirmation for deleting a feed item and reports the choice to the hosting
 * context. onAttach must run first: it keeps the context and casts it to OnFeedOptionsListener,
 * which the Confirm handler later uses. onViewCreated reads the item's index, id and poll flag
 * from the fragment arguments, switches the title and description to poll wording when the flag is
 * set, and wires Confirm to call onDelete before dismissing, while Cancel only dismisses.
 */
package feeds.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvario.flab.R

import feeds.OnFeedOptionsListener

class FeedDeleteBottomSheet : BottomSheetDialogFragment() {
    private var mContext: Context? = null
    /**
     * Set in onAttach from the host context; a host that does not implement OnFeedOptionsListener
     * fails there with a ClassCastException.
     */
    private lateinit var mFeedOptionsListener: OnFeedOptionsListener


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mFeedOptionsListener = context as OnFeedOptionsListener
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_feed_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The -1 values survive only when there are no arguments; Bundle.getInt returns 0 for a
        // missing key, so the listener can get 0 instead.
        var feedIndex = -1
        var feedId = -1
        var isPoll = false
        //Get Feed Index, Feed Id and poll flag from the arguments
        val args = arguments
        if (args != null) {
            feedIndex = args.getInt("feed_index")
            feedId = args.getInt("feed_id")
            isPoll = args.getBoolean("is_poll", false)
        }

        //Poll specific texts
        if (isPoll) {
            requireView().findViewById<AppCompatTextView>(R.id.tvDeleteTitle).text =
                    mContext?.getString(R.string.delete_poll)
            requireView().findViewById<AppCompatTextView>(R.id.tvDeleteDescription).text =
                    mContext?.getString(R.string.poll_delete_confirmation)
        }

        //Confirm Click listener
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the index and id captured when the view was created, and tells the host
                // before the sheet closes.
                mFeedOptionsListener.onDelete(feedIndex, feedId)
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
