/*
 * Builds the app's alert dialogs from string resources through one show helper. Each public method
 * picks a title, message and button labels: confirm dialogs give the caller's listener to the
 * positive button and add a negative button with no action, while the pending-purchase and
 * no-internet notices have only an okay button. Button handlers are set after show, because the
 * button views exist only then, and every click dismisses first, then runs its listener.
 */
package shared.base.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.AdsOfThisCategory;

/**
 * The app's confirm and notice dialogs. A positive button dismisses the dialog, then calls the
 * given listener with the button view.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showAdDialog(Activity activity, AdsOfThisCategory ad, View.OnClickListener listener) {
        // The ad's app name fills the placeholder in the message resource through getString's
        // format arguments.
        show(activity, activity.getString(R.string.app_name), activity.getString(R.string.ad_dialog_msg, ad.getAppName()),
                R.string.open, listener, R.string.cancel, null);
    }

    public static void showAppCenterDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.app_center), activity.getString(R.string.app_center_msg),
                R.string.open, listener, R.string.cancel, null);
    }

    public static void showDeleteDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_msg),
                R.string.delete, listener, R.string.cancel, null);
    }

    public static void showExitDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.app_name), activity.getString(R.string.exit_edit_msg),
                R.string.yes, listener, R.string.no, null);
    }

    public static void showPurchaseDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.remove_ads), activity.getString(R.string.remove_ads_msg),
                R.string.buy, listener, R.string.cancel, null);
    }

    public static void showPendingPurchaseDialog(Activity activity) {
        // A negative label of 0 means the dialog gets no second button.
        show(activity, activity.getString(R.string.remove_ads), activity.getString(R.string.purchase_pending_msg),
                R.string.okay, null, 0, null);
    }

    public static void showNoInternetDialog(Activity activity) {
        show(activity, activity.getString(R.string.no_internet), activity.getString(R.string.no_internet_msg),
                R.string.okay, null, 0, null);
    }

    public static void showRateDialog(Activity activity, View.OnClickListener listener) {
        show(activity, activity.getString(R.string.rate_app), activity.getString(R.string.rate_app_msg),
                R.string.rate_now, listener, R.string.cancel, null);
    }

    /** A dialog whose buttons dismiss it, then call their listener (if any); negative 0 means none. */
    static void show(Activity activity, String title, String message, int positive, View.OnClickListener positiveListener,
                     int negative, View.OnClickListener negativeListener) {
        // Buttons get no handler here; wire replaces each button's click listener after show, so
        // every click follows the dismiss-then-listener order below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, null);
        // Checked again when wiring, since getButton returns null for a button that was never
        // added.
        if (negative != 0) {
            builder.setNegativeButton(negative, null);
        }
        // getButton returns null before the dialog is shown, so show must come before wire.
        AlertDialog dialog = builder.show();
        wire(dialog, AlertDialog.BUTTON_POSITIVE, positiveListener);
        if (negative != 0) {
            wire(dialog, AlertDialog.BUTTON_NEGATIVE, negativeListener);
        }
    }

    private static void wire(AlertDialog dialog, int which, View.OnClickListener listener) {
        dialog.getButton(which).setOnClickListener(v -> {
            // Dismissed before the listener runs, so the dialog is already gone whatever the
            // listener opens next.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
