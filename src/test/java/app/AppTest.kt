/*
 * Resets shared singletons after each test and polls conditions that depend on background work.
 */
package app

import android.os.Looper
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * What every app test shares: each test starts a fresh app, so Koin and the database singleton
 * left by the one before are dropped.
 */
abstract class AppTest {
    @After
    fun tearDownApp() {
        // Koin refuses a second start while one is running, so each new application needs it
        // stopped.
        stopKoin()
        val field = DatabaseManager::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as DatabaseManager?)?.close()
        // Nulling the private static field leaves no closed database behind for the next test.
        field.set(null, null)
    }

    /**
     * Runs the main looper until the condition holds, giving background work time to finish.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // After ten seconds without success, it throws IllegalStateException with the text
            // timed out.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
