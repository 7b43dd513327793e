/*
 * Bottom sheet that lets the user start either a poll or a post, passing along a
 * share-with-department-only flag driven by a checkbox. The checkbox writes isShareWithDeptOnly.
 * Each button reads the flag when clicked, dismisses the sheet and starts its activity using the
 * context saved in onAttach.
 */
package feeds.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvario.flab.R

import feeds.create.poll.CreatePollActivity
import feeds.create.post.CreatePostActivity

class PostCreationBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val EXTRAS_KEY_SHARED_WITH_DEPT_ONLY = "is_shared_with_department_only"
    }

    /**
     * Stays false until the checkbox listener changes it.
     */
    var isShareWithDeptOnly = false
    /**
     * Set in onAttach. The click handlers force it non-null, so they depend on the sheet having
     * been attached first.
     */
    var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_post_creation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.btnCreatePoll).setOnClickListener {
            // The sheet is closed first, then the chosen screen is opened with the flag's current
            // value.
            dismiss()
            val intent = CreatePollActivity.getStarterIntent(mContext!!, isShareWithDeptOnly)
            startActivity(intent)
        }

        requireView().findViewById<AppCompatButton>(R.id.btnCreatePost).setOnClickListener {
            dismiss()
            val intent = CreatePostActivity.getStarterIntent(mContext!!, isShareWithDeptOnly)
            startActivity(intent)
        }

        // Updates the flag on every toggle, so a later button tap sees the latest state.
        requireView().findViewById<AppCompatCheckBox>(R.id.checkMark).apply {
            setOnCheckedChangeListener { _, isChecked ->
                isShareWithDeptOnly = isChecked
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
