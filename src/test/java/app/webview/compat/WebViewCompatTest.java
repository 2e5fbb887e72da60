/*
 * Robolectric tests of WebViewCompatDelegate, built on the provider from
 * WebViewProviderFactoryHolder, with SupportLibReflectionUtil.Provider posting messages to it as a
 * page would. setUp adds a listener under "bridge" that records each message and replies with its
 * type. The tests check the recorded fields and provider.replies together. The rest cover
 * forwarding to the provider, FeatureFlag support and the factory.
 */
package app.webview.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.AppTest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebMessageCompat;

import java.util.ArrayList;
import java.util.List;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewCompatTest extends AppTest {
    private static final Uri ORIGIN = Uri.parse("https://example.com");

    /**
     * JUnit makes a new instance per test, so this starts empty each time.
     */
    private final List<WebMessageCompat> received = new ArrayList<>();
    private WebView webView;
    private WebViewCompatDelegate delegate;
    private SupportLibReflectionUtil.Provider provider;
    private WebView receivedView;
    private Uri receivedOrigin;
    private boolean receivedMainFrame;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        delegate = new WebViewCompatDelegate(WebViewProviderFactoryHolder.getFactory().createWebView(webView));
        // The "*" rule admits any origin; the reply for a string message, type 0, reads "got type
        // 0".
        delegate.addWebMessageListener("bridge", new String[]{"*"}, (view, message, sourceOrigin, isMainFrame, replyProxy) -> {
            received.add(message);
            receivedView = view;
            receivedOrigin = sourceOrigin;
            receivedMainFrame = isMainFrame;
            replyProxy.postMessage("got type " + message.getType());
        });
        // Taken after the listener is added; its listeners map is where removal is checked.
        provider = SupportLibReflectionUtil.providerFor(webView);
    }

    @Test
    public void stringMessageReachesListenerWithItsPortsAndReplyProxy() {
        SupportLibReflectionUtil.Port port = new SupportLibReflectionUtil.Port();

        // Payload type 0 is a string. It arrives as TYPE_STRING with its one port wrapped in a
        // MessagePortAdapter, whose close reaches the page's port.
        provider.postMessageFromPage("bridge", ORIGIN, true, new SupportLibReflectionUtil.Payload(0, "hello"), port);

        assertEquals(1, received.size());
        WebMessageCompat message = received.get(0);
        assertEquals(WebMessageCompat.TYPE_STRING, message.getType());
        assertEquals("hello", message.getData());
        assertSame(webView, receivedView);
        assertEquals(ORIGIN, receivedOrigin);
        assertTrue(receivedMainFrame);
        assertEquals(1, message.getPorts().length);
        assertTrue(message.getPorts()[0] instanceof MessagePortAdapter);
        message.getPorts()[0].close();
        assertTrue(port.closed);
        assertEquals(List.of("got type 0"), provider.replies);
    }

    @Test
    public void arrayBufferMessageReachesListenerWithItsReplyProxy() {
        // Type 1 carries bytes and no port, yet the message gets an empty ports array rather than
        // null.
        provider.postMessageFromPage("bridge", ORIGIN, false, new SupportLibReflectionUtil.Payload(1, new byte[]{1, 2, 3}));

        assertEquals(1, received.size());
        WebMessageCompat message = received.get(0);
        assertEquals(WebMessageCompat.TYPE_ARRAY_BUFFER, message.getType());
        assertArrayEquals(new byte[]{1, 2, 3}, message.getArrayBuffer());
        assertEquals(0, message.getPorts().length);
        assertFalse(receivedMainFrame);
        assertEquals(List.of("got type 1"), provider.replies);
    }

    @Test
    public void messageWithUnknownPayloadTypeIsDropped() {
        // Type 2 matches neither kind, so the listener is not called and nothing is replied.
        provider.postMessageFromPage("bridge", ORIGIN, true, new SupportLibReflectionUtil.Payload(2, "?"));

        assertTrue(received.isEmpty());
        assertTrue(provider.replies.isEmpty());
    }

    @Test
    public void delegateForwardsClientMutingAndRemovalToProvider() {
        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);

        delegate.setAudioMuted(true);
        delegate.removeWebMessageListener("bridge");

        assertSame(client, delegate.getWebViewClient());
        assertTrue(provider.audioMuted);
        assertFalse(provider.listeners.containsKey("bridge"));
    }

    @Test
    public void featureSupportedOnThisSdkIsSupported() {
        // Supported even though the provider does not list NOT_LISTED.
        assertTrue(new FeatureFlag.Sdk24Feature("SDK_24", "NOT_LISTED").isSupported());
    }

    @Test
    public void featureNotOnDeviceIsSupportedOnlyWhenProviderListsIt() {
        // NeverSupported goes by the provider's list through its second name: WEB_MESSAGE_LISTENER
        // is listed, NOT_LISTED is not.
        assertTrue(new FeatureFlag.NeverSupported("LISTED", "WEB_MESSAGE_LISTENER").isSupported());
        assertFalse(new FeatureFlag.NeverSupported("NOT_LISTED", "NOT_LISTED").isSupported());
    }

    @Test
    public void factoryAdapterForwardsToTheProvidersFactory() {
        WebViewProviderFactory factory = WebViewProviderFactoryHolder.getFactory();

        // The same list decides the NeverSupported cases above.
        assertArrayEquals(new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"}, factory.getSupportedFeatures());
        assertNotNull(factory.getStatics());
    }
}
