/*
 * Wraps one private SharedPreferences file behind typed getters and putters on the companion. It
 * adds helpers for the store, colours, sizes, the keyboard, toasts, the ad banner and build flags.
 * Each accessor reopens the file through preferences, so callers keep no state and may pass a null
 * context.
 */
package common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import com.google.android.gms.ads.AdSize
import com.meldatro.apps.customtimer.application.BaseApplication

/**
 * The app's settings (one preference file) and the small helpers the screens share.
 */
class SettingsPrefs {
    companion object {
        /**
         * A null context falls back to the application context, which lets callers without one,
         * such as BillingManager, still read and write.
         */
        private fun preferences(context: Context?) =
            (context ?: BaseApplication.getContext()).getSharedPreferences(getPreference(), Context.MODE_PRIVATE)

        /**
         * The name of the preference file the settings live in; each timer records it.
         */
        fun getPreference(): String = "custom_timer_preferences"

        fun getBoolean(context: Context?, key: String, defValue: Boolean): Boolean =
            preferences(context).getBoolean(key, defValue)

        /**
         * apply updates the in-memory copy at once and writes to disk in the background, so a read
         * right after sees the new value.
         */
        fun putBoolean(context: Context?, key: String, value: Boolean) =
            preferences(context).edit().putBoolean(key, value).apply()

        fun getInt(context: Context?, key: String, defValue: Int): Int = preferences(context).getInt(key, defValue)

        fun putInt(context: Context?, key: String, value: Int) = preferences(context).edit().putInt(key, value).apply()

        fun getFloat(context: Context?, key: String, defValue: Float): Float =
            preferences(context).getFloat(key, defValue)

        fun putFloat(context: Context?, key: String, value: Float) =
            preferences(context).edit().putFloat(key, value).apply()

        /**
         * Returns defValue also when the stored value is null.
         */
        fun getString(context: Context?, key: String, defValue: String): String =
            preferences(context).getString(key, defValue) ?: defValue

        fun putString(context: Context?, key: String, value: String) =
            preferences(context).edit().putString(key, value).apply()

        /**
         * JvmStatic lets Java call it on SettingsPrefs directly; a null versionName yields an
         * empty string.
         */
        @JvmStatic
        fun getAppVersion(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /**
         * JvmOverloads gives Java callers a rateApp(context) form with newTask false.
         */
        @JvmOverloads
        fun rateApp(context: Context, newTask: Boolean = false) =
            openStore(context, "market://details?id=" + context.packageName, newTask)

        fun openMoreApps(context: Context, newTask: Boolean) =
            openStore(context, "market://search?q=pub:" + context.packageName, newTask)

        private fun openStore(context: Context, uri: String, newTask: Boolean) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // Needed when context is not an activity, since starting an activity from such a
            // context without this flag throws.
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Without an app that handles market links, startActivity throws
            // ActivityNotFoundException.
            context.startActivity(intent)
        }

        /**
         * Blue grey, the colour of a timer nobody picked a colour for.
         */
        fun getDefaultColor(): Int = 0xFF607D8B.toInt()

        /**
         * Example: white has luminance 1.0 and counts as light; black has 0 and does not.
         */
        fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

        /**
         * Example: 10 dp at density 2.75 is 27.5, cut to 27 px, not rounded.
         */
        fun dp(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density).toInt()

        fun hideKeyboard(activity: Activity?, view: View?) {
            // With a null activity the manager is null and nothing happens.
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            manager?.hideSoftInputFromWindow(view?.windowToken, 0)
        }

        fun showToast(context: Context?, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * An anchored adaptive banner as wide as the screen.
         */
        fun getAdSize(activity: Activity): AdSize {
            val metrics = activity.resources.displayMetrics
            // The width goes in dp: 1080 px at density 2.625 gives 411 dp once the fraction is cut
            // off.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
        }

        /**
         * Null when the manifest has no meta-data or no string under that key.
         */
        fun getMetaData(context: Context, key: String): String? =
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(key)

        /**
         * True only when the installed app carries the debuggable flag.
         */
        fun isDebug(): Boolean =
            BaseApplication.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        /**
         * Debug builds ask for the collapsible banner.
         */
        fun isCollapsibleBannerEnabled(): Boolean = isDebug()
    }
}
