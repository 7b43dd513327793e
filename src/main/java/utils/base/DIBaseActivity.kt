/*
 * Base activity that injects its ViewModel through a Dagger activity component built on the
 * application component. It then wires the ViewModel's message and logout LiveData to toasts and
 * the logout dialog. onCreate fixes the order: inject, super.onCreate, set the layout, observe,
 * let the subclass set up views, and finally start the ViewModel. Subclasses supply the layout,
 * the injection call and the view setup.
 */
package utils.base

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer

import application.MyApplication

import di.component.ActivityComponent
import di.component.DaggerActivityComponent
import di.module.ActivityModule

import javax.inject.Inject

import utils.BaseActivity
import utils.Toaster

/**
 * Base activity for activity injection and provide few common methods
 *
 * @param VM ViewModel of the child activity
 */
abstract class DIBaseActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * Set by injectComponent; reading it before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModel: VM

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun setupViews(savedInstanceState: Bundle?)

    private fun buildActivityComponent(): ActivityComponent {
        return DaggerActivityComponent.builder().applicationComponent((application as MyApplication).applicationComponent)
            .activityModule(ActivityModule(this as DIBaseActivity<*>))
            .build()
    }

    abstract fun injectComponent(activityComponent: ActivityComponent)

    open fun observeMessages() {
        // Observe data
        viewModel.messageString.observe(this, Observer { response ->
            response.data?.let { showMessage(it) }

        })
        viewModel.messageStringId.observe(this, Observer { response ->
            response.data?.let { showMessage(it) }
        })
        // The posted Boolean is ignored, so any emission, true or false, shows the dialog.
        viewModel.logoutDialog.observe(this, Observer<Boolean> { aBoolean -> showLogoutDialog(false) })

    }

    /**
     * Show alert
     *
     * @param message message.
     */
    fun showMessage(message: String) {
        Toaster.show(applicationContext, message)

    }

    /**
     * Show alert
     *
     * @param resId resource id of message.
     */
    fun showMessage(@StringRes resId: Int) {
        // Resolves the string resource, then toasts it through the String overload using the
        // application context.
        showMessage(getString(resId))
    }

    /* hide keyboard action*/
    fun hideKeyboard(context: Activity, editText: EditText?) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(editText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Shows the soft keyboard.
     */
    fun showKeyboard() {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because observeMessages and viewModel.onCreate both read the
        // lateinit viewModel. setupViews runs after setContentView so the layout's views exist,
        // and the observers are registered before the ViewModel starts its work.
        injectComponent(buildActivityComponent())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        observeMessages()
        setupViews(savedInstanceState)
        viewModel.onCreate()
    }
}
