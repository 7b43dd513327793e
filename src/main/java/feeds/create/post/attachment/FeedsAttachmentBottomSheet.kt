/*
 * Shows a bottom sheet with two buttons, one for photos and one for GIFs, and reports the choice
 * to the hosting context. In onAttach the host context is cast to FeedAttachmentListener. In
 * onViewCreated each button's click closes the sheet and then calls the listener with the matching
 * AttachmentType code.
 */
package feeds.create.post.attachment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.evvario.flab.R

class FeedsAttachmentBottomSheet : BottomSheetDialogFragment() {
    lateinit var mAttachmentListener: FeedAttachmentListener
    var mContext: Context? = null

    interface FeedAttachmentListener {
        fun onAttachmentSelection(type: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The host must implement FeedAttachmentListener; otherwise this cast throws
        // ClassCastException when the sheet attaches.
        mAttachmentListener = context as FeedAttachmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bottom_sheet_attachment_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.btnPhotos).setOnClickListener {
            // The sheet is closed before the listener runs, so the host handles the choice with
            // the sheet already dismissing.
            dismiss()
            mAttachmentListener.onAttachmentSelection(AttachmentType.PHOTOS)
        }
        requireView().findViewById<AppCompatButton>(R.id.btnGIF).setOnClickListener {
            dismiss()
            mAttachmentListener.onAttachmentSelection(AttachmentType.GIF)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
