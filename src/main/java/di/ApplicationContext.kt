/*
 * Qualifier marking the Context that ApplicationComponent exposes through getContext.
 */
package di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationContext
