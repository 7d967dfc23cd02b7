/*
 * Runs the export path end to end on a three-second generated video. With no subtitles, the edit
 * screen refuses to finish. Given two subtitles and a prepared 160x120 player, it renders each
 * subtitle as a PNG and starts VideoMagreActivity. That screen stores one job in the drawing_db
 * Room database and starts ForegroundService, which the test creates itself after the screen is
 * stopped. The success notification and the merge screen's next activity mark the end, and
 * VideoSavedListActivity must then list the output by the name from the progress text with a 00:03
 * duration. A second test checks the warning toast when the merge screen is opened again.
 */
package com.cyvelia.videosubtitle;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.room.Room;

import com.cyvelia.videosubtitle.activities.BaseActivity;
import com.cyvelia.videosubtitle.activities.EditSubtitleActivity;
import com.cyvelia.videosubtitle.activities.VideoMagreActivity;
import com.cyvelia.videosubtitle.activities.VideoSavedListActivity;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDatabase;
import com.cyvelia.videosubtitle.notification.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import shared.base.app.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit's done renders PNGs, the merge screen queues the job, the service burns it in, the saved list opens. */
@RunWith(RobolectricTestRunner.class)
public class ExportMergeTest {

    /** Waits for the merge screen to start ForegroundService, skipping other services. */
    private static boolean serviceStarted() throws InterruptedException {
        // This polls for up to 5000 ms. Each poll pops one started-service intent, so intents for
        // other services are dropped until ForegroundService's appears.
        return TestSupport.waitFor(() -> {
            Intent i = shadowOf(TestSupport.app()).getNextStartedService();
            return i != null && i.getComponent().getClassName().equals(ForegroundService.class.getName());
        }, 5000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneExportsAndMergesIntoTheSavedList() throws Exception {
        String src = TestSupport.makeVideo(TestSupport.app().getCacheDir(), "in.mp4", 3).getPath();
        // The 3000 ms duration is registered with both Robolectric media shadows, since neither
        // reads the real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Clears BaseActivity's static activity stack so activities left over from earlier tests
        // are not on it.
        BaseActivity.activityStack.clear();
        ActivityController<EditSubtitleActivity> editScreen = TestSupport.launch(EditSubtitleActivity.class, new Intent().putExtra("path", src));
        EditSubtitleActivity edit = editScreen.get();
        // Takes the AddSubTitles intent the edit screen sends on launch; the subtitle list is
        // returned against this intent below.
        Intent add = TestSupport.nextStarted(edit);
        edit.findViewById(R.id.ivDone).performClick();
        TestSupport.idle(100);
        // With no subtitles yet, done only shows this toast.
        assertEquals("Please Add at least one subtitle", ShadowToast.getTextOfLatestToast());

        ArrayList<TimeAndImageView> list = new ArrayList<>();
        list.add(new TimeAndImageView("Hello", 500, 2000));
        list.add(new TimeAndImageView("Inside", 1000, 1500)); // within Hello: it may not start after it ends
        // The two subtitles arrive as the successful result of the AddSubTitles intent.
        shadowOf(edit).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("list", list));
        // Every MediaPlayer created from here on reports a 160x120 video, which reaches the merge
        // intent as viewWidth and viewHeight.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 160);
            ReflectionHelpers.setField(shadow, "videoHeight", 120);
        });
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(src);
        player.prepare();
        // The video view's prepared listener is called by hand with the sized player, because
        // Robolectric does not prepare the VideoView itself.
        shadowOf((android.widget.VideoView) edit.findViewById(R.id.videoplayer)).getOnPreparedListener().onPrepared(player);
        TestSupport.idle(0);
        edit.findViewById(R.id.ivDone).performClick();
        TestSupport.idle(100);

        Intent merge = TestSupport.nextStarted(edit);
        assertEquals(VideoMagreActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals("160x120", merge.getIntExtra("viewWidth", 0) + "x" + merge.getIntExtra("viewHeight", 0));
        TimeAndImageView inside = ((ArrayList<TimeAndImageView>) merge.getSerializableExtra("list")).get(1);
        // The nested subtitle is sent as 1500-1500: its start is raised to its own end of 1500 ms,
        // leaving a zero-length span.
        assertEquals("1500-1500", inside.getStartTime() + "-" + inside.getEndTime());
        TimeAndImageView sent = ((ArrayList<TimeAndImageView>) merge.getSerializableExtra("list")).get(0);
        BitmapFactory.Options png = new BitmapFactory.Options();
        png.inJustDecodeBounds = true;
        // Only the bounds are decoded, which is enough to read the type and size: the rendered PNG
        // matches the 160x120 video.
        BitmapFactory.decodeStream(new java.io.FileInputStream(sent.getImagePath()), null, png);
        assertEquals("image/png 160x120", png.outMimeType + " " + png.outWidth + "x" + png.outHeight);

        // The edit screen is paused before the merge screen launches, as when one activity covers
        // another.
        editScreen.pause();
        ActivityController<VideoMagreActivity> magreScreen = TestSupport.launch(VideoMagreActivity.class, merge);
        VideoMagreActivity magre = magreScreen.get();
        assertTrue(serviceStarted());
        // A separate Room instance on the same database name, with main-thread queries allowed,
        // finds the one queued job row.
        assertEquals(1, Room.databaseBuilder(TestSupport.app(), VideoDatabase.class, "drawing_db").allowMainThreadQueries().build()
                .daoAccess().fetchAllData().size());

        magreScreen.pause().stop(); // Home: the user leaves the app while it merges
        // The service is created directly because Robolectric only records startService intents
        // and never runs the service.
        Robolectric.buildService(ForegroundService.class).create();
        // Waits up to 20 s for the stopped merge screen to start its next activity once the merge
        // ends.
        assertTrue(TestSupport.waitFor(() -> shadowOf(magre).peekNextStartedActivity() != null, 20000));
        assertTrue(shadowOf(TestSupport.app().getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> "Video created successfully".equals(n.extras.getString("android.text"))));
        TestSupport.idle(0);
        String progress = ((TextView) magre.findViewById(R.id.tvProgress)).getText().toString();
        // The progress text names the output file as Video_ followed by groups of 8, 6 and 3
        // digits, then a newline and the percentage.
        assertTrue(progress, progress.matches("Video_\\d{8}_\\d{6}_\\d{3}\\.mp4\n Processing \\d+%"));
        Intent saved = TestSupport.nextStarted(magre);
        assertEquals(VideoSavedListActivity.class.getName(), saved.getComponent().getClassName());
        // The output file is the text before the newline, inside the saved-video folder.
        File out = new File(AppUtils.getSavedVideoPath(), progress.substring(0, progress.indexOf('\n')));
        // The player shadow needs this duration for the saved list's duration column to read
        // 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoSavedListActivity listScreen = TestSupport.launch(VideoSavedListActivity.class, saved).get();
        // The list fills in asynchronously, so the test waits until a row's duration view exists.
        assertTrue(TestSupport.waitFor(() -> listScreen.findViewById(R.id.tvDuration) != null, 20000));
        assertEquals(out.getName(), ((TextView) listScreen.findViewById(R.id.tvVideoName)).getText().toString());
        assertEquals("00:03", ((TextView) listScreen.findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void mergeScreenWarnsWhenAJobIsPending() throws Exception {
        // The first launch, with an empty intent, starts the service and shows no toast.
        TestSupport.launch(VideoMagreActivity.class, new Intent());
        assertTrue(serviceStarted());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        TestSupport.launch(VideoMagreActivity.class, new Intent());
        // The second launch finds work already pending and warns instead.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("One video is under process"));
    }
}
