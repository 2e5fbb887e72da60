package app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
 * Job 1: the app starts from its launcher and shows the main screen with the prepopulated timers.
 * It prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun launcherOpensTheMainScreenWithTheTwelveTimers() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = controller.get()
        assertNotNull(main.supportActionBar)
        val dao = DatabaseManager.getDatabase(RuntimeEnvironment.getApplication())!!.timerInfoDao!!
        waitFor { dao.getTimerInfos().size == 12 }
        controller.pause().resume()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 12 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)

        println("Toolbar: " + main.findViewById<TextView>(R.id.toolbar_title).text)
        for (i in 0 until list.childCount) {
            val card = list.getChildAt(i)
            println("Card ${i + 1}: " + card.findViewById<TextView>(R.id.footer_text).text)
        }
    }
}
