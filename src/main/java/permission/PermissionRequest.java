/*
 * Builds a permission request fluently from with(activity), and request() first filters out the
 * permissions already granted. If none remain, the listener hears onGranted at once and no dialog
 * appears; otherwise a dialog shows the message, and its OK button launches the system request.
 * The result comes back through a launcher registered for that moment only, and the listener then
 * gets onGranted or the refused permissions.
 */
package permission;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Asks for the runtime permissions a screen has not been granted yet, after a message that says
 * why, and reports the outcome to its listener.
 */
public final class PermissionRequest {
    private PermissionRequest() {
    }

    public static Builder with(ComponentActivity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final ComponentActivity activity;
        private PermissionResultCallback listener;
        private int message;
        /**
         * Left empty, request() finds nothing missing and calls onGranted straight away.
         */
        private String[] permissions = new String[0];

        private Builder(ComponentActivity activity) {
            this.activity = activity;
        }

        public Builder listener(PermissionResultCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder message(int message) {
            this.message = message;
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public void request() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onGranted();
                return;
            }
            MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
            dialog.message(message, null, null);
            // Only OK continues; closing the dialog any other way leaves the listener uncalled.
            dialog.positiveButton(android.R.string.ok, null, d -> {
                launch(missing.toArray(new String[0]));
                // The button callback is a Kotlin function type, so the Java lambda must return
                // Unit.
                return Unit.INSTANCE;
            });
            dialog.show();
        }

        // The launcher is registered for this one request and dropped with its result.
        private void launch(String[] missing) {
            // A one-slot list holds the launcher, so the callback, which is built before register
            // returns, can still reach it.
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            // Registering through the registry with a key has no lifecycle restriction, so this
            // works after the activity has started.
            launcher.add(activity.getActivityResultRegistry().register("permission_request",
                    new ActivityResultContracts.RequestMultiplePermissions(), results -> {
                        launcher.get(0).unregister();
                        List<String> denied = new ArrayList<>();
                        // The map holds only the permissions just asked for, so denied never
                        // includes ones granted earlier.
                        for (Map.Entry<String, Boolean> result : results.entrySet()) {
                            if (!result.getValue()) {
                                denied.add(result.getKey());
                            }
                        }
                        if (denied.isEmpty()) {
                            listener.onGranted();
                        } else {
                            listener.onDenied(denied);
                        }
                    }));
            launcher.get(0).launch(missing);
        }
    }
}
