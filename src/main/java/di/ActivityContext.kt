/*
 * Qualifier annotation that separates one binding from others of the same type.
 */
package di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.SOURCE)
annotation class ActivityContext
