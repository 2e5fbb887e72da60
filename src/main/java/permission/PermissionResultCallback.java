/*
 * onDenied receives only the permissions still refused after the system request.
 */
package permission;

import java.util.List;

/**
 * Hears how a PermissionRequest ended.
 */
public interface PermissionResultCallback {
    void onGranted();

    void onDenied(List<String> deniedList);
}
