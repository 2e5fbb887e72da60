/*
 * Writes debug and error lines to Logcat under one fixed tag through static helpers.
 */
package logging

import android.util.Log

/**
 * The app's log, under one tag.
 */
class Logger {
    companion object {
        private const val TAG = "CustomTimer"

        fun log(message: String?) {
            // toString turns a null message into the text null.
            Log.d(TAG, message.toString())
        }

        fun debug(format: String, vararg args: Any?) {
            Log.d(TAG, String.format(format, *args))
        }

        fun logError(throwable: Throwable, message: String?) {
            Log.e(TAG, message, throwable)
        }
    }
}
