// Stand-in for androidx.webkit's WebMessageCompat (androidx.webkit is not served here): only the members this app calls.
package androidx.webkit;

/**
 * A message from a page: string data or an array buffer, plus the ports sent with it.
 */
public class WebMessageCompat {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_ARRAY_BUFFER = 1;

    private final int type;
    private final String data;
    private final byte[] arrayBuffer;
    private final WebMessagePortCompat[] ports;

    public WebMessageCompat(String data, WebMessagePortCompat[] ports) {
        this.type = TYPE_STRING;
        this.data = data;
        this.arrayBuffer = null;
        this.ports = ports;
    }

    public WebMessageCompat(byte[] arrayBuffer, WebMessagePortCompat[] ports) {
        this.type = TYPE_ARRAY_BUFFER;
        this.data = null;
        this.arrayBuffer = arrayBuffer;
        this.ports = ports;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * Reading an array buffer from a string message gives null here, unlike androidx.webkit, which
     * throws IllegalStateException.
     */
    public byte[] getArrayBuffer() {
        return arrayBuffer;
    }

    public WebMessagePortCompat[] getPorts() {
        return ports;
    }
}
