/*
 * Renders real pixels in native graphics mode and inspects the art of the icon buttons. Each
 * screen is laid out at display size, and then every visible ImageButton with a drawable, and
 * every ScrollArrowView, is checked in its unselected and selected state. In each state its
 * current drawable must be a bitmap that holds a word, the image must fit the button and the
 * button its parent, and a state list must look different in its two states. The screens are the
 * main screen and its form, then each other activity; last, the named back and close drawables are
 * checked and compared pairwise.
 */
package app.list

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import app.installRingtones
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.purchase.RemoveAdsActivity
import com.meldatro.apps.customtimer.ui.setting.SettingActivity
import com.meldatro.apps.customtimer.ui.timer.TimeTimerActivity
import com.meldatro.apps.customtimer.ui.webview.WebViewActivity
import com.meldatro.apps.customtimer.view.ScrollArrowView
import model.TimerInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The placeholder art of the icon-only buttons: on every screen each one shows a word on a solid
 * shape, whole, and the states of a button and the toolbar's named icons look different.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconButtonsTest : ListScreenTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Contrast ratio of two colours from their relative luminance: black on white gives (1 + 0.05)
     * / (0 + 0.05) = 21, and 3 is the threshold used below.
     */
    private fun contrast(a: Int, b: Int): Double {
        val (dark, light) = listOf(Color.luminance(a), Color.luminance(b)).sorted()
        return (light + 0.05) / (dark + 0.05)
    }

    /** Besides the shape's colour, enough pixels of a colour that stands out from it to be a word. */
    private fun assertShowsAWord(what: String, image: Bitmap) {
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        // Only fully opaque pixels count, so anti-aliased edges and transparent margins neither
        // set the fill nor pass as letters.
        val opaque = pixels.filter { Color.alpha(it) == 255 }
        // The most frequent opaque colour is taken as the shape's fill; at least 15 opaque pixels
        // with a contrast of 3 or more against it count as a word.
        val fill = opaque.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        assertTrue("$what shows no word", opaque.count { contrast(it, fill) >= 3 } >= 15)
    }

    /** Lays the screen out on the display and checks each icon button in each of its states. */
    private fun checkScreen(root: View) {
        val metrics = root.resources.displayMetrics
        // Exact display-size specs give width, height and isShown real values before the buttons
        // are checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        checkButtons(root)
    }

    private fun checkButtons(view: View) {
        // Children are checked before the group itself.
        if (view is ViewGroup) (0 until view.childCount).forEach { checkButtons(view.getChildAt(it)) }
        // The scroll arrow shows once scrolled; other hidden buttons show nothing.
        if (view !is ScrollArrowView && (view !is ImageButton || !view.isShown || view.drawable == null)) return
        val button = view as ImageView
        val what = "Button ${button.contentDescription}"
        val images = listOf(false, true).map { selected ->
            button.isSelected = selected
            // For a button that holds a state list, current is the drawable for its present state.
            val drawable = button.drawable.current
            assertTrue("$what is no image", drawable is BitmapDrawable)
            assertShowsAWord(what, (drawable as BitmapDrawable).bitmap)
            // Sizes are checked only for shown buttons; a hidden scroll arrow still has its image
            // checked.
            if (button.isShown) {
                // Whole: the image fits in the button and the button in its row.
                assertTrue("$what is cut", drawable.intrinsicWidth <= button.width && drawable.intrinsicHeight <= button.height)
                assertTrue("$what is cut", button.left >= 0 && button.right <= (button.parent as View).width)
            }
            drawable.bitmap
        }
        // Only a state list must change between states; a single bitmap looks the same in both.
        if (button.drawable is StateListDrawable) assertFalse("$what: states look alike", images[0].sameAs(images[1]))
    }

    @Test
    fun everyIconButtonShowsItsWholeWord() {
        installRingtones()
        // The main screen laid out only on the display, as a user sees it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { dao.getTimerInfos().size == 12 }
        // After the pause and resume, the list is awaited at twelve items before the screen is
        // checked.
        controller.pause().resume()
        waitFor { fragment.timerAdapter?.itemCount == 12 }
        checkScreen(main.window.decorView)
        // The add button opens the form, and after form() the same window is checked again.
        fragment.binding!!.addButton.performClick()
        form()
        checkScreen(main.window.decorView)
        val timer = Intent(app, TimeTimerActivity::class.java).putExtra("TIMER_INFO", TimerInfo().apply { minute = 1 })
        // An empty web title and a non-empty one give the two toolbar layouts, close button alone
        // or toolbar with title.
        for (screen in listOf(Robolectric.buildActivity(TimeTimerActivity::class.java, timer),
                Robolectric.buildActivity(SettingActivity::class.java), Robolectric.buildActivity(RemoveAdsActivity::class.java),
                Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "https://example.com").putExtra("title", "")),
                Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "https://example.com").putExtra("title", "Blog")))) {
            checkScreen(screen.setup().get().window.decorView)
        }

        val names = listOf("back", "close", "black_back", "white_back", "black_close", "white_close",
            "black_bg_white_back", "black_bg_white_close", "white_bg_black_back", "white_bg_black_close")
        // Each named drawable is looked up by its name and must be a bitmap that shows a word.
        val icons = names.map { name ->
            val id = main.resources.getIdentifier(name, "drawable", main.packageName)
            (AppCompatResources.getDrawable(main, id) as BitmapDrawable).bitmap.also { assertShowsAWord(name, it) }
        }
        // Every pair is compared once, so ten icons give 45 comparisons, and no two may be
        // pixel-identical.
        for (i in icons.indices) for (j in 0 until i) assertFalse("${names[i]} looks like ${names[j]}", icons[i].sameAs(icons[j]))
    }
}
