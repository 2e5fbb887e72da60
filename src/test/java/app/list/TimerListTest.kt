/*
 * Holds ListScreenTest, the base the list tests share, and TimerListTest, which drives the timer
 * list end to end. The base opens MainActivity through an ActivityController and reads stored
 * timers back through the app's DAO. startMain comes first, whenListChanged and reload wait for
 * the adapter's full data change, and form waits for the add or edit screen. backOnList must run
 * before any card is read, since view holders exist only for a laid-out list. TimerListTest works
 * cards through clicks, long presses, dialog buttons and touch drags, then checks both the DAO and
 * the cards shown, reading results through waitFor.
 */
package app.list

import adapter.EMPTY_VIEW_TYPE
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.databinding.TimerCardBinding
import app.databinding.TimerInputBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.room.database.DatabaseManager
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.main.main.MainFragment
import com.meldatro.apps.customtimer.ui.main.timer.TimerInputFragment
import common.utils.SettingsPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The main screen's list, opened through MainActivity and read back through the app's DAO.
 */
abstract class ListScreenTest : AppTest() {
    val dao get() = DatabaseManager.getDatabase(RuntimeEnvironment.getApplication())!!.timerInfoDao!!
    lateinit var controller: ActivityController<MainActivity>
    val main get() = controller.get()
    /**
     * Casts whatever fragment is current, so it throws while the form is showing; tests read it
     * once the list is back.
     */
    val fragment get() = main.getCurrentFragment() as MainFragment
    val list get() = fragment.binding!!.recyclerView

    /** Opens the main screen and, once the 12 prepopulated timers are stored, reloads it. */
    fun startMain() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The 12 timers may be stored after setup returns; waiting for all of them keeps the
        // reload from loading a partial list.
        waitFor { dao.getTimerInfos().size == 12 }
        reload(12)
    }

    /** Reloads the list as a resume does. */
    fun reload(count: Int) = whenListChanged { controller.pause().resume() }.also { backOnList(count) }

    /** Runs the action and waits until the list's adapter is told its data changed. */
    fun whenListChanged(action: () -> Unit) {
        // Only onChanged sets the flag, so a notifyDataSetChanged-style update ends the wait,
        // while range notifications such as notifyItemInserted alone would not.
        var changed = false
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed = true }
        }
        // Registered before the action, so a change made during the action itself still counts.
        list.adapter!!.registerAdapterDataObserver(observer)
        action()
        waitFor { changed }
        list.adapter!!.unregisterAdapterDataObserver(observer)
    }

    fun form(): TimerInputBinding {
        // The fragment may be replaced after the click returns, so this waits before reading its
        // binding.
        waitFor { main.getCurrentFragment() is TimerInputFragment }
        return (main.getCurrentFragment() as TimerInputFragment).binding!!
    }

    /** Waits for the list's rows and lays the list out (its window leaves it no height). */
    fun backOnList(count: Int, height: Int = 3000) {
        // The safe cast lets this wait while another fragment shows. itemCount includes the empty
        // row, so an empty list counts 1.
        waitFor { (main.getCurrentFragment() as? MainFragment)?.timerAdapter?.itemCount == count }
        // Exact specs of 1080 by height make RecyclerView bind the rows that fit; rows outside
        // that height have no view holder for card to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
    }
}

/**
 * The timer list; adding, editing, deleting, reordering and marking timers through the
 * screens' own views.
 */
@RunWith(RobolectricTestRunner::class)
class TimerListTest : ListScreenTest() {
    /**
     * Throws if that row has no view holder, so call it after backOnList has laid the list out.
     */
    private fun card(position: Int): TimerCardBinding =
        DataBindingUtil.getBinding(list.findViewHolderForAdapterPosition(position)!!.itemView)!!

    /**
     * Durations in seconds, in the DAO's order; for example 0 h 1 min 0 s gives 60, the first
     * starting timer.
     */
    private fun seconds() = dao.getTimers(0).map { it.hour * 3600 + it.minute * 60 + it.second }

    private fun press(which: WhichButton) = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()

    /** Long-presses a card and picks an entry of its item_menu (0 edit, 1 delete). */
    private fun cardMenu(position: Int, index: Int) {
        card(position).card.performLongClick()
        val items = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.afollestad.materialdialogs.R.id.md_recyclerview_content)
        // The dialog's item list has no layout pass of its own here, so measuring and laying it
        // out creates the view holders to click.
        items.measure(0, 0)
        items.layout(0, 0, 1000, 1000)
        items.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** Drags a card by its second button onto another card, with real touches on the list. */
    private fun drag(from: Int, to: Int) {
        val start = card(from)
        val target = card(to).root
        val x = start.root.left + start.root.width / 2f
        val y = start.root.top + start.root.height / 2f
        // A little past the target's centre, as ItemTouchHelper needs the card over its far edge.
        val dx = (target.left - start.root.left) * 1.2f
        val dy = (target.top - start.root.top) * 1.2f
        touch(MotionEvent.ACTION_DOWN, x, y)
        // The DOWN sets where the touch began, which ItemTouchHelper measures later MOVE offsets
        // from once the long click on secondButton starts the drag.
        start.secondButton.performLongClick()
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10)
        touch(MotionEvent.ACTION_UP, x + dx, y + dy)
    }

    private fun touch(action: Int, x: Float, y: Float) =
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun firstCreationListsTwelveTimersAsCardsAndAnEmptyListShowsItsEmptyRow() {
        startMain()
        val grid = list.layoutManager as GridLayoutManager
        assertEquals(2, grid.spanCount)
        // (12 downTo 1) times 5 is 60, 55, …, 5. The longest timer comes first, hence card 0 at
        // 00:01:00 and card 11 at 00:00:05.
        assertEquals((12 downTo 1).map { it * 5 }, seconds())
        assertEquals("-", card(0).titleText.text.toString())
        assertEquals("00:01:00", card(0).footerText.text.toString())
        assertEquals("00:00:05", card(11).footerText.text.toString())
        assertEquals(SettingsPrefs.getDefaultColor(), (card(0).detailRow.background as ColorDrawable).color)
        assertEquals(1, grid.spanSizeLookup.getSpanSize(0))
        assertTrue(fragment.binding!!.startButton.isEnabled)

        // deleteAll bypasses the screen, so the list changes only on reload, whose count of 1 is
        // the empty row.
        dao.deleteAll()
        reload(1)
        val empty = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals(main.getString(R.string.noDataTitle), empty.text.toString())
        assertEquals(R.drawable.ic_no_content, shadowOf(empty.compoundDrawables[1]).createdFromResId)
        assertEquals(2, grid.spanSizeLookup.getSpanSize(0))
        assertFalse(fragment.binding!!.startButton.isEnabled)
    }

    @Test
    fun addButtonOpensTheFormWhoseSaveInsertsTheTimerAndReloadsTheList() {
        startMain()
        fragment.binding!!.addButton.performClick()
        val form = form()
        form.editText.setText("Tea")
        form.minutePicker.value = 3
        form.secondPicker.value = 30
        form.headerLayout.performClick()
        val colours = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.afollestad.materialdialogs.color.R.id.colorPresetGrid)
        colours.measure(0, 0)
        colours.layout(0, 0, 1000, 3000)
        colours.findViewHolderForAdapterPosition(12)!!.itemView.performClick() // Color.RED
        // The colour reaches the form only through the dialog's positive button, and later, so the
        // wait on iconImage's tag comes before saving.
        press(WhichButton.POSITIVE)
        waitFor { form.iconImage.tag == Color.RED.toString() }
        form.closeButton.performClick()

        backOnList(13)
        val saved = dao.getTimers(0).last()
        assertEquals(listOf("Tea", 0, 3, 30, Color.RED), listOf(saved.title, saved.hour, saved.minute, saved.second, saved.color))
        assertEquals("Tea", card(12).titleText.text.toString())
    }

    @Test
    fun anAllZeroDurationSavesNothingAndBackAsksToLeaveCancelOrSave() {
        startMain()
        fragment.binding!!.addButton.performClick()
        val form = form()
        form.editText.setText("Nothing")
        form.closeButton.performClick()
        waitFor { true }
        assertTrue(main.getCurrentFragment() is TimerInputFragment)

        // Back on the edited form opens a three-button dialog. NEGATIVE keeps the form and stores
        // nothing, and NEUTRAL below saves 7 seconds and returns. POSITIVE leaves without saving,
        // as the count stays 13.
        main.onBackPressedDispatcher.onBackPressed()
        press(WhichButton.NEGATIVE)
        waitFor { true }
        assertTrue(main.getCurrentFragment() is TimerInputFragment)
        assertEquals(12, dao.getTimerInfos().size)

        form.secondPicker.value = 7
        main.onBackPressedDispatcher.onBackPressed()
        press(WhichButton.NEUTRAL)
        backOnList(13)
        assertEquals(7, seconds().last())

        fragment.binding!!.addButton.performClick()
        form().secondPicker.value = 9
        main.onBackPressedDispatcher.onBackPressed()
        press(WhichButton.POSITIVE)
        backOnList(13)
    }

    @Test
    fun aSecondSaveTapSavesOnceAndLeavingDuringTheSaveIsNoCrash() {
        startMain()
        fragment.binding!!.addButton.performClick()
        val form = form()
        form.secondPicker.value = 7
        // Two taps in a row store one timer: 12 becomes 13, and the sleep and recount after leave
        // time for a second insert to show up.
        form.closeButton.performClick()
        form.closeButton.performClick()
        backOnList(13)
        Thread.sleep(300)
        waitFor { true }
        assertEquals(13, dao.getTimerInfos().size)
        // The save's coroutine reports a crash to the default handler.
        val crashes = mutableListOf<Throwable>()
        // Kept so the finally block puts it back, so the replacement does not outlive this test.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            fragment.binding!!.addButton.performClick()
            val again = form()
            again.secondPicker.value = 9
            // Navigating up right after the tap lets the screen go while the save still runs;
            // reaching 14 rows shows the save finished anyway.
            again.closeButton.performClick()
            main.onSupportNavigateUp()
            waitFor { dao.getTimerInfos().size == 14 }
            Thread.sleep(300)
            waitFor { main.getCurrentFragment() is MainFragment }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun cardMenuEditOpensThePrefilledFormAndSaveUpdatesThatRow() {
        startMain()
        val before = System.currentTimeMillis()
        // Card 1 is the untitled 55-second timer, so the form opens with "", 0 h, 0 min, 55 s.
        cardMenu(1, 0)
        val form = form()
        assertEquals(listOf("", 0, 0, 55), listOf(form.editText.text.toString(), form.hourPicker.value, form.minutePicker.value, form.secondPicker.value))
        form.editText.setText("Egg")
        form.hourPicker.value = 1
        form.closeButton.performClick()

        backOnList(12)
        val edited = dao.getTimers(0)[1]
        assertEquals(listOf("Egg", 1, 0, 55), listOf(edited.title, edited.hour, edited.minute, edited.second))
        assertTrue(edited.date >= before)
        assertEquals("01:00:55", card(1).footerText.text.toString())
    }

    @Test
    fun cardMenuDeletesOneTimerAndTheMainScreenDeletesAll() {
        startMain()
        cardMenu(0, 1)
        press(WhichButton.POSITIVE)
        waitFor { list.adapter!!.itemCount == 11 }
        assertEquals((11 downTo 1).map { it * 5 }, seconds())

        // Deleting all is answered with a full data change, which whenListChanged waits for before
        // the DAO and the empty row are checked.
        fragment.binding!!.historyButton.performClick()
        whenListChanged { press(WhichButton.POSITIVE) }
        assertTrue(dao.getTimerInfos().isEmpty())
        assertEquals(EMPTY_VIEW_TYPE, list.adapter!!.getItemViewType(0))
        assertFalse(fragment.binding!!.startButton.isEnabled)
    }

    @Test
    fun draggingTheFirstCardOntoTheSecondStoresTheOrderAndDraggingItBackStoresThatToo() {
        startMain()
        // Dropping card 0 on card 1 swaps the 60- and 55-second timers; positions are then stored
        // 12 down to 1 from the top.
        drag(0, 1)
        waitFor { seconds().take(2) == listOf(55, 60) }
        assertEquals((12 downTo 1).toList(), dao.getTimers(0).map { it.position })
        reload(12)
        assertEquals("00:00:55", card(0).footerText.text.toString())
        assertEquals("00:01:00", card(1).footerText.text.toString())

        // A drag back to the order last loaded is stored as well.
        drag(0, 1)
        waitFor { seconds().take(2) == listOf(60, 55) }
        backOnList(12)
        drag(1, 0)
        waitFor { seconds().take(2) == listOf(55, 60) }
    }

    @Test
    fun theAdapterItemsChangeOnlyOnTheMainThread() {
        startMain()
        val items = fragment.timerAdapter.getItems()
        val third = items[2]
        card(2).fourthButton.performClick()
        // Even 300 ms after the tap, index 2 still holds the old item; it is replaced only once
        // the main thread applies the change inside waitFor.
        Thread.sleep(300)
        assertSame(third, items[2])
        waitFor { items[2] !== third }

        dao.deleteAll()
        fragment.loadTimers()
        // Likewise, loading an emptied table leaves the 12 items in place until the main thread
        // applies the result.
        Thread.sleep(300)
        assertEquals(12, items.size)
        waitFor { items.isEmpty() }
    }

    @Test
    fun twoFirstCallsAtOnceShareOneDatabaseThatANullContextKeeps() {
        val app = RuntimeEnvironment.getApplication()
        val got = arrayOfNulls<DatabaseManager>(3)
        val callers = listOf(app, app, null).mapIndexed { i, context -> Thread { got[i] = DatabaseManager.getDatabase(context) } }
        // All three pass the first check and wait at the lock before any builds.
        synchronized(DatabaseManager::class.java) {
            callers.forEach { it.start() }
            // The test holds the class lock that getDatabase waits on. Once all three threads are
            // BLOCKED, leaving the block lets them in one at a time.
            waitFor { callers.all { it.state == Thread.State.BLOCKED } }
        }
        callers.forEach { it.join() }
        assertNotNull(got[0])
        assertSame(got[0], got[1])
        assertSame(got[0], DatabaseManager.getDatabase(null))
    }

    @Test
    fun fourthButtonMarksTheTimerWithTheTimeAndUnmarksItWithZero() {
        startMain()
        val before = System.currentTimeMillis()
        card(2).fourthButton.performClick()
        // updateTime holds the mark: the tap's current millis, so it lies between before and now,
        // and 0 once unmarked.
        waitFor { dao.getTimers(0)[2].updateTime != 0L }
        assertTrue(dao.getTimers(0)[2].updateTime in before..System.currentTimeMillis())
        reload(12)
        assertTrue(card(2).fourthButton.isSelected)
        assertFalse(card(3).fourthButton.isSelected)

        card(2).fourthButton.performClick()
        waitFor { dao.getTimers(0)[2].updateTime == 0L }
        reload(12)
        assertFalse(card(2).fourthButton.isSelected)
    }

    @Test
    fun aDragAfterAMarkOrACardDeleteKeepsBothAndDeletingTheLastCardDisablesStart() {
        startMain()
        // Waiting for the mark's full data change first means the drag starts from the marked
        // data.
        whenListChanged { card(2).fourthButton.performClick() }
        backOnList(12)
        drag(0, 1)
        waitFor { seconds().take(2) == listOf(55, 60) }
        assertTrue(dao.getTimers(0)[2].updateTime != 0L)

        backOnList(12)
        // After the drag, card 0 is the 55-second timer. Deleting it leaves 60, 50, …, and
        // dragging card 1 onto card 0 then puts 50 first.
        cardMenu(0, 1)
        press(WhichButton.POSITIVE)
        waitFor { list.adapter!!.itemCount == 11 }
        backOnList(11)
        drag(1, 0)
        waitFor { seconds().take(2) == listOf(50, 60) }

        // Deletes all but one timer through the DAO; deleting that last card from its menu turns
        // the list into the empty row.
        for (timer in dao.getTimerInfos().drop(1)) dao.delete(timer)
        reload(1)
        cardMenu(0, 1)
        press(WhichButton.POSITIVE)
        waitFor { list.adapter!!.getItemViewType(0) == EMPTY_VIEW_TYPE }
        backOnList(1)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView is TextView)
        assertFalse(fragment.binding!!.startButton.isEnabled)
    }
}
