/*
 * Drives the launch path from SplashActivity to MainActivity, waits until the database rows and
 * the list both reach twelve, then lays the list out and checks its first and last cards.
 */
package app

import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TimerCardBinding
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app starts from its launcher and shows the main screen with the prepopulated timers.
 * It prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun launcherOpensTheMainScreenWithTheTwelveTimers() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen must have started MainActivity, and that intent is reused to build it.
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = controller.get()
        assertNotNull(main.supportActionBar)
        val dao = DatabaseManager.getDatabase(RuntimeEnvironment.getApplication())!!.timerInfoDao!!
        // The rows may appear only after setup returns, so the test polls the DAO instead of
        // asserting at once.
        waitFor { dao.getTimerInfos().size == 12 }
        // Pause and resume reload the list from the database.
        controller.pause().resume()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 12 }
        list.measure(0, 0)
        // A 20000-pixel height leaves room for all twelve cards, so each becomes a child and
        // cards[11] exists.
        list.layout(0, 0, 1080, 20000)

        val cards = (0 until list.childCount).map { DataBindingUtil.getBinding<TimerCardBinding>(list.getChildAt(it))!! }
        // The top card holds a minute and the bottom card five seconds, matching the longest-first
        // sortOrder of the prepopulated timers.
        assertEquals("-", cards[0].titleText.text.toString())
        assertEquals("00:01:00", cards[0].footerText.text.toString())
        assertEquals("00:00:05", cards[11].footerText.text.toString())

        println("Toolbar: " + main.findViewById<TextView>(R.id.toolbar_title).text)
        cards.forEachIndexed { i, card -> println("Card ${i + 1}: ${card.titleText.text}  ${card.footerText.text}") }
    }
}
