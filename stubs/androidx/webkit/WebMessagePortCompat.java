// Stand-in for androidx.webkit's WebMessagePortCompat (androidx.webkit is not served here): only the members this app calls.
package androidx.webkit;

/**
 * One end of a message channel handed over with a web message.
 */
public abstract class WebMessagePortCompat {
    public abstract void close();
}
