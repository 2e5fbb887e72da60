/*
 * Stores a language code in SettingsPrefs and, once registered for activity lifecycle callbacks,
 * applies it to each activity as it is created. The same callbacks add and remove activities in a
 * list kept in creation order, whose last entry getCurrentActivity returns.
 */
package language

import android.app.Activity
import android.app.Application
import android.os.Bundle
import common.utils.SettingsPrefs
import java.util.Locale

/**
 * Keeps the chosen language and applies it to every screen, and tracks the activities alive so
 * that the most recently created one not yet destroyed is the current activity.
 */
object LanguageManager : Application.ActivityLifecycleCallbacks {
    private const val LANGUAGE_KEY = "LANGUAGE"

    private val activities = mutableListOf<Activity>()

    /**
     * With nothing stored, it falls back to the device's default language code, so the first read
     * needs no setup.
     */
    var language: String
        get() = SettingsPrefs.getString(null, LANGUAGE_KEY, Locale.getDefault().language)
        set(value) = SettingsPrefs.putString(null, LANGUAGE_KEY, value)

    fun getCurrentActivity(): Activity? = activities.lastOrNull()

    @Suppress("DEPRECATION")
    fun applyLanguage(activity: Activity) {
        val locale = Locale(language)
        val resources = activity.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // The configuration is changed in place and pushed back into the activity's resources, so
        // later resource lookups there use the new locale.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        applyLanguage(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
