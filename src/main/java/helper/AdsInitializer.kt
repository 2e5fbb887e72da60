/*
 * Initialises the Mobile Ads SDK on the first call only; after that, the flag makes every call do
 * nothing.
 */
package helper

import android.content.Context
import com.google.android.gms.ads.MobileAds

/**
 * Starts the ads SDK once per process.
 */
object AdsInitializer {
    private var initialized = false

    fun initialize(context: Context) {
        if (!initialized) {
            MobileAds.initialize(context)
            initialized = true
        }
    }
}
