/*
 * Collects the WebView feature flags as shared constants; the private constructor keeps this
 * holder from being instantiated.
 */
package app.webview.compat;

/**
 * The feature flags the app checks.
 */
public class WebViewFeatures {
    /**
     * No Android version brings typed message payloads; only the WebView provider can list them.
     */
    public static final FeatureFlag WEB_MESSAGE_ARRAY_BUFFER = new FeatureFlag.NeverSupported("WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER");

    private WebViewFeatures() {
    }
}
