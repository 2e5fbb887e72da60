/*
 * Robolectric tests of the list's and the form's scroll arrows, the custom toolbar's back icon
 * named by a drawable string, and the behaviours on the app bar and a FAB. The list and form tests
 * rely on ListScreenTest's startMain and backOnList to open MainActivity and lay the list out. The
 * other tests build their own views or call the behaviour directly.
 */
package app.list

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.custom.behavior.FixAppBarLayoutBehavior
import com.meldatro.apps.customtimer.custom.behavior.FloatingScrollBehavior
import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The scroll arrow of the list and the form, the toolbar's back icon chosen by
 * name, and the app bar and FAB behaviours.
 */
@RunWith(RobolectricTestRunner::class)
class ListWidgetsTest : ListScreenTest() {
    @Test
    fun listArrowShowsWhenScrolledDownAndItsTapScrollsTheListBackToTheTop() {
        startMain()
        val binding = fragment.binding!!
        // A height of 500 instead of backOnList's default 3000 leaves the list shorter than its
        // rows, so scrollBy has room to move.
        backOnList(12, 500)
        list.scrollBy(0, 1500)
        assertEquals(View.VISIBLE, binding.scrollArrowView.visibility)

        binding.scrollArrowView.performClick()
        // Laying the list out again lets the scroll the click asked for take effect before the
        // first visible child is read.
        backOnList(12, 500)
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)))
        assertEquals(View.GONE, binding.scrollArrowView.visibility)
    }

    @Test
    fun formArrowShowsPast300pxAndItsTapScrollsTheFormBackToTheTop() {
        startMain()
        fragment.binding!!.addButton.performClick()
        val form = form()
        form.cardView.minimumHeight = 3000
        // A 3000px card in a 500px viewport gives 2500px of scroll range. Measure and layout must
        // take in the new height first, since NestedScrollView.scrollTo clamps to the laid-out
        // range.
        form.scrollView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        form.scrollView.layout(0, 0, 1080, 500)
        // 300 keeps the arrow hidden and 301 shows it, so the arrow needs an offset strictly above
        // 300.
        form.scrollView.scrollTo(0, 300)
        assertEquals(View.GONE, form.scrollArrowView.visibility)
        form.scrollView.scrollTo(0, 301)
        assertEquals(View.VISIBLE, form.scrollArrowView.visibility)

        form.scrollArrowView.performClick()
        // The click starts a smooth scroll. Moving the clock a second on lets its scroller finish,
        // and computeScroll then applies the end position.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        form.scrollView.computeScroll() // the next frame
        assertEquals(0, form.scrollView.scrollY)
        assertEquals(View.GONE, form.scrollArrowView.visibility)
    }

    @Test
    fun toolbarTakesItsBackIconByNameFromTheLayoutOrTheSetter() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The constructor already turns the named attribute into backKeyResId.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.backButtonBackground, "white_bg_black_close").build()
        val toolbar = CustomToolbar(activity, attrs)
        assertEquals(R.drawable.white_bg_black_close, toolbar.backKeyResId)
        toolbar.setDisplayHomeAsUpEnabled(true)
        assertEquals(R.drawable.white_bg_black_close, shadowOf(toolbar.navigationIcon).createdFromResId)

        val names = listOf("back", "close", "black_back", "white_back", "black_close", "white_close",
            "black_bg_white_back", "black_bg_white_close", "white_bg_black_back")
        for (name in names) {
            toolbar.setBackButtonBackground(name)
            toolbar.resolveBackKeyResId(activity)
            assertEquals(name, activity.resources.getIdentifier(name, "drawable", activity.packageName), toolbar.backKeyResId)
        }
        toolbar.setBackButtonBackground("unknown")
        toolbar.resolveBackKeyResId(activity)
        assertEquals(R.drawable.white_bg_black_back, toolbar.backKeyResId)
    }

    @Test
    fun appBarBehaviourEndsAFlingOnlyAtTheBarsEnds() {
        startMain()
        val binding = fragment.binding!!
        val bar = binding.appBarLayout
        val behavior = (bar.layoutParams as CoordinatorLayout.LayoutParams).behavior as FixAppBarLayoutBehavior
        // Starts a nested scroll of the given type on the list and offers the behaviour one
        // pre-scroll of dy. A false result means the behaviour ended the nested scroll.
        fun fling(dy: Int, type: Int = ViewCompat.TYPE_NON_TOUCH): Boolean {
            list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, type)
            behavior.onNestedPreScroll(binding.coordinatorLayout, bar, list, 0, dy, IntArray(2), type)
            return list.hasNestedScrollingParent(type)
        }
        // From the expanded bar at offset 0: an upward fling of 10 has nowhere to go and is ended,
        // and a touch scroll is not ended. A downward fling of 10 goes on, while a fling of the
        // whole totalScrollRange collapses the bar and is ended. From there an upward fling has
        // room again.
        assertFalse(fling(-10))
        assertTrue(fling(10, ViewCompat.TYPE_TOUCH))
        assertTrue(fling(10))
        assertFalse(fling(bar.totalScrollRange))
        assertEquals(-bar.totalScrollRange, behavior.topAndBottomOffset)
        assertTrue(fling(-10))
    }

    @Test
    fun fabBehaviourHidesOnScrollDownPast5AndShowsOnScrollUpPast5() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val parent = CoordinatorLayout(activity)
        val fab = FloatingActionButton(activity)
        parent.addView(fab, CoordinatorLayout.LayoutParams(100, 100).apply { behavior = FloatingScrollBehavior() })
        val scroller = NestedScrollView(activity)
        parent.addView(scroller)
        // Each call is one whole touch scroll: start, report dy pixels as consumed, stop, then
        // read whether the FAB is shown.
        fun scroll(dy: Int): Boolean {
            scroller.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            scroller.dispatchNestedScroll(0, dy, 0, 0, null, ViewCompat.TYPE_TOUCH)
            scroller.stopNestedScroll(ViewCompat.TYPE_TOUCH)
            return fab.visibility == View.VISIBLE
        }
        // The steps build on each other: 5 leaves the FAB shown and 6 hides it, then -5 leaves it
        // hidden and -6 shows it again.
        assertTrue(scroll(5))
        assertFalse(scroll(6))
        assertFalse(scroll(-5))
        assertTrue(scroll(-6))
    }
}
