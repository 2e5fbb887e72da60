/*
 * Runs the real activities under Robolectric and checks where banners appear, the remove-ads
 * screen reached from the main and settings screens, and that a restored purchase hides the ads at
 * once and on the next start. Each test builds fresh activities, and AppTest clears Koin and the
 * database afterwards. openRemoveAds clicks a row, reads the intent the screen started for a
 * result, and builds the remove-ads activity from that intent.
 */
package app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.databinding.RemoveAdsBinding
import app.databinding.SettingBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdView
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.main.main.MainFragment
import com.meldatro.apps.customtimer.ui.main.timer.TimerInputFragment
import com.meldatro.apps.customtimer.ui.purchase.RemoveAdsActivity
import com.meldatro.apps.customtimer.ui.setting.SettingActivity
import common.utils.SettingsPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The banner ads of the list and the form, the remove-ads screen and the purchase that hides the
 * ads.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Registers the default ringtone with the media player shadow before each test.
     */
    @Before
    fun setUp() = installRingtones()

    /**
     * Runs every task queued on the main looper, so posted UI work finishes before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun mainFragment(main: MainActivity) = main.getCurrentFragment() as MainFragment

    /** The container holds exactly one banner, with the manifest's ad unit id. */
    private fun assertOneBanner(container: ViewGroup) {
        // More than one child would mean a reload added a second banner.
        assertEquals(1, container.childCount)
        assertEquals("test-banner-ad-unit", (container.getChildAt(0) as AdView).adUnitId)
    }

    private fun openRemoveAds(from: android.app.Activity, row: View): RemoveAdsActivity {
        row.performClick()
        // Clicking the row must have started the remove-ads screen for a result; the check fails
        // otherwise.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(RemoveAdsActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(RemoveAdsActivity::class.java, intent).setup().get()
        idle()
        return screen
    }

    @Test
    fun mainAndInputScreensEachHoldOneBanner() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertOneBanner(mainFragment(main).binding!!.rootLayout)

        // The add button swaps in the input fragment, and idle lets that transaction run.
        mainFragment(main).binding!!.addButton.performClick()
        idle()
        val input = main.getCurrentFragment() as TimerInputFragment
        assertOneBanner(input.binding!!.rootLayout)

        // Leaving the input screen and resuming reload the main screen: still one banner.
        main.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Pause and resume must not add a banner on top of the one already there.
        controller.pause().resume()
        idle()
        assertOneBanner(mainFragment(main).binding!!.rootLayout)
    }

    @Test
    fun removeAdsScreenShowsTheProductAndBuyingStaysUnpaid() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Both entry points, the main screen's fab and the settings row, lead to the same screen
        // and are checked the same way.
        for (screen in listOf(openRemoveAds(main, mainFragment(main).binding!!.fab),
                openRemoveAds(settings, (settings.binding as SettingBinding).removeAdsText))) {
            val binding = screen.binding as RemoveAdsBinding
            assertEquals("Remove ads", binding.titleText.text.toString())
            assertEquals("Removes the banner ads from every screen.", binding.descriptionText.text.toString())
            // Tapping buy on its own leaves the remove_ads flag false.
            binding.removeAdsLayout.performClick()
            idle()
            assertFalse(SettingsPrefs.getBoolean(app, "remove_ads", false))
        }
    }

    @Test
    fun recordedPurchaseIsRestoredAndHidesTheAds() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val binding = mainFragment(controller.get()).binding!!
        // A purchase is recorded with the billing client first, so restoring from the remove-ads
        // screen finds it and sets the flag.
        BillingClient.recordPurchase(app, "remove_ads")
        val screen = openRemoveAds(controller.get(), binding.fab)
        (screen.binding as RemoveAdsBinding).restorePurchaseLayout.performClick()
        assertTrue(SettingsPrefs.getBoolean(app, "remove_ads", false))
        // On resume, the main screen reads the flag and hides both the banner container and the
        // history button.
        controller.pause().resume()
        assertEquals(View.GONE, binding.rootLayout.visibility)
        assertEquals(View.GONE, binding.historyButton.visibility)

        // On the next start the main screen restores the purchase itself and loads no banner.
        SettingsPrefs.putBoolean(app, "remove_ads", false)
        // The flag, cleared just before, is set again while the new main screen starts, and that
        // screen's banner container stays empty and hidden.
        val next = mainFragment(Robolectric.buildActivity(MainActivity::class.java).setup().get()).binding!!
        assertTrue(SettingsPrefs.getBoolean(app, "remove_ads", false))
        assertEquals(0, next.rootLayout.childCount)
        assertEquals(View.GONE, next.rootLayout.visibility)
    }
}
