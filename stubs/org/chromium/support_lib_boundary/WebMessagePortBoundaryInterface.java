// Stand-in for the WebView provider's boundary interface WebMessagePortBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

public interface WebMessagePortBoundaryInterface {
    void close();
}
