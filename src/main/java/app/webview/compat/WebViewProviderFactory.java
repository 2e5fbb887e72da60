/*
 * Reports the provider's supported feature names, wraps a platform WebView in the provider's
 * boundary object, and exposes the provider's static calls.
 */
package app.webview.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * The app's view of the WebView provider's factory.
 */
public interface WebViewProviderFactory {
    String[] getSupportedFeatures();

    WebViewProviderBoundaryInterface createWebView(WebView webview);

    StaticsBoundaryInterface getStatics();
}
