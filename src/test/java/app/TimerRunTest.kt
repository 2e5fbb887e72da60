/*
 * Drives the timer screen and TimeTimerService under Robolectric, where nothing routes intents to
 * the service. Every start of the service that the timer screen, the main screen or
 * TimeTimerBroadCastReceiver makes is only recorded by the shadow application, and deliver() takes
 * the next one and hands it to a single ServiceController. Each test therefore calls deliver()
 * right after the click or broadcast that should reach the service, then checks the effect on the
 * screen's view model, the foreground notification or the notification manager. The service ticks
 * on its own thread, so results that depend on a tick are polled with waitFor, and the kept
 * controller is destroyed after every test.
 */
package app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.media.Ringtone
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.broadcastreceiver.TimeTimerBroadCastReceiver
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import com.meldatro.apps.customtimer.services.timer.TimeTimerService
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.timer.TimeTimerActivity
import common.utils.SettingsPrefs
import model.TimerInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * Running a timer on its screen through TimeTimerService, and the notification and
 * picture-in-picture actions that TimeTimerBroadCastReceiver hands on to the service.
 */
@RunWith(RobolectricTestRunner::class)
class TimerRunTest : AppTest() {
    /**
     * Read anew on each use, so each test sees the application and main looper of its own run.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Null until the first deliver(), then kept, so later intents reach the same service instance
     * and its state carries over between actions.
     */
    private var service: ServiceController<TimeTimerService>? = null

    /** The service's tick runs on a thread of its own; it must not outlive the test. */
    @After
    fun stopService() {
        service?.destroy()
    }

    /**
     * Builds the action strings that the service and the receiver use: action("START") gives the
     * string ending in TIME_TIMER_START_ACTION.
     */
    private fun action(name: String) = "com.meldatro.apps.customtimer.TIME_TIMER_${name}_ACTION"

    /**
     * A 90-second timer whose title is checked in the extras of forwarded intents, to show that
     * the right timer went along.
     */
    private fun tea() = TimerInfo().apply { title = "Tea"; minute = 1; second = 30 }

    /**
     * setup() runs the screen through create, start, resume and visible, so its receivers and
     * dialogs exist when this returns.
     */
    private fun openTimer(intent: Intent): ActivityController<TimeTimerActivity> =
        Robolectric.buildActivity(TimeTimerActivity::class.java, intent).setup()

    private fun timerIntent(timer: TimerInfo) =
        Intent(app, TimeTimerActivity::class.java).putExtra("TIMER_INFO", timer)

    /** Hands the next intent the app sent to the service over to it, as the system would. */
    private fun deliver(): Intent {
        val intent = shadowOf(app).nextStartedService
        // The controller is built and created once; later deliveries only add a start command, so
        // onCreate never runs twice.
        service = (service ?: Robolectric.buildService(TimeTimerService::class.java).create())
        // Every command is given flags 0 and start id 1.
        service!!.withIntent(intent).startCommand(0, 1)
        return intent
    }

    /**
     * The cast throws if there is no latest dialog or it is of another kind.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** What the system does when the screen goes to picture-in-picture. */
    private fun enterPip(screen: ActivityController<TimeTimerActivity>) {
        // userLeaving() lets the screen ask for picture-in-picture; the mode change is then
        // delivered by hand, and the looper is idled so posted view updates run.
        screen.userLeaving()
        screen.get().onPictureInPictureModeChanged(true, Configuration())
        looper.idle()
    }

    @Test
    fun aTappedCardRunsItsTimerThroughTheService() {
        // The database fills in its twelve prepopulated timers asynchronously, so the test waits
        // for them before editing one.
        val dao = DatabaseManager.getDatabase(app)!!.timerInfoDao!!
        waitFor { dao.getTimerInfos().size == 12 }
        // The prepopulated 60 s timer, whose colour nobody picked, becomes "Tea", 1 m 30 s.
        val picked = dao.getTimerInfos()[0].apply { title = "Tea"; second = 30 }
        dao.update(picked)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 12 }
        // Without a measure and layout the RecyclerView has no child views; the tall height lets
        // it lay out rows so the first card can be clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        list.getChildAt(0).performClick()

        // The card click started the timer screen for a result. Building it from that very intent
        // and stopping at create lets the initial text be read before the screen starts.
        val screen = Robolectric.buildActivity(TimeTimerActivity::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).create()
        val timer = screen.get()
        // Before the timer runs the text includes hours; once ticking it shows minutes and
        // seconds, so 90 s after one tick reads 01:29.
        assertEquals("00:01:30", timer.binding.timeText.text.toString())
        assertEquals(picked.color, timer.binding.progressBar.progressTintList!!.defaultColor)
        screen.start().postCreate(null).resume().visible()
        // Across this test, timerState reads 0 when stopped, 2 once running and 1 while paused.
        assertEquals(0, timer.viewModel.timerState.value)
        // The screen's time receiver takes this app's broadcasts only.
        val receiver = shadowOf(app).registeredReceivers.single { it.intentFilter.hasAction("com.meldatro.apps.customtimer.TIME_TIMER") }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags)

        timer.binding.startPauseButton.performClick()
        // The start button only records a service start; deliver() passes it on, and the intent
        // must carry the edited timer.
        val start = deliver()
        assertEquals(action("START"), start.action)
        assertEquals("Tea", start.getParcelableExtra<TimerInfo>("TIMER_INFO")!!.title)
        // The state turns to running on the service's thread, so it is polled rather than read at
        // once.
        waitFor { timer.viewModel.timerState.value == 2 }
        val foreground = shadowOf(service!!.get())
        // The running service is in the foreground under notification id 1, on the running
        // channel, titled with the timer.
        assertEquals(1, foreground.lastForegroundNotificationId)
        assertEquals("CUSTOM_TIMER_RUNNING", foreground.lastForegroundNotification.channelId)
        assertEquals("Tea", foreground.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        waitFor { timer.binding.timeText.text.toString() == "01:29" }

        timer.binding.startPauseButton.performClick()
        assertEquals(action("PAUSE"), deliver().action)
        assertEquals(1, timer.viewModel.timerState.value)
        // Pausing replaces notification 1 in place; its first action, Resume, is the one sent
        // below.
        val paused = notifications.getNotification(1)
        assertEquals(listOf("Resume", "End"), paused.actions.map { it.title.toString() })
        // The remaining time is frozen at the pause. After a 300 ms sleep, the resumed end time
        // must be now plus that value, which shows the paused time was not counted: with 89 000 ms
        // left, endTime must fall within 100 ms of now + 89 000.
        val left = timer.viewModel.remainTime.value!!
        Thread.sleep(300)
        // Resumed from the notification: the receiver hands it on to the service.
        paused.actions[0].actionIntent.send()
        // Idling delivers the broadcast to the receiver, which records a RESUME start that
        // deliver() then hands to the service.
        looper.idle()
        assertEquals(action("RESUME"), deliver().action)
        assertEquals(2, timer.viewModel.timerState.value)
        assertEquals(left.toDouble(), (timer.viewModel.endTime.value!! - System.currentTimeMillis()).toDouble(), 100.0)

        timer.binding.stopButton.performClick()
        // Stop asks for confirmation first; the positive button is what sends STOP.
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(action("STOP"), deliver().action)
        assertEquals(0, timer.viewModel.timerState.value)
        // Stopping removes notification 1.
        assertNull(notifications.getNotification(1))
    }

    @Test
    fun atTheEndTheRingtonePlaysOnceAndTheVibratorRuns() {
        // An alarm sound picked in the settings, which the stand-in player can play, and a ring
        // volume above zero.
        val sound = Uri.parse("content://media/internal/audio/media/7")
        // Registers the chosen uri with the shadow media player as one second long and ready at
        // once, so the ringtone can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo(1000, 0))
        SettingsPrefs.putString(app, "ALARM_SOUND_URI", sound.toString())
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        // A one-second timer, so the end comes within the first ticks.
        val oneSecond = TimerInfo().apply { second = 1 }
        // The start is recorded as a system start would be, and deliver() hands the recorded
        // intent to the service.
        app.startForegroundService(Intent(app, TimeTimerService::class.java)
            .setAction(action("START")).putExtra("TIMER_INFO", oneSecond))
        deliver()

        // The service keeps its ringtone in a private field, which is read by reflection to check
        // playback.
        val field = TimeTimerService::class.java.getDeclaredField("ringtone").apply { isAccessible = true }
        val ringtone = field.get(service!!.get()) as Ringtone
        // The end is reached on the service's thread, so playback is polled.
        waitFor { ringtone.isPlaying }
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // A vibration pattern of 0 ms delay, 500 ms on and 1000 ms off.
        assertArrayEquals(longArrayOf(0, 500, 1000), vibrator.pattern)
        // Once: the ticks after the end do not start it again.
        ringtone.stop()
        // The short sleep and the idle give the tick thread and posted work a chance to run after
        // the end. Had a tick started the ringtone again, isPlaying would be true.
        Thread.sleep(50)
        looper.idle()
        assertFalse(ringtone.isPlaying)
    }

    @Test
    fun theReceiverHandsTheActionsOnToTheService() {
        // Sends an explicit broadcast to the receiver, carrying the 90-second timer unless timer
        // is null, and idles so it is delivered before the check.
        fun receive(action: String, timer: TimerInfo? = tea()) {
            val intent = Intent(app, TimeTimerBroadCastReceiver::class.java).setAction(action)
            timer?.let { intent.putExtra("TIMER_INFO", it) }
            app.sendBroadcast(intent)
            looper.idle()
        }
        for (name in listOf("PAUSE", "RESUME", "STOP")) {
            receive(action(name))
            // Each action reaches the service unchanged, with the same timer in its extras.
            val sent = shadowOf(app).nextStartedService
            assertEquals(action(name), sent.action)
            assertEquals("Tea", sent.getParcelableExtra<TimerInfo>("TIMER_INFO")!!.title)
        }

        // Restart: stop now, start 100 ms later.
        receive(action("RESTART"))
        assertEquals(action("STOP"), shadowOf(app).nextStartedService.action)
        // Idling 99 ms leaves the start unsent and one more millisecond sends it, which pins the
        // delay at exactly 100 ms.
        looper.idleFor(Duration.ofMillis(99))
        assertNull(shadowOf(app).nextStartedService)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(action("START"), shadowOf(app).nextStartedService.action)

        receive(action("PAUSE"), timer = null)
        // Without a timer in the extras, the receiver starts nothing.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun leavingARunningTimerGoesToPictureInPictureThatTheMainScreenAndStopClose() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The main screen starts the timer screen for a result, and the test builds the screen
        // from that intent.
        main.get().startTimeTimer(tea(), false)
        val screen = openTimer(shadowOf(main.get()).nextStartedActivityForResult.intent)
        val timer = screen.get()
        timer.binding.startPauseButton.performClick()
        // deliver() hands the START to the service so that the screen's timer runs.
        deliver()
        waitFor { timer.viewModel.timerState.value == 2 }

        // Exit asks first; cancelling keeps the timer running.
        timer.binding.exitButton.performClick()
        // The exit dialog's neutral button reads Home.
        assertEquals("Home", dialog().getActionButton(WhichButton.NEUTRAL).text.toString())
        dialog().getActionButton(WhichButton.NEGATIVE).performClick()
        // After the negative button no service start was recorded and the screen stays open.
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(timer.isFinishing)

        // With the picture-in-picture setting off, leaving the screen does not enter the mode;
        // with it on, the same step does.
        SettingsPrefs.putBoolean(app, "IS_PIP_MODE", false)
        screen.userLeaving()
        assertFalse(timer.isInPictureInPictureMode)
        SettingsPrefs.putBoolean(app, "IS_PIP_MODE", true)
        enterPip(screen)
        assertTrue(timer.isInPictureInPictureMode)
        // While the timer runs, the picture-in-picture actions are Pause and then Stop; index 1 is
        // used as Stop below.
        assertEquals(listOf("Pause", "Stop"), timer.buildPipParams().actions.map { it.title.toString() })

        // The main screen, resumed while the timer runs, takes the timer screen back to full size.
        main.pause().resume()
        looper.idle()
        assertTrue(timer.isFinishing)
        val replayed = shadowOf(main.get()).nextStartedActivityForResult.intent
        assertTrue(replayed.getBooleanExtra("TIME_TIMER", false))
        screen.destroy()

        // The stop action of a picture-in-picture timer screen stops the timer and closes it.
        val again = openTimer(replayed)
        // The screen reopened from that intent shows the running state on its start/pause button.
        assertTrue(again.get().binding.startPauseButton.isSelected)
        enterPip(again)
        // Sending the Stop action goes through the receiver; idling delivers it, and deliver()
        // hands the STOP to the service.
        again.get().buildPipParams().actions[1].actionIntent.send()
        looper.idle()
        assertEquals(action("STOP"), deliver().action)
        assertEquals(0, again.get().viewModel.timerState.value)
        assertTrue(again.get().isFinishing)
    }

    @Test
    fun theScreenButtonsSwitchTheScreenAndKeepTheChoices() {
        val screen = openTimer(timerIntent(tea()))
        val timer = screen.get()
        val b = timer.binding
        // A fresh screen opens in sensor portrait with the time and the controls shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, timer.requestedOrientation)
        // Rotate, hide the time, go full screen: each click switches one choice.
        b.rotateButton.performClick()
        b.textVisibilityButton.performClick()
        b.fullScreenButton.performClick()
        looper.idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, timer.requestedOrientation)
        assertEquals(View.GONE, b.timeText.visibility)
        assertEquals(View.GONE, b.controlsLayout.visibility)
        // A second full-screen click brings the controls back, while the time stays hidden.
        b.fullScreenButton.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, b.controlsLayout.visibility)

        // Picture-in-picture always shows the time; back from it, the hidden choice holds.
        enterPip(screen)
        assertEquals(View.VISIBLE, b.timeText.visibility)
        // Leaving picture-in-picture is also delivered by hand.
        timer.onPictureInPictureModeChanged(false, Configuration())
        looper.idle()
        assertEquals(View.GONE, b.timeText.visibility)

        // The next timer screen opens with the stored choices; the buttons switch back.
        val next = openTimer(timerIntent(tea())).get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, next.requestedOrientation)
        assertEquals(View.GONE, next.binding.timeText.visibility)
        next.binding.rotateButton.performClick()
        next.binding.textVisibilityButton.performClick()
        looper.idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, next.requestedOrientation)
        assertEquals(View.VISIBLE, next.binding.timeText.visibility)
        // Stored as true means portrait orientation and time shown, the state the buttons just
        // switched back to.
        assertTrue(SettingsPrefs.getBoolean(app, "IS_ORIENTATION", false))
        assertTrue(SettingsPrefs.getBoolean(app, "IS_TIMER_TIME_SHOW", false))
    }

    @Test
    fun aTranslucentColourOrNoTimerStillOpensTheScreenWithAHalfTransparentBar() {
        // The bar's background keeps the red, green and blue of the timer colour and sets the
        // alpha to 0x80, so 0x0a607d8b becomes 0x80607d8b.
        val translucent = openTimer(timerIntent(tea().apply { color = 0x0a607d8b })).get()
        assertEquals(0x80607d8b.toInt(), translucent.binding.progressBar.progressBackgroundTintList!!.defaultColor)
        // With no TIMER_INFO extra the screen still opens, and the background is black at the same
        // alpha.
        val none = openTimer(Intent(app, TimeTimerActivity::class.java)).get()
        assertEquals(0x80000000.toInt(), none.binding.progressBar.progressBackgroundTintList!!.defaultColor)
    }

    @Test
    fun theNotificationPermissionIsAskedAfterAMessage() {
        // Without the permission, the screen first shows an explanatory dialog and requests
        // nothing yet.
        val timer = openTimer(timerIntent(tea())).get()
        val message = dialog()
        val text = message.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)
        assertEquals(timer.getString(R.string.dialog_permission_message), text.text.toString())
        assertNull(shadowOf(timer).lastRequestedPermission)

        // The positive button is what triggers the request for POST_NOTIFICATIONS.
        message.getActionButton(WhichButton.POSITIVE).performClick()
        val request = shadowOf(timer).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // The grant is recorded in the shadow application before the result is delivered, so later
        // checks see the permission as held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        timer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))

        // Granted: the next timer screen asks nothing.
        openTimer(timerIntent(tea()))
        // The latest dialog is still the first message, so the new screen showed none.
        assertSame(message, ShadowDialog.getLatestDialog())
    }
}
