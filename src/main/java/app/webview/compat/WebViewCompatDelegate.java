/*
 * Forwards WebView calls to the provider boundary interface. addWebMessageListener first wraps the
 * listener in a WebMessageListenerAdapter and an invocation handler so the provider can call it.
 */
package app.webview.compat;

import android.webkit.WebViewClient;

import androidx.webkit.WebViewCompat;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class WebViewCompatDelegate {
	public WebViewProviderBoundaryInterface provider;

	public WebViewCompatDelegate(WebViewProviderBoundaryInterface webViewProvider) {
		this.provider = webViewProvider;
	}

	public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, WebViewCompat.WebMessageListener listener) {
		provider.addWebMessageListener(jsObjectName, allowedOriginRules, BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new WebMessageListenerAdapter(listener)));
	}

	public WebViewClient getWebViewClient() {
		return provider.getWebViewClient();
	}

	public void removeWebMessageListener(String jsObjectName) {
		// Takes the same jsObjectName that was given to addWebMessageListener.
		provider.removeWebMessageListener(jsObjectName);
	}

	public void setAudioMuted(boolean muted) {
		provider.setAudioMuted(muted);
	}
}
