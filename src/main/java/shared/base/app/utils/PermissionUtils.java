/*
 * Checks and requests runtime permissions through the AndroidX compat calls. A static flag lets
 * only one request be in flight: requestPermissions sets it and silently drops later calls until
 * resetPermissionRequest clears it, so callers must reset when the result arrives or every later
 * request is lost. The flag is shared by all activities in the process.
 */
package shared.base.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvelia.videosubtitle.R;

/**
 * Runtime permission checks and requests. A new request is skipped while one is pending, until
 * resetPermissionRequest() clears the flag.
 */
public final class PermissionUtils {

    private static boolean requestPending;

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Every permission must be granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Dropped without any callback while a request is pending.
        if (requestPending) {
            return;
        }
        requestPending = true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void resetPermissionRequest() {
        requestPending = false;
    }

    /** True when the system would explain any of the permissions (it was denied, not forever). */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One permission needing a rationale is enough; an empty array returns false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void showRationaleDialog(Activity activity, String title, String message, View.OnClickListener positive, View.OnClickListener negative) {
        // Okay and cancel buttons; each dismisses the dialog, then runs its listener when not
        // null.
        DialogUtils.show(activity, title, message, R.string.okay, positive, R.string.cancel, negative);
    }
}
