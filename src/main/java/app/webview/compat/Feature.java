/*
 * A named WebView capability that reports whether this device supports it.
 */
package app.webview.compat;

/**
 * A WebView feature that the app may check before using it.
 */
public interface Feature {
    String getName();

    boolean isSupported();
}
