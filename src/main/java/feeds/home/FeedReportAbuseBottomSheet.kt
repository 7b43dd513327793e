/*
 * Collects a written reason for reporting a feed item and hands it, with the item's index and id,
 * to the host's OnFeedOptionsListener. onAttach stores the context and casts it to that listener;
 * onViewCreated reads the index and id from the arguments, configures the reason field and wires
 * the buttons. Confirm rejects a blank reason by showing an error on the field. Otherwise it hides
 * the keyboard, reports and dismisses. hideKeyboard is shared by Confirm and the field's
 * editor-action handler.
 */
package feeds.home

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvario.flab.R

import feeds.OnFeedOptionsListener

class FeedReportAbuseBottomSheet : BottomSheetDialogFragment() {
    private var mContext: Context? = null
    private lateinit var mFeedOptionsListener: OnFeedOptionsListener

    /**
     * Hides the soft keyboard using the reason field's window token; the token stays null if the
     * field is not found in the view.
     */
    private fun hideKeyboard() {
        val inputMethodManager = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var token: IBinder? = null
        if(requireView().findViewById<AppCompatEditText>(R.id.edReport) != null) {
            token = requireView().findViewById<AppCompatEditText>(R.id.edReport).windowToken
        }

        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

        // A host that does not implement OnFeedOptionsListener fails here with a
        // ClassCastException.
        mFeedOptionsListener = context as OnFeedOptionsListener
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.bottom_sheet_feed_report_abuse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt gives 0 for a missing key, so -1 remains only when there are no arguments.
        var feedIndex = -1
        var feedId = -1
        //Get Feed Index and Feed Id from the arguments
        val args = arguments
        if (args != null) {
            feedIndex = args.getInt("feed_index")
            feedId = args.getInt("feed_id")
        }

        val edReport = requireView().findViewById<AppCompatEditText>(R.id.edReport)
        edReport.imeOptions = EditorInfo.IME_ACTION_DONE
        // Uses setRawInputType so only the keyboard's input flags change: sentences start with a
        // capital and text may span several lines.
        requireView().findViewById<AppCompatEditText>(R.id.edReport)
            .setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

        //Confirm Click listener
        requireView().findViewById<AppCompatButton>(R.id.btnConfirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var reason = requireView().findViewById<AppCompatEditText>(R.id.edReport).text.toString()

                    // Checks the trimmed text, so "   " counts as empty: the error is shown and
                    // the sheet stays open. A non-blank reason is sent untrimmed, e.g. " spam "
                    // keeps its spaces.
                    if (reason.trim().isEmpty()) {
                        requireView().findViewById<AppCompatEditText>(R.id.edReport).error = mContext?.getString(R.string.valid_reason) ?: ""
                    } else {
                        // Hides the keyboard before dismissing, while the field is still attached
                        // and has its window token.
                        hideKeyboard()
                        mFeedOptionsListener.onReportAbuse(feedIndex, feedId, reason)
                        dismiss()
                    }
                }
            })

        //Cancel Click Listener
        requireView().findViewById<AppCompatButton>(R.id.btnCancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

        requireView()
            .findViewById<AppCompatEditText>(R.id.edReport)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only an action id of IME_ACTION_NONE is handled: it hides the keyboard and
                    // returns true to consume the event. Any other id returns false, leaving
                    // default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_NONE) {
                        hideKeyboard()
                        return true
                    }
                    return false
                }
            })


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
