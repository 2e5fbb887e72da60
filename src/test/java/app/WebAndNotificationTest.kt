/*
 * Opens WebViewActivity with url and title extras and reads every outcome from the WebView and
 * activity shadows: the last loaded url, the goBack count, destroyed windows, and activities
 * started instead of a load. Nothing navigates under the shadow, so follow() calls the
 * WebViewClient the screen installed with a hand-made request, the way a page's link would, and
 * its return value tells whether the screen took the link over. The notification test sends a
 * local broadcast to the main screen and checks the shadow notification manager before and after
 * the screen pauses.
 */
package app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.data.NotificationData
import com.meldatro.apps.customtimer.ui.main.main.MainActivity
import com.meldatro.apps.customtimer.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import receiver.NotificationReceiver

/**
 * The web view screen (url, title, close, back through the history, app links to intents), and the
 * notification broadcast shown while the main screen is resumed.
 */
@RunWith(RobolectricTestRunner::class)
class WebAndNotificationTest : AppTest() {

    private fun openWebView(title: String): WebViewActivity {
        // The url and title extras are the screen's only input; setup() brings it to resumed, so
        // the first load has happened by the time this returns.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", "https://example.com/start").putExtra("title", title)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /** Hands a link to the WebViewClient the screen set, as the page's navigation does. */
    private fun follow(webView: WebView, link: String): Boolean {
        // A main-frame GET with a user gesture and no headers, the plainest kind of link click.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A result of true means the screen handled the link itself instead of leaving it to the
        // view.
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    @Test
    fun loadsTheUrlShowsTheTitleAndBackWalksThePageHistoryFirst() {
        val activity = openWebView("Help")
        val webView = activity.findViewById<WebView>(R.id.web_view)
        assertEquals("https://example.com/start", shadowOf(webView).lastLoadedUrl)
        // Mixed content is never allowed, so a secure page cannot pull in insecure resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar).visibility)
        // A non-empty title shows the toolbar with that title and hides the close button.
        assertEquals("Help", activity.binding.titleText.text.toString())
        assertEquals(View.GONE, activity.binding.closeButton.visibility)

        // Followed links are loaded by the screen into the same view.
        assertTrue(follow(webView, "https://example.com/next"))
        assertEquals("https://example.com/next", shadowOf(webView).lastLoadedUrl)
        // A new window's page opens in this view, and the window's own view is destroyed.
        val transport = webView.WebViewTransport()
        // The screen answers a new-window request by putting a fresh WebView into the transport.
        shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        val popup = transport.webView!!
        // A link opened in that window loads in the main view instead, and the window's own view
        // is destroyed.
        assertTrue(follow(popup, "https://example.com/popup"))
        assertEquals("https://example.com/popup", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(popup).wasDestroyCalled())
        // The shadow keeps no history by itself: record the two pages as the engine would.
        shadowOf(webView).pushEntryToHistory("https://example.com/start")
        shadowOf(webView).pushEntryToHistory("https://example.com/next")
        // With history present, back goes back one page and the screen stays open; the next back,
        // with no earlier page left, finishes it.
        activity.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyTitleShowsOnlyTheCloseButtonWhichLeavesDespiteHistory() {
        // An empty title hides the toolbar and shows the lone close button.
        val activity = openWebView("")
        val webView = activity.binding.webView
        assertEquals(View.GONE, activity.binding.toolbar.visibility)
        assertEquals(View.VISIBLE, activity.binding.closeButton.visibility)
        shadowOf(webView).pushEntryToHistory("https://example.com/start")
        shadowOf(webView).pushEntryToHistory("https://example.com/next")

        // Close finishes at once, even with two pages in the history, and never calls goBack.
        activity.binding.closeButton.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(0, shadowOf(webView).goBackInvocations)
    }

    @Test
    fun appLinksStartTheirIntentsInsteadOfLoading() {
        val activity = openWebView("Help")
        val webView = activity.binding.webView
        // Each scheme maps to its intent action, and the started intent's data is the link
        // unchanged; the link doubles as the assertion message.
        val expected = listOf(
            "mailto:help@example.com" to Intent.ACTION_SENDTO,
            "sms:5550100" to Intent.ACTION_SENDTO,
            "tel:5550100" to Intent.ACTION_DIAL,
            "market://details?id=com.example.other" to Intent.ACTION_VIEW,
        )
        for ((link, action) in expected) {
            assertTrue(follow(webView, link))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(link, action, started.action)
            assertEquals(link, started.data.toString())
        }
        // An intent: link to an app that is not installed opens that app's store page.
        assertTrue(follow(webView, "intent://open#Intent;scheme=demo;package=com.example.other;end"))
        assertEquals("market://details?id=com.example.other", shadowOf(activity).nextStartedActivity.data.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("https://example.com/start", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun theNotificationBroadcastIsShownOnlyWhileTheMainScreenIsResumed() {
        // The broadcast manager is a static singleton: drop the receivers that activities of earlier
        // tests (in other apps of this JVM) left registered.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val context = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A high-priority message on the finish channel; its timeStamp is changed before the
        // second send, so the two broadcasts do not carry the same data.
        val data = NotificationData().apply {
            title = "Sale"; message = "Half off"; timeStamp = 7
            channelId = "CUSTOM_TIMER_FINISH"; priority = NotificationCompat.PRIORITY_HIGH
        }
        val broadcast = Intent("com.meldatro.apps.customtimer.NOTIFICATION_RECEIVER")
            .putExtra(NotificationReceiver.NOTIFICATION_DATA, data as Parcelable)
        // sendBroadcastSync delivers to the registered receivers before it returns, so the
        // notification is there at once.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(broadcast)

        val shown = manager.allNotifications.single()
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half off", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("CUSTOM_TIMER_FINISH", shown.channelId)
        // Notification.priority is deprecated, hence the suppression; it still carries the
        // priority given.
        @Suppress("DEPRECATION")
        assertEquals(NotificationCompat.PRIORITY_HIGH, shown.priority)

        // While paused, the main screen shows nothing more: the count stays at one even though the
        // message now differs.
        controller.pause()
        data.timeStamp = 8
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(broadcast)
        assertEquals(1, manager.allNotifications.size)
    }
}
