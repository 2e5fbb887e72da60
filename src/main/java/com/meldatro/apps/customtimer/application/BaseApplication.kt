/*
 * Sets up the process at start. It records the application for lookups that have no context,
 * starts Koin with the repository and view model definitions, registers the language callbacks,
 * applies the saved theme and creates the notification channels.
 */
package com.meldatro.apps.customtimer.application

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.timer.ui.TimerRepository
import app.timer.ui.TimerViewModel
import com.meldatro.apps.customtimer.R
import common.utils.SettingsPrefs
import language.LanguageManager
import manager.ThemeManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import removeads.RemoveAdsPresenter
import setting.SettingViewModel
import webview.WebViewModel

class BaseApplication : Application() {

    companion object {
        private lateinit var instance: BaseApplication

        /**
         * Throws UninitializedPropertyAccessException if read before onCreate assigns instance;
         * SettingsPrefs falls back to it when given a null context.
         */
        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Started before any screen exists, so activities and fragments can resolve their view
        // models through Koin.
        startKoin {
            androidContext(this@BaseApplication)
            modules(module {
                // One repository for the service and every TimerViewModel
                single { TimerRepository() }
                viewModel { TimerViewModel(androidApplication(), get()) }
                viewModel { SettingViewModel(androidApplication()) }
                viewModel { WebViewModel(androidApplication()) }
                viewModel { RemoveAdsPresenter(androidApplication()) }
            })
        }
        // LanguageManager receives the lifecycle callbacks of every activity created after this
        // point.
        registerActivityLifecycleCallbacks(LanguageManager)
        // "default" is used when the THEME_PREF key was never written.
        ThemeManager.applyTheme(SettingsPrefs.getString(this, "THEME_PREF", "default"))
        createNotificationChannels()
    }

    // The timer service posts on a channel named after its state, the notification receiver on the
    // channel its data names.
    private fun createNotificationChannels() {
        // Channels exist only from API 26 on, and older versions post without one. Creating a
        // channel whose id already exists keeps the importance the user has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(NotificationChannel("CUSTOM_TIMER_RUNNING", getString(R.string.channel_timer_running), NotificationManager.IMPORTANCE_LOW))
            manager.createNotificationChannel(NotificationChannel("CUSTOM_TIMER_FINISH", getString(R.string.channel_timer_finish), NotificationManager.IMPORTANCE_HIGH))
            manager.createNotificationChannel(NotificationChannel("GENERAL_NOTIFICATION", getString(R.string.channel_general), NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
}
