/*
 * Presents a provider's reply proxy as an androidx JsReplyProxy and sends posted messages straight
 * to the boundary interface.
 */
package app.webview.compat;

import androidx.webkit.JsReplyProxy;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class JsReplyProxyAdapter extends JsReplyProxy {
	public JsReplyProxyBoundaryInterface boundary;

	public JsReplyProxyAdapter(JsReplyProxyBoundaryInterface proxyBoundary) {
		boundary = proxyBoundary;
	}

	public static JsReplyProxyAdapter fromHandler(InvocationHandler handler) {
		final JsReplyProxyBoundaryInterface jsReplyProxyBoundary = BoundaryInterfaceReflectionUtil.castToSuppLibClass(JsReplyProxyBoundaryInterface.class, handler);
		// The Callable builds the adapter that getOrCreatePeer may return for this boundary. The
		// result is cast, so an existing peer must be a JsReplyProxyAdapter.
		return (JsReplyProxyAdapter) jsReplyProxyBoundary.getOrCreatePeer(new Callable() {
			@Override
			public Object call() throws Exception {
				return new JsReplyProxyAdapter(jsReplyProxyBoundary);
			}			
		});
	}

	@Override
	public void postMessage(String message) {
		boundary.postMessage(message);
	}
}
