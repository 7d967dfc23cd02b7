package shared.base.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Time formatting, saved ad data, promo items and picked-file paths.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /** Milliseconds as "mm:ss", e.g. 75000 gives "01:15". */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds as ffmpeg seconds, e.g. 1500 gives "1.500". */
    public static String formatTime(int millis) {
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }

    /** The ad JSON last fetched by BaseActivity.requestAds, or "". */
    public static String getSavedAdData(Context context) {
        return AppPref.getInstance(context).getValue("AD_DATA_JSON", "");
    }

    /**
     * A file path for a picked uri: its own path for file uris, the media _data column when the
     * provider has one, else a copy of the stream in the cache folder. Null when unreadable.
     */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // no _data column: fall back to copying the stream
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Shows a promo's logo and name. */
    public static void loadAdItem(ImageView imageView, String logoUrl, String name, TextView textView, Context context) {
        Glide.with(context).load(logoUrl).into(imageView);
        textView.setText(name);
    }
}
