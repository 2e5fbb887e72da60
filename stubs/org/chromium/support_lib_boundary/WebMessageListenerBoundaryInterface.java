// Stand-in for the WebView provider's boundary interface WebMessageListenerBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebMessageListenerBoundaryInterface extends FeatureFlagHolderBoundaryInterface {
    /**
     * Called by the provider when a page posts a message; the message and the reply proxy come
     * as handlers for a WebMessageBoundaryInterface and a JsReplyProxyBoundaryInterface.
     */
    void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyProxy);
}
