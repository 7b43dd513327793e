/*
 * Supplies application-wide Dagger bindings, all backed by the MyApplication passed to the
 * constructor. Bindings marked @Singleton are created once per scoping component, while the
 * unscoped ones build a new object on every injection.
 */
package di.module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import application.MyApplication

import com.ixsanex.sdk.R

import dagger.Module
import dagger.Provides

import di.ApplicationContext
import di.TempDirectory

import io.reactivex.disposables.CompositeDisposable

import java.io.File

import javax.inject.Singleton

import utils.FileUtils
import utils.NetworkHelper
import utils.rx.RxSchedulerProvider
import utils.rx.SchedulerProvider

@Module
class ApplicationModule(private val application: MyApplication) {

    @Provides
    @Singleton
    fun provideApplication(): Application = application

    /**
     * Unscoped, so each injection point gets its own CompositeDisposable, and disposing one leaves
     * the others untouched.
     */
    @Provides
    fun provideCompositeDisposable() = CompositeDisposable()

    @Provides
    @Singleton
    @ApplicationContext
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideImageDirectory(): File {
        // The app name string resource is handed to FileUtils to choose the image directory.
        val appName = application.getString(R.string.app_name)
        return FileUtils.getImageDirectory(appName)
    }

    @Provides
    @Singleton
    fun provideNetworkHelper(): NetworkHelper = NetworkHelper(application)

    @Provides
    fun provideSchedulerProvider(): SchedulerProvider = RxSchedulerProvider()

    /**
     * One private preferences file named "token", shared by every injector.
     */
    @Provides
    @Singleton
    fun provideSharedPreferences(): SharedPreferences = application.getSharedPreferences(
        "token", Context.MODE_PRIVATE
    )

    @Provides
    @Singleton
    @TempDirectory
    fun provideTempDirectory(): File = FileUtils.getDirectory(application, "temp")

}
