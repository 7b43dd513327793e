/*
 * Gives each view holder a new LifecycleRegistry owned by that holder.
 */
package di.module

import androidx.lifecycle.LifecycleRegistry

import dagger.Module
import dagger.Provides

import utils.base.BaseItemViewHolder

@Module
class ViewHolderModule(private val viewHolder: BaseItemViewHolder<*, *>) {

    @Provides
    fun provideLifecycleRegistry() = LifecycleRegistry(viewHolder)

}
