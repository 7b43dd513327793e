package utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.reflect.KClass

/**
 * Builds a view model of the given class with the creator lambda, so view models with
 * constructor arguments can be stored in a ViewModelStore.
 */
class ViewModelProviderFactory<VM : ViewModel>(
    private val kClass: KClass<VM>,
    private val creator: () -> VM
) : ViewModelProvider.Factory {

    /**
     * Only the class this factory was made for (or one of its supertypes) can be asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(kClass.java)) return creator() as T
        throw IllegalArgumentException("Unknown class name " + modelClass.name)
    }
}
