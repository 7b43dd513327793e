/*
 * Shows a centered dialog with a transparent window background that dims the screen behind it,
 * built from the sleep guide layout and closed by its close image. A companion flag blocks repeat
 * shows across all instances: show returns early while the flag is set, sets it after the first
 * show, and onDismiss clears it, so the dialog can be shown again only after it has been
 * dismissed.
 */
package sleep.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.evvario.flab.R

import kotlin.jvm.JvmField

open class SleepGuideDialogFragment : DialogFragment(), View.OnClickListener {

    companion object {
        /**
         * Belongs to the class, not to an instance, so a second fragment instance is blocked too.
         */
        @JvmField
        var shown = false
    }

    private fun initViews(rootView: View) {
        // The lookup is nullable, so a layout without ivClose gets no close handler and no crash.
        rootView.findViewById<ImageView?>(R.id.ivClose)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The transparent background leaves only the inflated layout visible, and FLAG_DIM_BEHIND
        // darkens the activity under it.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.sleep_guide_dialog, container)
        initViews(view)

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        shown = false
        super.onDismiss(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (shown) return
        super.show(manager, tag)
        shown = true
    }
}
