/*
 * Screen for composing a poll from a question, four choices, a number of active days and a
 * department-only sharing flag. Each text change is forwarded to CreatePollViewModel, and the
 * LiveData observers registered in observeMessages push its field values, validation errors,
 * counter colours and button state back into the views. The plusViewColor and minusViewColor
 * observers recolour plusDrawable and minusDrawable, which are lateinit and set in setupViews, so
 * setupViews must have run before those colours arrive. When the view model publishes a created
 * poll, it is broadcast locally with action "on_new_feed_posted" and the screen closes.
 */
package feeds.create.poll

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evvario.flab.R

import data.remote.response.Posts

import di.component.ActivityComponent

import kotlinx.android.synthetic.main.activity_create_poll.*

import utils.Status
import utils.base.DIBaseActivity

class CreatePollActivity : DIBaseActivity<CreatePollViewModel>() {

    /**
     * Assigned in setupViews; sendNewPoll uses it, so a poll arriving before setupViews would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Fill shape inside the plus button's layered background, recoloured in place whenever
     * plusViewColor changes.
     */
    lateinit var plusDrawable: GradientDrawable

    lateinit var minusDrawable: GradientDrawable

    /**
     * Last day count accepted by the pollActiveDaysField observer, and the fallback when the field
     * text is not an integer, e.g. an empty field after a last value of 3 makes the plus button
     * send 3.
     */
    var noOfActiveDays: Int = 1

    companion object {
        /**
         * The flag is read back in setupViews under the same key with default false, so an intent
         * built without this method starts with department-only sharing off.
         */
        fun getStarterIntent(context: Context, isSharedWithDeptOnly: Boolean): Intent {
            val intent = Intent(context, CreatePollActivity::class.java)
            intent.putExtra("is_shared_with_department_only", isSharedWithDeptOnly)
            return intent
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_create_poll
    }

    override fun injectComponent(activityComponent: ActivityComponent) {
        activityComponent.inject(this)
    }

    override fun setupViews(savedInstanceState: Bundle?) {

        // Build-time application id check; the info label is only shown in this build
        if ("com.example.partner" == "com.example.partner") {
            tvBridgestoneInfoLbl.visibility = View.VISIBLE
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Seeds the view model with the starting value of 1 before any watcher can report a typed
        // value.
        viewModel.initialiseMinActiveDays(noOfActiveDays)

        // The background must be a LayerDrawable holding a layer with id plus_shape whose drawable
        // is a GradientDrawable; otherwise the casts throw while the screen is being set up.
        plusDrawable = (viewPlus.background as LayerDrawable).findDrawableByLayerId(R.id.plus_shape) as GradientDrawable
        minusDrawable = (viewMinus.background as LayerDrawable).findDrawableByLayerId(R.id.minus_shape) as GradientDrawable

        edAskSomething.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onAskSomethingChange(s.toString())
            }

        })

        edChoice1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onChoice1Change(s.toString())
            }
        })

        edChoice2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onChoice2Change(s.toString())
            }
        })

        edChoice3.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onChoice3Change(s.toString())
            }
        })

        edChoice4.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onChoice4Change(s.toString())
            }
        })

        edPollActiveDays.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Raw text, which may be empty or non-numeric, is passed on unparsed;
                // checkNoOfDays decides what to accept.
                viewModel.checkNoOfDays(s.toString())
            }
        })

        btnCreatePoll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel.onCreatePoll()
                // Disabled at once so a second tap cannot submit again before loading arrives; the
                // loading and buttonEnable observers may switch it back on later.
                btnCreatePoll.isEnabled = false
            }

        })

        viewPlus.setOnClickListener {
            // When the field text does not parse as an Int, noOfActiveDays is used instead. The
            // current typed value is sent so the view model steps from what is shown.
            val postedDays = edPollActiveDays.text.toString().toIntOrNull() ?: noOfActiveDays
            viewModel.onIncrementActiveDays(postedDays)
        }

        viewMinus.setOnClickListener {
            val postedDays = edPollActiveDays.text.toString().toIntOrNull() ?: noOfActiveDays
            // Same fallback as the plus button: the typed number, or the last accepted count if
            // the text does not parse.
            viewModel.onDecrementActiveDays(postedDays)
        }

        llBack.setOnClickListener {
            finish()
        }

        // The launch flag is pushed to the view model before the checkbox listener is attached, so
        // the first value comes from the intent, not the checkbox.
        var isSharedWithDeptOnly = intent.getBooleanExtra("is_shared_with_department_only", false)
        viewModel.onShareWithDeptOnlyChange(isSharedWithDeptOnly)
        // Toggles go back to the view model, whose observer writes the same value to checkMark; a
        // CompoundButton notifies only on an actual change, so this does not loop.
        checkMark.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.onShareWithDeptOnlyChange(isChecked)
        }
    }

    override fun observeMessages() {
        super.observeMessages()

        viewModel.askSomethingField.observe(this, Observer {
            // Text is written back only when it differs, because setText inside the watcher's own
            // update would fire onTextChanged again and move the cursor.
            if (edAskSomething.text.toString() != it) {
                edAskSomething.setText(it)
            }
            // Remaining count out of 200: 185 characters give 15, and 203 give -3, since nothing
            // clamps it here.
            val askSomethingCharCount = 200 - it.length
            tvPollTitleCount.text = askSomethingCharCount.toString()
        })

        viewModel.askSomethingValidation.observe(this, Observer {
            // data holds a string resource id; statuses other than ERROR leave the current error
            // untouched, and null data clears it because let yields null.
            if (it.status == Status.ERROR) {
                edAskSomething.error = it.data?.let {
                    getString(it)
                }
            }
        })

        viewModel.choice1Field.observe(this, Observer {
            if (edChoice1.text.toString() != it) {
                edChoice1.setText(it)
            }
            // Each choice counts down from 25, e.g. 20 characters show 5.
            val choice1CharCount = 25 - it.length
            tvCount1.text = choice1CharCount.toString()
        })

        viewModel.choice1Validation.observe(this, Observer {
            if (it.status == Status.ERROR) {
                edChoice1.error = it.data?.let {
                    getString(it)
                }
            }
        })

        viewModel.choice2Field.observe(this, Observer {
            if (edChoice2.text.toString() != it) {
                edChoice2.setText(it)
            }
            val choice1CharCount = 25 - it.length
            tvCount2.text = choice1CharCount.toString()
        })

        viewModel.choice2Validation.observe(this, Observer {
            if (it.status == Status.ERROR) {
                edChoice2.error = it.data?.let {
                    getString(it)
                }
            }
        })

        viewModel.choice3Field.observe(this, Observer {
            if (edChoice3.text.toString() != it) {
                edChoice3.setText(it)
            }
            val choice1CharCount = 25 - it.length
            tvCount3.text = choice1CharCount.toString()
        })

        viewModel.choice3Validation.observe(this, Observer {
            if (it.status == Status.ERROR) {
                edChoice3.error = it.data?.let {
                    getString(it)
                }
            }
        })

        viewModel.choice4Field.observe(this, Observer {
            if (edChoice4.text.toString() != it) {
                edChoice4.setText(it)
            }

            val choice1CharCount = 25 - it.length
            tvCount4.text = choice1CharCount.toString()
        })

        viewModel.choice4Validation.observe(this, Observer {
            if (it.status == Status.ERROR) {
                edChoice4.error = it.data?.let {
                    getString(it)
                }
            }
        })

        viewModel.charCountChoice1.observe(this, Observer {
            // The value is either the literal Color.RED colour int, used as is, or a colour
            // resource id resolved through ContextCompat.getColor, which throws if given anything
            // else.
            tvCount1.setTextColor(if (it == Color.RED) it else ContextCompat.getColor(this, it))
        })

        viewModel.charCountChoice2.observe(this, Observer {
            tvCount2.setTextColor(if (it == Color.RED) it else ContextCompat.getColor(this, it))
        })

        viewModel.charCountChoice3.observe(this, Observer {
            tvCount3.setTextColor(if (it == Color.RED) it else ContextCompat.getColor(this, it))
        })

        viewModel.charCountChoice4.observe(this, Observer {
            tvCount4.setTextColor(if (it == Color.RED) it else ContextCompat.getColor(this, it))
        })

        viewModel.pollActiveDaysField.observe(this, Observer {
            if (edPollActiveDays.text.toString() != it) {
                edPollActiveDays.setText(it)
            }

            // toInt throws NumberFormatException if the view model ever publishes text that is not
            // an integer.
            noOfActiveDays = it.toInt()
        })

        viewModel.loading.observe(this, Observer {
            progressBar.visibility = if (it) View.VISIBLE else View.GONE
            // The create button is disabled while loading and enabled again when loading ends.
            btnCreatePoll.isEnabled = !it
        })

        viewModel.shareWithDeptOnlyField.observe(this, Observer {
            checkMark.isChecked = it
        })

        viewModel.newPoll.observe(this, Observer {

            // The poll is taken through getIfNotHandled, and broadcast and finish run only when it
            // returns non-null.
            it.getIfNotHandled()?.let {
                sendNewPoll(it)

                finish()
            }
        })

        viewModel.askSomethingCharCount.observe(this, Observer {
            tvPollTitleCount.setTextColor(if (it == Color.RED) it else ContextCompat.getColor(this, it))
        })

        viewModel.minusViewColor.observe(this, Observer {
            minusDrawable.setColor(it)
        })

        viewModel.plusViewColor.observe(this, Observer {
            plusDrawable.setColor(it)
        })

        // Both this observer and loading write isEnabled, so whichever value arrives last decides
        // the button state.
        viewModel.buttonEnable.observe(this, Observer {
            btnCreatePoll.isEnabled = it
        })

    }

    /**
     * Receivers of "on_new_feed_posted" get the post under "feed" with new_feed true and edit_feed
     * false; putExtra compiles only if Posts is Parcelable or Serializable.
     */
    private fun sendNewPoll(posts: Posts) {
        val intent = Intent()
        intent.putExtra("feed", posts)
        intent.putExtra("new_feed", true)
        intent.putExtra("edit_feed", false)
        intent.action = "on_new_feed_posted"
        // LocalBroadcastManager delivers only to receivers registered in this app process, and
        // only to those registered at the moment of sending.
        localBroadcastManager.sendBroadcast(intent)
    }
}
