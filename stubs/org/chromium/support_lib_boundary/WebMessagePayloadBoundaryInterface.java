// Stand-in for the WebView provider's boundary interface WebMessagePayloadBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

public interface WebMessagePayloadBoundaryInterface {
    /**
     * 0 for a string, 1 for an array buffer.
     */
    int getType();

    String getAsString();

    byte[] getAsArrayBuffer();
}
