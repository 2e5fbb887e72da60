// Stand-in for the WebView provider's boundary interface StaticsBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

/**
 * The provider-wide calls; this app calls none of them.
 */
public interface StaticsBoundaryInterface {
}
