/*
 * Static helpers the screens share: connectivity and installer checks, store and settings intents,
 * the app's folders on external storage, file sharing, media scanning, the keyboard and
 * notifications. The folder lookups read appContext, so init must run before getStoragePath or
 * getSavedVideoPath; the other methods take their context from the caller. The store openers try
 * the market scheme first and fall back to the web page when no app handles it.
 */
package shared.base.app.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.cyvelia.videosubtitle.R;

import java.io.File;

/**
 * App-wide helpers: network, store links, storage folders, sharing and notifications.
 */
public final class AppUtils {

    /** Minutes between Main's start and the reminder notification. */
    private static final long NOTIFICATION_DELAY_MINUTES = 24 * 60;
    /**
     * Set by init from the application context; getStoragePath dereferences it, so a call before
     * init throws NullPointerException.
     */
    private static Context appContext;

    private AppUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isFromPlayStore(Context context) {
        // True only when the recorded installer is the Play Store package; a sideload, another
        // store or a null installer gives false.
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, as in airplane mode, yields null and so counts as not connected.
        return info != null && info.isConnected();
    }

    /** Opens this app's system settings; the result comes back with requestCode. */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openMoreApps(Activity activity) {
        // Encoded so spaces and symbols in the query text survive in both URLs.
        String query = Uri.encode(activity.getString(R.string.more_apps_query));
        openStore(activity, "market://search?q=" + query, "https://play.google.com/store/search?q=" + query);
    }

    public static void openRateApp(Activity activity) {
        String id = activity.getPackageName();
        openStore(activity, "market://details?id=" + id, "https://play.google.com/store/apps/details?id=" + id);
    }

    private static void openStore(Activity activity, String marketUrl, String webUrl) {
        try {
            // The market scheme needs a store app; without one ActivityNotFoundException sends the
            // user to the web URL, and if that also has no handler the exception propagates.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /** The app's folder on external storage, created if missing. */
    public static String getStoragePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), appContext.getString(R.string.app_name));
        // mkdirs returns false both on failure and when the folder already exists, so its result
        // is ignored and the path returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder the export service writes into and the saved list reads. */
    public static String getSavedVideoPath() {
        // Gives <external storage>/<app name>/Saved, creating both levels if missing on every
        // call.
        File dir = new File(getStoragePath(), "Saved");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static long getNotificationDelay() {
        // The value is in minutes, 24 * 60 = 1440, one day, so the scheduler must pair it with
        // TimeUnit.MINUTES.
        return NOTIFICATION_DELAY_MINUTES;
    }

    /** Shares a video file through the app's FileProvider. */
    public static void handleVideoFile(Activity activity, File file) {
        // The authority must match the manifest's provider and the file must lie under one of its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "com.cyvelia.videosubtitle.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content uri without a storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void refreshMediaStore(Context context, String path) {
        // Asks the media scanner to index the path so gallery apps list the new or changed file;
        // no mime type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void showKeyboard(Activity activity, View view) {
        // Focus comes first, since the keyboard is shown only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Posts a notification that opens intent when tapped. */
    public static void showNotification(Context context, String channelId, int id, String title, String message, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O; creating one whose id already exists does not
            // duplicate it.
            nm.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id doubles as request code; FLAG_UPDATE_CURRENT makes a PendingIntent
        // with the same code carry this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting under an id already shown replaces that notification.
        nm.notify(id, builder.build());
    }
}
