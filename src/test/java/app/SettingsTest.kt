/*
 * Opens SettingActivity under Robolectric with stored preferences, clicks its rows and dialogs,
 * and checks what each change writes to SettingsPrefs and which result code it sets. The later
 * tests open settings from MainActivity, hand the result back with returnResult, and check how the
 * main screen reacts: a restart in the chosen language for result 5, and keep-screen-on reapplied
 * for result 6. choose and installRingtones are the shared helpers, one for single-choice dialogs
 * and one for the sounds the screen plays or names.
 */
package app

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import app.databinding.SettingBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.main.main.MainFragment
import com.meldatro.apps.customtimer.ui.setting.SettingActivity
import com.meldatro.apps.customtimer.ui.splash.SplashActivity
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The device's sounds that the settings screen opens: the default ringtone and the given ones.
 */
fun installRingtones(vararg uris: Uri) {
    // The default ringtone is always registered, followed by any extra URIs given.
    for (uri in listOf(Settings.System.DEFAULT_RINGTONE_URI, *uris)) {
        val source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)
        // The media player shadow refuses sources it has no info for; this gives each source a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(1000, 0))
    }
}

/**
 * The settings screen and what the main screen does with its results.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The ringtone picker result used by the sound test; setUp registers it as well.
     */
    private val picked = Uri.parse("content://media/internal/audio/media/7")

    @Before
    fun setUp() = installRingtones(picked)

    private fun openSettings(): SettingActivity =
        Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun binding(activity: SettingActivity) = activity.binding as SettingBinding

    /** Picks the row of a single-choice dialog and confirms with OK. */
    private fun choose(index: Int) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val list = dialog.getRecyclerView()
        // Measuring and laying out the dialog's list makes its rows exist as children, so
        // getChildAt(index) finds them.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(index).performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun opensWithTheStoredValues() {
        // The values are stored before the screen opens, so the screen must read them when it
        // opens.
        SettingsPrefs.putBoolean(app, "IS_VIBRATE", false)
        SettingsPrefs.putFloat(app, "ALARM_SOUND_VOLUME", 0.75f)
        SettingsPrefs.putInt(app, "TIMER_DIRECTION", 1)
        val b = binding(openSettings())
        // The three switches with no stored value start checked.
        assertTrue(b.keepScreenOnSwitch.isChecked && b.pipModeSwitch.isChecked && b.timeShowSwitch.isChecked)
        assertFalse(b.vibrateSwitch.isChecked)
        // The stored fraction 0.75 appears as 75 on the slider and as 75% in the text.
        assertEquals(75f, b.volumeSlider.value)
        assertEquals("75%", b.volumeText.text.toString())
        // TIMER_DIRECTION 1 selects the second direction label.
        assertEquals("Top to bottom", b.directionText.text.toString())
        assertEquals("English", b.languageText.text.toString())
        assertEquals("ver 1.0", b.appVersionText.text.toString())
    }

    @Test
    fun switchRowsFlipTheirSwitchAndPreference() {
        val activity = openSettings()
        val b = binding(activity)
        (b.vibrateSwitch.parent as View).performClick()
        // The click went to the parent row, which must both flip the switch and store its new
        // value.
        assertFalse(b.vibrateSwitch.isChecked)
        assertFalse(SettingsPrefs.getBoolean(app, "IS_VIBRATE", true))
        // The vibrate change alone sets no result, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        for ((switch, key) in listOf(b.keepScreenOnSwitch to "IS_KEEP_SCREEN_ON", b.pipModeSwitch to "IS_PIP_MODE",
                b.timeShowSwitch to "IS_TIMER_TIME_SHOW")) {
            (switch.parent as View).performClick()
            assertFalse(key, switch.isChecked)
            assertFalse(key, SettingsPrefs.getBoolean(app, key, true))
        }
        // After the keep-screen-on, picture-in-picture and time-show switches, the result code is
        // 6.
        assertEquals(6, shadowOf(activity).resultCode)
    }

    @Test
    fun volumeSliderStoresAndShowsThePercentage() {
        val b = binding(openSettings())
        // Setting the value fires the slider's listener: 40 is stored as 0.4 and shown as 40%.
        b.volumeSlider.value = 40f
        assertEquals(0.4f, SettingsPrefs.getFloat(app, "ALARM_SOUND_VOLUME", 1f))
        assertEquals("40%", b.volumeText.text.toString())
    }

    @Test
    fun alarmSoundPickerResultIsStoredAndCancelChangesNothing() {
        val activity = openSettings()
        val b = binding(activity)
        val default = Settings.System.DEFAULT_RINGTONE_URI
        // With nothing stored, the row names the default ringtone.
        assertEquals(RingtoneManager.getRingtone(app, default).getTitle(app), b.alarmSoundText.text.toString())
        b.alarmSoundButton.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.action)
        // A cancelled picker leaves the default ringtone's URI stored and its title shown.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertEquals(default.toString(), SettingsPrefs.getString(app, "ALARM_SOUND_URI", ""))
        assertEquals(RingtoneManager.getRingtone(app, default).getTitle(app), b.alarmSoundText.text.toString())

        b.alarmSoundButton.performClick()
        // An OK result carrying EXTRA_RINGTONE_PICKED_URI replaces both the stored URI and the
        // shown title.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        assertEquals(picked.toString(), SettingsPrefs.getString(app, "ALARM_SOUND_URI", ""))
        assertEquals(RingtoneManager.getRingtone(app, picked).getTitle(app), b.alarmSoundText.text.toString())
    }

    @Test
    fun directionDialogChoiceUpdatesLabelAndPreference() {
        val activity = openSettings()
        val b = binding(activity)
        b.directionRow.performClick()
        // Index 1 is the second direction; it is stored as an int and shown as its label.
        choose(1)
        assertEquals(1, SettingsPrefs.getInt(app, "TIMER_DIRECTION", 0))
        assertEquals("Top to bottom", b.directionText.text.toString())
        // The row shows its title and the direction once.
        fun shown(view: View): List<String> = when {
            // Hidden branches are skipped whole; groups recurse depth first, and a leaf adds its
            // text only if it is a TextView.
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
            else -> listOfNotNull((view as? TextView)?.text?.toString())
        }
        assertEquals(listOf("Timer direction", "Top to bottom"), shown(b.directionRow))
    }

    @Test
    fun themeDialogChoiceIsStoredAndApplied() {
        val b = binding(openSettings())
        b.themeButton.performClick()
        // The stored dark value and MODE_NIGHT_YES match ThemeManager's mapping.
        choose(2)
        assertEquals("dark", SettingsPrefs.getString(app, "THEME_PREF", ""))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    /** Opens settings through the main screen's settings button. */
    private fun settingsFromMain(main: MainActivity): Pair<Intent, SettingActivity> {
        (main.getCurrentFragment() as MainFragment).binding!!.startButton.performClick()
        // The settings button starts SettingActivity for a result, and the same intent builds that
        // activity, so its result can be routed back.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        return request to Robolectric.buildActivity(SettingActivity::class.java, request).setup().get()
    }

    /**
     * Delivers to the main activity whatever result code and intent the settings activity has set
     * so far.
     */
    private fun returnResult(main: MainActivity, request: Intent, settings: SettingActivity) =
        shadowOf(main).receiveResult(request, shadowOf(settings).resultCode, shadowOf(settings).resultIntent)

    @Test
    fun languageChoiceRestartsTheAppInThatLanguage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val (request, settings) = settingsFromMain(main)
        binding(settings).languageRow.performClick()
        // Index 0 does not finish settings; index 1 stores ko, finishes settings and sets result
        // 5.
        choose(0)
        assertFalse(settings.isFinishing)
        binding(settings).languageRow.performClick()
        choose(1)
        assertEquals("ko", SettingsPrefs.getString(app, "LANGUAGE", ""))
        assertTrue(settings.isFinishing)
        assertEquals(5, shadowOf(settings).resultCode)
        // On result 5 the main activity finishes, and the activity it starts is built as the
        // splash screen, whose own next start is the restarted main screen.
        returnResult(main, request, settings)
        assertTrue(main.isFinishing)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val restarted = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Both the activity's and the fragment's resources must carry ko, the locale
        // LanguageManager.applyLanguage writes into an activity's resources; the button text then
        // comes from the Korean resources.
        assertEquals("ko", restarted.resources.configuration.locales[0].language)
        val fragment = restarted.getCurrentFragment() as MainFragment
        assertEquals("ko", fragment.resources.configuration.locales[0].language)
        assertEquals("설정", fragment.binding!!.startButton.text.toString())
    }

    @Test
    fun mainActivityReappliesKeepScreenOnOnResult6() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reads FLAG_KEEP_SCREEN_ON from the main window's current attributes.
        val keepScreenOn = { main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        val (request, settings) = settingsFromMain(main)
        (binding(settings).timeShowSwitch.parent as View).performClick()
        // Returning result 6 after a time-show change still leaves the screen kept on, since
        // keep-screen-on is still checked.
        returnResult(main, request, settings)
        assertTrue(keepScreenOn())
        (binding(settings).keepScreenOnSwitch.parent as View).performClick()
        // The same settings activity and request are reused: once keep-screen-on is turned off,
        // returning result 6 again must clear the flag.
        returnResult(main, request, settings)
        assertFalse(keepScreenOn())
    }

    @Test
    fun linkRowsStartTheirIntents() {
        val activity = openSettings()
        val b = binding(activity)
        // Each of the six rows must start one activity, and the activities are read in click
        // order.
        val started = listOf(b.shareRow, b.sendEmailRow, b.blogRow, b.privacyText, b.ratingRow, b.moreAppsRow).map {
            it.performClick()
            shadowOf(activity).nextStartedActivity
        }
        // Share and mail carry their real intent in EXTRA_INTENT, the way a chooser does.
        val share = started[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.meldatro.apps.customtimer"))
        val mail = started[1].getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The last four rows open their pages directly through data URIs: blog, privacy, store
        // listing and publisher search.
        assertEquals(
            listOf("https://blog.example/", "https://privacy.example/", "market://details?id=com.meldatro.apps.customtimer",
                "market://search?q=pub:com.meldatro.apps.customtimer"),
            started.drop(2).map { it.dataString })
    }
}
