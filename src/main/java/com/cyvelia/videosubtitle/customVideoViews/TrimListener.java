package com.cyvelia.videosubtitle.customVideoViews;

import android.net.Uri;

/**
 * Told when a trim starts and when its output file is written.
 */
public interface TrimListener {
    void onTrimStart();

    void onTrimComplete(Uri uri);
}
