/*
 * Wraps a provider message port as a WebMessagePortCompat. The port is cast to the boundary
 * interface once, in the constructor, and close is passed on to it.
 */
package app.webview.compat;

import androidx.webkit.WebMessagePortCompat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class MessagePortAdapter extends WebMessagePortCompat {
    public WebMessagePortBoundaryInterface port;

    public MessagePortAdapter(InvocationHandler invocationHandler) {
        port = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePortBoundaryInterface.class, invocationHandler);
    }

    @Override
    public void close() {
        port.close();
    }
}
