/*
 * Maps a theme string to AppCompat's default night mode, which applies app-wide.
 */
package manager

import androidx.appcompat.app.AppCompatDelegate

/**
 * Applies a value of theme_array: light, dark, or else the system's choice.
 */
object ThemeManager {
    fun applyTheme(theme: String) {
        // Only the exact lowercase strings light and dark match; anything else follows the system.
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
