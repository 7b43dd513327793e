/*
 * Supplies the real RxJava computation and I/O pools and the Android main-thread scheduler behind
 * the SchedulerProvider contract.
 */
package utils.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Singleton

@Singleton
class RxSchedulerProvider : SchedulerProvider {
    override fun computation(): Scheduler = Schedulers.computation()
    override fun io(): Scheduler = Schedulers.io()
    override fun ui(): Scheduler = AndroidSchedulers.mainThread()
}
