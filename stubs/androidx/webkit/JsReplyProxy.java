// Stand-in for androidx.webkit's JsReplyProxy (androidx.webkit is not served here): only the members this app calls.
package androidx.webkit;

/**
 * Sends replies back to the page that posted a message to a WebMessageListener.
 */
public abstract class JsReplyProxy {
    public abstract void postMessage(String message);
}
