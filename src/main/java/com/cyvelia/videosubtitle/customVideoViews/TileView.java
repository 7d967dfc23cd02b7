/*
 * Draws a row of square video frames across its width. setVideo stores the address and loads at
 * once if the view already has a width; otherwise onSizeChanged starts the load once layout gives
 * it one, and a later width change reloads. Each load runs on its own thread: it takes evenly
 * spaced frames, crops each to a centred square, scales it to the tile size and posts the list
 * back. The result is kept only if the address is still the current one, so a late result for an
 * earlier video is dropped.
 */
package com.cyvelia.videosubtitle.customVideoViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.cyvelia.videosubtitle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of frames taken evenly across a video: centre squares, as many as fill the width.
 */
public class TileView extends View {

    /**
     * Side of each square tile in pixels, which is also the height the view asks for.
     */
    private final int frameHeight;
    private Uri videoUri;
    private List<Bitmap> frames = new ArrayList<>();

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frameHeight = getResources().getDimensionPixelSize(R.dimen.frames_video_height);
    }

    /**
     * Loads the frames of the video; waits for the view's width if it is not laid out yet.
     */
    public void setVideo(Uri uri) {
        videoUri = uri;
        if (getWidth() > 0) loadFrames(getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; the height asks for exactly one row of tiles.
        int width = resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, 0);
        setMeasuredDimension(width, resolveSizeAndState(frameHeight, heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && videoUri != null) loadFrames(w);
    }

    private void loadFrames(int width) {
        final Uri uri = videoUri;
        final Context context = getContext();
        new Thread(() -> {
            List<Bitmap> list = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                // The duration metadata is in milliseconds and getFrameAtTime takes microseconds,
                // hence the factor of 1000. A missing or non-numeric value makes parseLong throw,
                // which ends the load with no frames.
                long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                // Rounds up so the last tile overhangs rather than leaving a gap: width 500 with
                // tile side 120 gives (500 + 119) / 120 = 5 tiles.
                int count = (width + frameHeight - 1) / frameHeight;
                for (int i = 0; i < count; i++) {
                    // Frame i is taken at i/count of the duration, so the first is at 0 and the
                    // last before the end; 10 s with 5 tiles gives 0, 2, 4, 6 and 8 s.
                    // OPTION_CLOSEST_SYNC takes the nearest sync frame.
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // An unreadable frame is skipped, so the tiles after it move one place left.
                    if (frame == null) continue;
                    int side = Math.min(frame.getWidth(), frame.getHeight());
                    // The offsets centre the square: a 1920×1080 frame gives side 1080, x offset
                    // 420 and y offset 0.
                    Bitmap square = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2, side, side);
                    list.add(Bitmap.createScaledBitmap(square, frameHeight, frameHeight, true));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // release can itself throw; catching it here keeps the post below from being
                // skipped.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            post(() -> {
                // Runs on the main thread, the same thread where setVideo changes videoUri, so the
                // comparison sees the latest address.
                if (uri.equals(videoUri)) {
                    frames = list;
                    invalidate();
                }
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tiles sit at multiples of the tile side from the left edge; any part past the view's
        // width is clipped.
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), i * frameHeight, 0, null);
        }
    }
}
