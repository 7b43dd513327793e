/*
 * Base fragment that injects its ViewModel through a Dagger fragment component built on the
 * application component, and shows the ViewModel's String and string-resource messages as toasts.
 * Injection, observer registration and viewModel.onCreate happen in onCreate. The layout is
 * inflated in onCreateView and handed to the subclass in onViewCreated. Unlike the activity base,
 * it does not observe logoutDialog.
 */
package utils.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import application.MyApplication

import di.component.DaggerFragmentComponent
import di.component.FragmentComponent
import di.module.FragmentModule

import javax.inject.Inject

import utils.Toaster

/**
 * Base fragment for fragment injection and provide few common methods
 *
 * @param VM ViewModel of the child fragment
 */
abstract class DIBaseFragment<VM : BaseViewModel> : Fragment() {

    @Inject
    lateinit var viewModel: VM

    abstract fun injectComponent(fragmentComponent: FragmentComponent)

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun setupView(view: View, savedInstanceState: Bundle?)

    private fun buildFragmentComponent(): FragmentComponent {
        // The !! relies on the fragment being attached, which holds when this is called from
        // onCreate.
        return DaggerFragmentComponent.builder()
            .applicationComponent((context!!.applicationContext as MyApplication).applicationComponent)
            .fragmentModule(FragmentModule(this as DIBaseFragment<*>))
            .build()
    }

    /**
     * The observers use the fragment, not its view, as lifecycle owner. They stay registered from
     * onCreate until the fragment is destroyed, including across view recreation. The String
     * overload of showMessage returns null and shows nothing when context is null.
     */
    open fun observeMessages() {
        // Observe data
        viewModel.messageString.observe(this, Observer { response ->
            response.data?.let { showMessage(it) }

        })
        viewModel.messageStringId.observe(this, Observer { response ->
            response.data?.let { showMessage(it) }
        })
    }

    /**
     * Show alert
     *
     * @param message message.
     */
    fun showMessage(message: String): Unit? =
        context?.let { Toaster.show(it, message) }

    /**
     * Show alert
     *
     * @param resId resource id of message.
     */
    fun showMessage(@StringRes resId: Int): Unit? =
        showMessage(getString(resId))

    /* hide keyboard action*/
    fun hideKeyboard(context: FragmentActivity, editText: EditText?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(editText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected first because observeMessages and viewModel.onCreate both read the lateinit
        // viewModel.
        injectComponent(buildFragmentComponent())
        super.onCreate(savedInstanceState)
        observeMessages()
        viewModel.onCreate()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so the subclass receives the inflated layout and can look up its
        // views.
        setupView(view, savedInstanceState)
    }
}
