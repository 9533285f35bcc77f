/*
 * A single static pass-through to Activity.requestPermissions, which exists from API level 23.
 */
package unnamed;

import android.app.Activity;

/**
 * Asks the platform for permissions; the answer comes back in the activity's
 * onRequestPermissionsResult with the same request code.
 */
public class PermissionHelper {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
