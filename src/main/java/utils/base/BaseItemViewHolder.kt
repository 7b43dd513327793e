/*
 * A RecyclerView row holder that is also its own LifecycleOwner, so each row can observe LiveData
 * from its own item view model. On construction it builds a Dagger component from the application
 * component plus a module wrapping this holder. The subclass injects the registry and view model,
 * the registry moves to CREATED, the message streams are observed, and then setupView runs. bind
 * passes item data to the view model, and the onStart, onStop and onDestroy calls drive the
 * registry.
 */
package utils.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import application.MyApplication
import di.component.DaggerViewHolderComponent
import di.component.ViewHolderComponent
import di.module.ViewHolderModule
import javax.inject.Inject
import utils.Resource
import utils.Toaster

abstract class BaseItemViewHolder<T, VM : BaseItemViewModel<T>>(@LayoutRes layoutId: Int, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)), LifecycleOwner {

    @Inject
    lateinit var lifecycleRegistry: LifecycleRegistry

    @Inject
    lateinit var viewModel: VM

    abstract fun inject(viewHolderComponent: ViewHolderComponent)

    abstract fun setupView(view: View)

    /**
     * inject must come first: lifecycleRegistry and viewModel are lateinit and stay unset until
     * the component fills them, and observeViewModel then needs a registry to attach to.
     */
    init {
        inject(buildViewHolderComponent())
        lifecycleRegistry.markState(Lifecycle.State.INITIALIZED)
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        observeViewModel()
        setupView(itemView)
    }

    private fun buildViewHolderComponent(): ViewHolderComponent {
        return DaggerViewHolderComponent
                .builder()
                .applicationComponent((itemView.context.applicationContext as MyApplication).applicationComponent)
                .viewHolderModule(ViewHolderModule(this))
                .build()
    }

    open fun observeViewModel() {
        // LiveData only delivers while the lifecycle is at least STARTED, so no toast appears
        // before onStart. A resource with null data is ignored.
        viewModel.messageString.observe(this, Observer { resource -> resource.data?.let { showMessage(it) } })
        viewModel.messageStringId.observe(this, Observer { resource -> resource.data?.let { showMessage(it) } })
    }

    open fun bind(data: T, position: Int) {
        viewModel.updateData(data, position)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }


    fun onDestroy() {
        // Moving to DESTROYED makes LiveData remove every observer registered with this holder.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    fun onStart() {
        // The registry is stepped through STARTED before RESUMED so that observers see each state
        // in order.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        lifecycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    fun onStop() {
        // onStop steps down to CREATED: observers go inactive but stay registered, and they
        // receive the latest value again after the next onStart.
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
    }

    fun showMessage(message: String) {
        Toaster.show(itemView.context, message)
    }

    fun showMessage(@StringRes resId: Int) {
        showMessage(itemView.context.getString(resId))
    }
}
