/*
 * Receives postMessage callbacks from the WebView provider and passes them to an androidx
 * WebMessageListener. It first converts the message with WebMessageConverter and wraps the reply
 * handler in a JsReplyProxyAdapter.
 */
package app.webview.compat;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebMessageListenerAdapter implements WebMessageListenerBoundaryInterface {
    public WebViewCompat.WebMessageListener listener;

    public WebMessageListenerAdapter(WebViewCompat.WebMessageListener messageListener) {
        listener = messageListener;
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler messageHandler, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyHandlerProxy) {
        WebMessageCompat webMessage = WebMessageConverter.fromBoundary(BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageBoundaryInterface.class, messageHandler));
        if(webMessage == null) {
            // Returns before the reply proxy is built, so a message with an unhandled payload type
            // never reaches the listener.
            return;
        }

        JsReplyProxyAdapter replyProxy = JsReplyProxyAdapter.fromHandler(replyHandlerProxy);
        listener.onPostMessage(webView, webMessage, sourceOrigin, isMainFrame, replyProxy);
    }

    @Override
    public String[] getSupportedFeatures() {
        // The features this listener reports to the provider as handled.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }
}
