// Stand-in for the WebView provider's boundary interface WebViewProviderBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

import android.webkit.WebViewClient;

import java.lang.reflect.InvocationHandler;

/**
 * The provider's side of one WebView.
 */
public interface WebViewProviderBoundaryInterface {
    /**
     * The listener comes as a handler for a WebMessageListenerBoundaryInterface.
     */
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    void removeWebMessageListener(String jsObjectName);

    WebViewClient getWebViewClient();

    void setAudioMuted(boolean muted);
}
