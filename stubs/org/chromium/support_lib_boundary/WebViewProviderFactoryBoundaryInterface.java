// Stand-in for the WebView provider's boundary interface WebViewProviderFactoryBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface extends FeatureFlagHolderBoundaryInterface {
    /**
     * A handler for the WebViewProviderBoundaryInterface of the given WebView.
     */
    InvocationHandler createWebView(WebView webView);

    /**
     * A handler for a StaticsBoundaryInterface.
     */
    InvocationHandler getStatics();
}
