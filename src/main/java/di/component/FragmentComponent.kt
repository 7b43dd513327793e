/*
 * Dagger component injecting FeedsListFragment from FragmentModule and ApplicationComponent's
 * exposed bindings.
 */
package di.component

import dagger.Component
import di.module.FragmentModule
import feeds.home.FeedsListFragment

@Component(modules = [FragmentModule::class], dependencies = [ApplicationComponent::class])
interface FragmentComponent {
    fun inject(fragment: FeedsListFragment)
}
