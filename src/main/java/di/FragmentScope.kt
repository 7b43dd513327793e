/*
 * Dagger scope annotation for bindings that should live once per component.
 */
package di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.SOURCE)
annotation class FragmentScope
