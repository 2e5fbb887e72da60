// Stand-in for the WebView provider's support-library glue (no WebView provider here): a provider that
// keeps what the app gives it and delivers messages the way a page posting them would.
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * The class the app loads by name to reach the provider. Provider-side objects go to the app
 * only as InvocationHandlers, and app-side ones come back the same way.
 */
public class SupportLibReflectionUtil {
    private static final Map<WebView, Provider> PROVIDERS = new WeakHashMap<>();

    private SupportLibReflectionUtil() {
    }

    /**
     * Called by the app, by reflection, for a handler of its WebViewProviderFactoryBoundaryInterface.
     */
    public static InvocationHandler createWebViewProviderFactory() {
        return BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new Factory());
    }

    /**
     * The provider of a WebView, made on first use; every handler made for that WebView leads to it.
     */
    public static Provider providerFor(WebView webView) {
        return PROVIDERS.computeIfAbsent(webView, Provider::new);
    }

    public static class Factory {
        public String[] getSupportedFeatures() {
            // A fixed list; a real provider reports the features of its own build.
            return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
        }

        public InvocationHandler createWebView(WebView webView) {
            return BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(providerFor(webView));
        }

        /**
         * A handler for the StaticsBoundaryInterface, which declares no calls.
         */
        public InvocationHandler getStatics() {
            return BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new Object());
        }
    }

    public static class Provider {
        public final WebView webView;
        public final Map<String, InvocationHandler> listeners = new HashMap<>();
        /**
         * What the listeners replied to the page, in order.
         */
        public final List<String> replies = new ArrayList<>();
        public boolean audioMuted;

        Provider(WebView webView) {
            this.webView = webView;
        }

        /**
         * Keeps the listener under its name and ignores the origin rules, so messages from any
         * origin reach it; a real provider rejects malformed rules and delivers only from matching
         * origins.
         */
        public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener) {
            listeners.put(jsObjectName, listener);
        }

        public void removeWebMessageListener(String jsObjectName) {
            listeners.remove(jsObjectName);
        }

        public WebViewClient getWebViewClient() {
            return webView.getWebViewClient();
        }

        /**
         * Only records the flag; no audio is played or muted here.
         */
        public void setAudioMuted(boolean muted) {
            audioMuted = muted;
        }

        /**
         * Delivers a message as if a page had posted it to the JavaScript object jsObjectName;
         * nothing receives it when no listener is added under that name.
         */
        public void postMessageFromPage(String jsObjectName, Uri sourceOrigin, boolean isMainFrame, Payload payload, Port... ports) {
            InvocationHandler listener = listeners.get(jsObjectName);
            if (listener == null) {
                return;
            }
            // Runs the listener at once on the calling thread, without checking sourceOrigin
            // against any rules.
            BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessageListenerBoundaryInterface.class, listener).onPostMessage(webView,
                    BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new Message(payload, ports)), sourceOrigin, isMainFrame,
                    BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new ReplyProxy(this)));
        }
    }

    public static class Message {
        private final Payload payload;
        private final Port[] ports;

        Message(Payload payload, Port[] ports) {
            this.payload = payload;
            this.ports = ports;
        }

        public String getData() {
            return payload.type == 0 ? (String) payload.value : null;
        }

        public InvocationHandler[] getPorts() {
            InvocationHandler[] handlers = new InvocationHandler[ports.length];
            for (int i = 0; i < ports.length; i++) {
                handlers[i] = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(ports[i]);
            }
            return handlers;
        }

        public InvocationHandler getMessagePayload() {
            return BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(payload);
        }
    }

    /**
     * Type 0 carries a String, type 1 a byte[]; a page may send other types too.
     */
    public static class Payload {
        private final int type;
        private final Object value;

        public Payload(int type, Object value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getAsString() {
            return (String) value;
        }

        public byte[] getAsArrayBuffer() {
            return (byte[]) value;
        }
    }

    public static class Port {
        public boolean closed;

        public void close() {
            closed = true;
        }
    }

    public static class ReplyProxy {
        private final Provider provider;
        private Object peer;

        ReplyProxy(Provider provider) {
            this.provider = provider;
        }

        /**
         * Records the reply instead of delivering it to a page.
         */
        public void postMessage(String message) {
            provider.replies.add(message);
        }

        public Object getOrCreatePeer(Callable<Object> peerCreator) throws Exception {
            if (peer == null) {
                peer = peerCreator.call();
            }
            return peer;
        }
    }
}
