/*
 * Tests ForegroundService directly against real ffmpeg runs. Jobs are written to the drawing_db
 * Room table as Gson-serialised DbModel rows. The service is created, and the test waits until it
 * stops itself and then reads the ffmpeg argument lists logged under the tag command. ffprobe
 * output and decoded pixels of the result show which overlay is visible at which second. The test
 * also checks that source videos and queue rows are removed and checks the broadcasts and
 * notifications. A missing or failing source must not stop later jobs. With notifications
 * disabled, the service opens AlertDialogActivity, whose okay and cancel buttons are checked. The
 * ffmpeg and ffprobe tools must be on the path.
 */
package com.cyvelia.videosubtitle;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.room.Room;

import com.cyvelia.videosubtitle.activities.AlertDialogActivity;
import com.cyvelia.videosubtitle.activities.BaseActivity;
import com.cyvelia.videosubtitle.activities.VideoSavedListActivity;
import com.cyvelia.videosubtitle.datalayers.model.DbModel;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoData;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDatabase;
import com.cyvelia.videosubtitle.notification.service.ForegroundService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import shared.base.app.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ForegroundService's ffmpeg commands, queue, broadcasts and notifications; AlertDialogActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    private final File dir = TestSupport.app().getCacheDir();
    private final NotificationManager nm = TestSupport.app().getSystemService(NotificationManager.class);
    /**
     * Uses the database name the app queues jobs in, with main-thread queries allowed so the test
     * can insert and read rows directly.
     */
    private final VideoDatabase db = Room.databaseBuilder(TestSupport.app(), VideoDatabase.class, "drawing_db").allowMainThreadQueries().build();

    private static String run(String... args) throws Exception {
        // Standard error is discarded so ffmpeg's log cannot fill the pipe; only standard output
        // is read.
        Process p = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = p.getInputStream().readAllBytes();
        p.waitFor();
        // ISO-8859-1 maps each byte to one char, so raw pixel bytes keep their values 0 to 255.
        return new String(out, "ISO-8859-1");
    }

    private String video(String name) throws Exception {
        String path = TestSupport.makeVideo(dir, name, 3).getPath();
        // The metadata shadow cannot read the real file, so its 3000 ms duration is registered by
        // hand.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        return path;
    }

    /** An opaque 40x30 PNG of one colour. */
    private String png(String color) throws Exception {
        String path = new File(dir, color + ".png").getPath();
        // The lavfi colour source writes a single 40x30 frame; -y overwrites an earlier file of
        // the same colour.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=" + color + ":s=40x30", "-frames:v", "1", path);
        return path;
    }

    private static TimeAndImageView item(String image, int start, int end) {
        TimeAndImageView item = new TimeAndImageView("t", start, end);
        item.setImagePath(image);
        return item;
    }

    /** Queues a job as the merge screen does. */
    private void queue(String src, TimeAndImageView... items) {
        // The source path is stored twice: as the row's path and inside the JSON DbModel next to
        // the subtitle items.
        DbModel model = new DbModel();
        model.setLstAllData(new ArrayList<>(Arrays.asList(items)));
        model.setVideoFilePath(src);
        VideoData row = new VideoData();
        row.setPath(src);
        row.setData(new Gson().toJson(model));
        db.daoAccess().insertOnlySingleData(row);
    }

    /** Runs the service until it stops itself, doing meanwhile while its first job runs; returns the commands it ran. */
    private List<ShadowLog.LogItem> runService(Runnable meanwhile) throws Exception {
        // The static activity stack is cleared so no activity from an earlier test is open while
        // the service runs.
        BaseActivity.activityStack.clear();
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();
        meanwhile.run();
        // Robolectric records stopSelf; up to 30 s is allowed for ffmpeg to run every queued job.
        assertTrue(TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf(), 30000));
        return ShadowLog.getLogsForTag("command");
    }

    private static void assertCommand(String expectedStart, String logged) {
        // Pattern.quote makes the expected arguments literal. Only the output name varies: Video_,
        // then 8, 6 and 3 digits, then .mp4 in the saved-video folder.
        assertTrue(logged, logged.matches(Pattern.quote(":[ffmpeg, -i, " + expectedStart + AppUtils.getSavedVideoPath() + "/Video_") + "\\d{8}_\\d{6}_\\d{3}\\.mp4]"));
    }

    /** Which of R, G, B are bright (1) at pixel (4,4) at each second. */
    private static String pixels(String video, String... seconds) throws Exception {
        StringBuilder rgb = new StringBuilder();
        for (String t : seconds) {
            // Seeks to t, crops the 2x2 block at (4,4) and writes it as raw RGB24; the first three
            // bytes are the top-left pixel's R, G and B.
            for (char c : run("ffmpeg", "-ss", t, "-i", video, "-vframes", "1", "-vf", "crop=2:2:4:4", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").substring(0, 3).toCharArray()) {
                // A channel above 128 counts as bright, so each second adds three digits; a red
                // pixel gives 100.
                rgb.append(c > 128 ? 1 : 0);
            }
        }
        return rgb.toString();
    }

    @Test
    public void runsQueuedJobsWithTheirOverlays() throws Exception {
        String a = video("a.mp4"), b = video("b.mp4"), red = png("red"), green = png("lime"), blue = png("blue");
        // Video a shows red from 0 to 1 s and green from 1 to 2 s.
        queue(a, item(red, 0, 1000), item(green, 1000, 2000));
        // b is queued while a merges, as a second merge screen does
        List<ShadowLog.LogItem> commands = runService(() -> queue(b, item(red, 0, 800), item(green, 1000, 1800), item(blue, 2000, 3000)));

        // There is one logged command per job, a first and then b.
        assertEquals(2, commands.size());
        // The PNGs become inputs 1 to n and are chained as [v1], [v2] and so on. Each overlay is
        // enabled between start/1000 and end/1000 with three decimals, so 800 ms becomes 0.800.
        // The last label is mapped together with the optional audio 0:a?.
        assertCommand(a + ", -i, " + red + ", -i, " + green + ", -filter_complex, [0][1]overlay=0:0:enable='between(t,0.000,1.000)'[v1];"
                + "[v1][2]overlay=0:0:enable='between(t,1.000,2.000)'[v2], -map, [v2], -map, 0:a?, -preset, ultrafast, -g, 25, ", commands.get(0).msg);
        assertCommand(b + ", -i, " + red + ", -i, " + green + ", -i, " + blue + ", -filter_complex, [0][1]overlay=0:0:enable='between(t,0.000,0.800)'[v1];"
                + "[v1][2]overlay=0:0:enable='between(t,1.000,1.800)'[v2];[v2][3]overlay=0:0:enable='between(t,2.000,3.000)'[v3], "
                + "-map, [v3], -map, 0:a?, -preset, ultrafast, -g, 25, ", commands.get(1).msg);

        // Keeps only the last argument, which is b's output path.
        String out = commands.get(1).msg.replaceAll(".*, (/.*)]", "$1");
        // ffprobe lists only a video stream and the full 3.000000 s.
        assertEquals("video\n3.000000\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration", "-of", "csv=p=0", out));
        // Traced for b: at 0.4 s red gives 100; at 0.9 s red has ended at 0.8 and green starts at
        // 1.0, so 000; at 1.4 s green gives 010; at 2.5 s blue gives 001.
        assertEquals("100000010001", pixels(out, "0.4", "0.9", "1.4", "2.5"));

        // Each source video is deleted once its job is done, and every queue row is gone.
        assertFalse(new File(a).exists() || new File(b).exists());
        assertEquals(0, db.daoAccess().fetchAllData().size());
        List<Intent> sent = shadowOf(TestSupport.app()).getBroadcastIntents();
        // There is one complete broadcast per job and at least one progress broadcast without
        // extras, and the last broadcast carries isNavigate set to true.
        assertEquals(2, sent.stream().filter(i -> i.getAction().endsWith("complete")).count());
        assertTrue(sent.stream().anyMatch(i -> i.getAction().endsWith("progress") && i.getExtras() == null));
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isNavigate", false));
        // No notification with id 1 remains; the first notification left is the success message.
        assertEquals(null, shadowOf(nm).getNotification(1));
        assertEquals("Video created successfully", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void failedAndMissingJobsAreDroppedAndTheQueueGoesOn() throws Exception {
        String src = new File(dir, "pcm.mp4").getPath();
        // Makes a 2 s 160x120 test pattern with a sine tone stored as PCM in a mov container,
        // named .mp4.
        run("ffmpeg", "-f", "lavfi", "-i", "testsrc=d=2:s=160x120", "-f", "lavfi", "-i", "sine=d=2", "-c:a", "pcm_s16le", "-f", "mov", src);
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // This job's source file does not exist.
        queue(new File(dir, "gone.mp4").getPath(), item(png("red"), 0, 1000));
        queue(src, item(png("red"), 0, 1000)); // ffmpeg fails: the PCM audio cannot be copied into mp4
        queue(video("d.mp4"), item(png("red"), 0, 1000));
        // Only two commands run: the missing source is skipped before ffmpeg, the PCM job fails,
        // and d succeeds.
        assertEquals(2, runService(() -> { }).size());
        // The failed ffmpeg run is the only error logged.
        assertEquals(1, ShadowLog.getLogsForTag("error").size());
        assertEquals(1, new File(AppUtils.getSavedVideoPath()).list().length); // the failed job left no partial output
        // All three rows are removed, including those of the skipped and failed jobs.
        assertEquals(0, db.daoAccess().fetchAllData().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notificationsOffOpenTheAlert() throws Exception {
        // With notifications disabled, the service starts AlertDialogActivity when it finishes.
        shadowOf(nm).setNotificationsEnabled(false);
        String src = video("c.mp4"), red = png("red");
        queue(src, item(red, 500, 1500));
        // A single overlay takes another command form: -threads 6, one [0:v][1:v] overlay enabled
        // from 0.500 to 1.500 (500 and 1500 ms), audio copied, -crf 24 and -shortest.
        assertCommand(src + ", -i, " + red + ", -threads, 6, -filter_complex, [0:v][1:v] overlay=0:0:enable='between(t,0.500,1.500)', "
                + "-preset, ultrafast, -g, 25, -c:a, copy, -crf, 24, -shortest, ", runService(() -> { }).get(0).msg);

        Intent alert = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        AlertDialogActivity okay = TestSupport.launch(AlertDialogActivity.class, alert).get();
        View window = okay.getWindow().getDecorView();
        // The dialog window is drawn into a bitmap so its background colour can be read.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        assertEquals(okay.getColor(R.color.surface), shot.getPixel(window.getWidth() / 2, 4)); // the app's dark card, under light text
        okay.findViewById(R.id.tvOkay).performClick();
        // Okay opens the saved list and finishes the dialog.
        assertEquals(VideoSavedListActivity.class.getName(), TestSupport.nextStarted(okay).getComponent().getClassName());
        assertTrue(okay.isFinishing());
        AlertDialogActivity cancel = TestSupport.launch(AlertDialogActivity.class, alert).get();
        cancel.findViewById(R.id.tvCancel).performClick();
        TestSupport.idle(0);
        // Cancel finishes the dialog and starts nothing.
        assertTrue(cancel.isFinishing() && TestSupport.nextStarted(cancel) == null);
    }
}
