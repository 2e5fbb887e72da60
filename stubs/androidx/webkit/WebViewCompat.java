// Stand-in for androidx.webkit's WebViewCompat (androidx.webkit is not served here): only the members this app calls.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebView;

public class WebViewCompat {
    private WebViewCompat() {
    }

    /**
     * Receives the messages a page posts to the JavaScript object the listener was added under.
     */
    public interface WebMessageListener {
        void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, JsReplyProxy replyProxy);
    }
}
