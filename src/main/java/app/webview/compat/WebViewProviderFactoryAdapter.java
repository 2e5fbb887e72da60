/*
 * Passes calls to the boundary factory. The handler objects it returns for createWebView and
 * getStatics are converted into boundary interfaces with castToSuppLibClass, while the feature
 * names are returned unchanged.
 */
package app.webview.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Adapts a single WebViewProviderFactory boundary interface implementation to the WebViewProviderFactory interface.
 */
public class WebViewProviderFactoryAdapter implements WebViewProviderFactory {
    public final WebViewProviderFactoryBoundaryInterface factory;

    public WebViewProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface boundaryInterface) {
        this.factory = boundaryInterface;
    }

    @Override
    public String[] getSupportedFeatures() {
        // Returns the provider's array as is; no copy is made here.
        return factory.getSupportedFeatures();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webview) {
        // Casts whatever the factory returns for this WebView to WebViewProviderBoundaryInterface.
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class, factory.createWebView(webview));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, factory.getStatics());
    }
}
