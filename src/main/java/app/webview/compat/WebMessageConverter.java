/*
 * Turns a message from the WebView provider into a WebMessageCompat and wraps each of its port
 * handlers in a MessagePortAdapter. How the content is read depends on whether the provider lists
 * WEB_MESSAGE_ARRAY_BUFFER. If it does, the typed payload is read; otherwise plain string data is
 * used.
 */
package app.webview.compat;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebMessagePortCompat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public abstract class WebMessageConverter implements WebMessageBoundaryInterface {
	public static final String[] requiredFeatures;

	static {
		requiredFeatures = new String[]{"WEB_MESSAGE_ARRAY_BUFFER"};
	}

	public static WebMessagePortCompat[] toPorts(InvocationHandler[] nativePorts) {
		int i;
		// Same length and order as the input; an empty array gives an empty array.
		WebMessagePortCompat[] outPorts = new WebMessagePortCompat[nativePorts.length];
		for(i=0; i<nativePorts.length; ++i) {
			outPorts[i] = new MessagePortAdapter(nativePorts[i]);
		}

		return outPorts;
	}

	public static WebMessageCompat fromBoundary(WebMessageBoundaryInterface boundaryInterface) {
		WebMessageCompat output;
		WebMessagePortCompat[] ports = toPorts(boundaryInterface.getPorts());

		// Only the provider's list is checked here, not the version check that isSupported adds.
		if(WebViewFeatures.WEB_MESSAGE_ARRAY_BUFFER.isListedByWebView()) {
			WebMessagePayloadBoundaryInterface payloadBoundaryInterface = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePayloadBoundaryInterface.class, boundaryInterface.getMessagePayload());
			// Payload type 0 carries a string, type 1 an array buffer; other types are not handled.
			switch(payloadBoundaryInterface.getType()) {
				case 0:
				{
					output = new WebMessageCompat(payloadBoundaryInterface.getAsString(), ports);
					break;
				}
				case 1:
				{
					output = new WebMessageCompat(payloadBoundaryInterface.getAsArrayBuffer(), ports);
					break;
				}
				default:
				{
					// A null result makes WebMessageListenerAdapter drop the message without
					// calling its listener.
					output = null;
					break;
				}
			}
		} else {
			output = new WebMessageCompat(boundaryInterface.getData(), ports);
		}

		return output;
	}
}
