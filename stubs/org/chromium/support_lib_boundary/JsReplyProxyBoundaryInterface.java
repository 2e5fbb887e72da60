// Stand-in for the WebView provider's boundary interface JsReplyProxyBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

public interface JsReplyProxyBoundaryInterface {
    void postMessage(String message);

    /**
     * Returns the app-side peer stored on this object, first storing the one the callable makes
     * if there is none yet.
     */
    Object getOrCreatePeer(Callable<Object> peerCreator);
}
