/*
 * Builds one WebViewProviderFactory per process from a glue class found by reflection, and caches
 * it in a static field.
 */
package app.webview.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

/**
 * Finds the WebView provider's support-library glue once, on first use.
 */
public class WebViewProviderFactoryHolder {
    private static final String GLUE_CLASS = "org.chromium.support_lib_glue.SupportLibReflectionUtil";

    private static WebViewProviderFactory factory;

    private WebViewProviderFactoryHolder() {
    }

    /**
     * Synchronized, so threads racing on the first call build the factory only once.
     */
    public static synchronized WebViewProviderFactory getFactory() {
        if (factory == null) {
            // BoundaryInterfaceReflectionUtil turns the glue's InvocationHandler into a boundary
            // interface, which WebViewProviderFactoryAdapter then wraps.
            factory = new WebViewProviderFactoryAdapter(BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderFactoryBoundaryInterface.class, loadGlueFactory()));
        }
        return factory;
    }

    /**
     * On a device the glue comes from the WebView provider's class loader; without a provider the
     * app's own class loader is asked. The glue hands its factory over as an InvocationHandler.
     */
    private static InvocationHandler loadGlueFactory() {
        try {
            // Passing false loads the class without initializing it; the invoke call below
            // initializes it.
            Class<?> glue = Class.forName(GLUE_CLASS, false, WebViewProviderFactoryHolder.class.getClassLoader());
            return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
        } catch (ReflectiveOperationException e) {
            // Because factory stays null when this is thrown, the next getFactory call tries the
            // lookup again.
            throw new IllegalStateException("No WebView provider glue", e);
        }
    }
}
