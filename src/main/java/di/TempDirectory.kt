/*
 * Qualifier that lets a second File binding coexist with the unqualified one.
 */
package di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.SOURCE)
annotation class TempDirectory
