/*
 * Abstracts which RxJava schedulers run computation, I/O and UI work.
 */
package utils.rx

import io.reactivex.Scheduler

import javax.inject.Singleton

@Singleton
interface SchedulerProvider {
    fun computation(): Scheduler
    fun io(): Scheduler
    fun ui(): Scheduler
}
