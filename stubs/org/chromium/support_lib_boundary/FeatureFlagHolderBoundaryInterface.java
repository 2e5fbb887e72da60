// Stand-in for the WebView provider's boundary interface FeatureFlagHolderBoundaryInterface (not served here): only the members this app calls.
package org.chromium.support_lib_boundary;

/**
 * An object on either side of the boundary that tells the other side which features it knows.
 */
public interface FeatureFlagHolderBoundaryInterface {
    String[] getSupportedFeatures();
}
