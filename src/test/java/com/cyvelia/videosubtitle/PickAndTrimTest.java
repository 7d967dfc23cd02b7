/*
 * Drives picking and trimming on mp4s made by ffmpeg. The main screen's gallery and camera buttons
 * must each open TrimingActvity with the video's path and an isComeFromCapture flag; a camera
 * result with no file written gives the corrupt-video toast instead. In the trimmer, drags on the
 * range bar and seek bar set the start, end and player position, and playback past the selection's
 * end pauses and returns to the start. Next hands EditSubtitleActivity a trimmed copy, or the
 * original for a captured video; a failed copy or a four-second video gets a toast instead.
 * openTrimmer registers a red frame and a duration with the metadata shadow and calls the player's
 * prepared listener by hand, which every trimmer test relies on.
 */
package com.cyvelia.videosubtitle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvelia.videosubtitle.activities.EditSubtitleActivity;
import com.cyvelia.videosubtitle.activities.MainActivity;
import com.cyvelia.videosubtitle.activities.TrimingActvity;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.customVideoViews.TrimListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;


import shared.base.app.utils.AppUtils;
import shared.base.app.utils.VideoTrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking or capturing a video and trimming it, on real mp4s made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class PickAndTrimTest {

    private final File dir = new File(TestSupport.app().getCacheDir(), "in");

    @Test
    public void galleryPickAndCameraCaptureOpenTheTrimmer() throws Exception {
        TestSupport.initWorkManager();
        TestSupport.grantStorage();
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent()).get();
        File video = TestSupport.makeVideo(dir, "pick.mp4", 6);
        Uri uri = Uri.parse("content://media/external/video/media/7");
        // The picked item is a content Uri whose stream the content resolver shadow serves from
        // the generated file.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(video));
        main.findViewById(R.id.ivVideoGallery).performClick();
        Intent pick = TestSupport.nextStarted(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent trim = TestSupport.nextStarted(main);
        assertEquals(TrimingActvity.class.getName(), trim.getComponent().getClassName());
        // Equal lengths show that the trimmer received a full copy of the picked stream at a file
        // path.
        assertEquals(video.length(), new File(trim.getStringExtra("videoFilePath")).length());
        assertFalse(trim.getBooleanExtra("isComeFromCapture", true));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A fake camera activity is registered so that ACTION_VIDEO_CAPTURE resolves to something.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // Captures are written to the hidden temp folder under the storage path, in the file named
        // by the capture intent's output Uri.
        File temp = new File(AppUtils.getStoragePath(), "." + main.getString(R.string.temp_folder));
        // The first round writes a file before returning OK; the second returns OK with nothing
        // written.
        for (boolean recorded : new boolean[]{true, false}) {
            TestSupport.idle(0);
            main.findViewById(R.id.ivVideoCamera).performClick();
            Intent capture = TestSupport.nextStarted(main);
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            File out = new File(temp, ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
            if (recorded) {
                Files.copy(video.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
            trim = TestSupport.nextStarted(main);
            if (recorded) {
                assertEquals(out.getPath(), trim.getStringExtra("videoFilePath"));
                assertTrue(trim.getBooleanExtra("isComeFromCapture", false));
            } else {
                // With no file written, no trimmer opens.
                assertNull(trim);
                assertEquals(main.getString(R.string.video_currpt), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void editedRangeIsTrimmedAndPlayedWithin() throws Exception {
        TrimingActvity trim = openTrimmer(TestSupport.makeVideo(dir, "ten.mp4", 10), 10, false);
        View tiles = trim.findViewById(R.id.timeLineView);
        Bitmap drawn = Bitmap.createBitmap(tiles.getWidth(), tiles.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(TestSupport.waitFor(() -> { // the frames load on their own thread
            tiles.draw(new Canvas(drawn));
            // Red at (2,2) means the timeline tiles show the frame registered for 0 s.
            return drawn.getPixel(2, 2) == Color.RED;
        }, 5000));
        assertEquals("00:10", text(trim, R.id.txtEndTime));

        CustomRangeSeekBar bar = trim.findViewById(R.id.timeLineBar);
        // Two pixels right of the end thumb's position, so the touch lands on that thumb.
        float end = bar.getThumbs().get(1).getPos() + 2;
        touch(bar, MotionEvent.ACTION_DOWN, end);
        touch(bar, MotionEvent.ACTION_MOVE, end - 1);
        assertEquals(100, bar.getThumbs().get(1).getVal(), 0.5); // a slight drag keeps the end where it was
        touch(bar, MotionEvent.ACTION_MOVE, end + bar.getWidth() * 0.2f); // past the right edge
        touch(bar, MotionEvent.ACTION_UP, end + bar.getWidth() * 0.2f);
        // The end thumb stops at the right edge and does not move the start.
        assertEquals("00:00", text(trim, R.id.tvStartTime));
        // x = 6 grabs the start thumb at the left edge.
        touch(bar, MotionEvent.ACTION_DOWN, 6);
        touch(bar, MotionEvent.ACTION_MOVE, -bar.getWidth() * 0.2f); // past the left edge
        // Dragging the start past the left edge leaves the end at 00:10.
        assertEquals("00:10", text(trim, R.id.txtEndTime));
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.33f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.33f);
        // Releasing at 33% of the width gives 00:03 of 10 s, and the player below sits at exactly
        // 3000 ms.
        assertEquals("00:03", text(trim, R.id.tvStartTime));
        assertEquals("00:10", text(trim, R.id.txtEndTime));
        VideoView video = trim.findViewById(R.id.videoView);
        assertEquals(3000, video.getCurrentPosition());

        trim.findViewById(R.id.ivPlay).performClick();
        assertTrue(video.isPlaying());
        video.seekTo(10400); // the player runs past the selection's end
        TestSupport.idle(300);
        assertFalse(video.isPlaying());
        // Passing the end pauses playback and puts the player back at the selection start, 3000
        // ms.
        assertEquals(3000, video.getCurrentPosition());
        assertEquals(View.VISIBLE, trim.findViewById(R.id.ivPlay).getVisibility());
        TestSupport.idle(0);
        trim.findViewById(R.id.ivPlay).performClick();
        assertTrue(video.isPlaying());
        TestSupport.idle(0);
        video.performClick(); // a tap on the video pauses it
        assertFalse(video.isPlaying());

        SeekBar seek = trim.findViewById(R.id.seekBarVideo);
        touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f);
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f);
        assertTrue(seek.getProgress() > 0);
        // Seek bar progress is counted from the selection start, so the position is 3000 plus the
        // progress and stays before the 10000 ms end.
        assertEquals(3000 + seek.getProgress(), video.getCurrentPosition());
        assertTrue(video.getCurrentPosition() < 10000);
        TestSupport.idle(0);
        trim.findViewById(R.id.ivPlay).performClick(); // playing on from there still stops at the end
        video.seekTo(10400);
        TestSupport.idle(300);
        assertFalse(video.isPlaying());

        TestSupport.idle(0);
        trim.findViewById(R.id.tvNext).performClick();
        // The edit screen can start late, after the trim, so the test waits for it.
        Intent edit = awaitStarted(trim);
        assertEquals(EditSubtitleActivity.class.getName(), edit.getComponent().getClassName());
        // The 3 s to 10 s selection gives a 7 s file, within 0.15 s.
        assertEquals(7.0, duration(new File(edit.getStringExtra("path"))), 0.15);
    }

    @Test
    public void nextWithTheWholeVideo() throws Exception {
        File video = TestSupport.makeVideo(dir, "six.mp4", 6);
        TrimingActvity trim = openTrimmer(video, 6, false);
        // The seek bar's maximum is the duration in milliseconds.
        assertEquals(6000, ((SeekBar) trim.findViewById(R.id.seekBarVideo)).getMax());
        tap(trim, trim.findViewById(R.id.tvNext)); // where the user sees Next, with no banner served
        File copy = new File(awaitStarted(trim).getStringExtra("path"));
        // An untrimmed video that was not captured is copied into .Temp under the storage path and
        // keeps its name.
        assertEquals(new File(AppUtils.getStoragePath(), ".Temp/six.mp4"), copy);
        assertEquals(video.length(), copy.length());

        // A captured video is passed on at its own path, with no copy.
        trim = openTrimmer(video, 6, true);
        trim.findViewById(R.id.tvNext).performClick();
        assertEquals(video.getPath(), TestSupport.nextStarted(trim).getStringExtra("path"));

        trim = openTrimmer(TestSupport.makeVideo(dir, "lost.mp4", 6), 6, false);
        new File(dir, "lost.mp4").delete(); // the copy fails
        trim.findViewById(R.id.tvNext).performClick();
        // The failure toast can arrive late, so the test polls for up to 20 s.
        assertTrue(TestSupport.waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull(TestSupport.nextStarted(trim));

        trim = openTrimmer(TestSupport.makeVideo(dir, "four.mp4", 4), 4, false);
        trim.findViewById(R.id.tvNext).performClick();
        // A four-second video gets the invalid-length toast and no edit screen.
        assertEquals(trim.getString(R.string.video_length_invalid_msg), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(trim));
    }

    @Test
    public void trimWidensToKeyFrames() throws Exception {
        File out = new File(dir, "cut.mp4");
        // A one-element array lets the anonymous listener hand the result Uri back to the test.
        Uri[] done = new Uri[1];
        VideoTrimmer.trim(TestSupport.makeVideo(dir, "src.mp4", 10), out.getPath(), 3000, 7300, new TrimListener() {
            public void onTrimStart() {
            }

            public void onTrimComplete(Uri uri) {
                done[0] = uri;
            }
        });
        TestSupport.idle(0);
        assertEquals(Uri.fromFile(out), done[0]);
        assertEquals(5.0, duration(out), 0.15); // 3 s is a key frame; 7.3 s widens to the next, 8 s
    }

    /** Opens the trimmer on a video whose frame at 0 s is red, and lets its player prepare. */
    private TrimingActvity openTrimmer(File video, int seconds, boolean captured) {
        // The metadata shadow cannot read the file, so its duration in ms and a red frame at 0 s
        // are registered.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        Intent intent = new Intent().putExtra("videoFilePath", video.getPath()).putExtra("isComeFromCapture", captured);
        TrimingActvity trim = TestSupport.launch(TrimingActvity.class, intent).get();
        TestSupport.idle(100);
        VideoView player = trim.findViewById(R.id.videoView);
        assertEquals(video.getPath(), shadowOf(player).getVideoURIString());
        // The VideoView shadow neither reads the duration nor prepares, so the duration is set and
        // the prepared listener is called with a null player.
        shadowOf(player).setDuration(seconds * 1000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        return trim;
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // The wait's result is ignored; if nothing starts within 20 s, the intent returned may be
        // null.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        return TestSupport.nextStarted(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap at the middle of the view, dispatched to the window, so it lands on whatever is drawn there. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void touch(View view, int action, float x) {
        // The event goes straight to the view, in its own coordinates, at half its height.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static double duration(File file) throws Exception {
        // ffprobe prints only the container duration in seconds.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // A non-zero exit fails the test before the output is parsed.
        assertEquals(0, p.waitFor());
        return Double.parseDouble(out);
    }
}
