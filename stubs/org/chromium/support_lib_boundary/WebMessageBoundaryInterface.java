// Stand-in for the WebView provider's boundary interface WebMessageBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebMessageBoundaryInterface {
    String getData();

    InvocationHandler[] getPorts();

    /**
     * A handler for a WebMessagePayloadBoundaryInterface.
     */
    InvocationHandler getMessagePayload();
}
