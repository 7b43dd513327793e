/*
 * Singleton root Dagger graph built from ApplicationModule that injects MyApplication and exposes
 * shared app-wide objects through provision methods. These accessors are the only application
 * bindings that the dependent activity, fragment and view-holder components can reach. A binding
 * provided by the module but not listed here cannot be injected there.
 */
package di.component

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import application.MyApplication
import dagger.Component
import di.ApplicationContext
import di.TempDirectory
import di.module.ApplicationModule
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Singleton
import utils.NetworkHelper
import utils.rx.SchedulerProvider

@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {
    fun inject(application: MyApplication)

    val application: Application

    val compositeDisposable: CompositeDisposable

    @ApplicationContext
    fun getContext(): Context


    /**
     * The temp directory is qualified with TempDirectory; the image directory is the unqualified
     * File.
     */
    @TempDirectory
    fun getTempDirectory(): File

    fun getImageDirectory(): File


    fun getSchedulerProvider(): SchedulerProvider

    fun getSharedPreferences(): SharedPreferences

    fun getNetworkHelper(): NetworkHelper

}
