/*
 * A VideoView that reports playback changes to one listener. start and pause call the platform
 * method first and notify after, so the listener sees the view already in its new state; only
 * these two calls notify, not completion or errors.
 */
package com.cyvelia.videosubtitle.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses.
 */
public class VideoPlayView extends VideoView {

    private VideoPlayStateListener listener;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnPlayPauseListner(VideoPlayStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) listener.onVideoPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) listener.onVideoPause();
    }

    public interface VideoPlayStateListener {
        void onVideoPause();

        void onVideoPlay();
    }
}
