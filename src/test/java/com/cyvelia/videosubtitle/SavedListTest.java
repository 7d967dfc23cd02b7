/*
 * Robolectric tests drive the saved-video list over real mp4 files written into the app's
 * saved-video folder. saved builds each file, sets its modified time and registers a duration for
 * its path, so the row order and the duration text follow from those two numbers. open launches
 * the screen into the shared field screen, and waitRows then polls the main looper until the rows
 * appear. open must run before waitRows or message, because both read screen.
 */
package com.cyvelia.videosubtitle;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvelia.videosubtitle.activities.MainActivity;
import com.cyvelia.videosubtitle.activities.VideoSavedListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import shared.base.app.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The saved list. */
@RunWith(RobolectricTestRunner.class)
public class SavedListTest {

    /**
     * Set by each open call; a test that opens twice replaces it, so later lookups hit the newest
     * screen.
     */
    private VideoSavedListActivity screen;

    /** FileProvider keeps the roots it resolved in a static cache; each test has other storage folders. */
    @Before
    @After
    public void clearFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** A real video in the saved folder: its modified time and the length the player reads. */
    private static File saved(String name, long modified, int millis) throws Exception {
        File f = new File(AppUtils.getSavedVideoPath(), name);
        // Each video is first written as v.mp4 in the saved folder and then renamed, so one saved
        // call must finish before the next starts.
        TestSupport.makeVideo(f.getParentFile(), "v.mp4", 1).renameTo(f);
        // The list orders by this time, newest first: a file at 2000 comes before one at 1000.
        f.setLastModified(modified);
        // The player shadow reports millis as the length for exactly this path. The listing test
        // expects a 0 ms file to be left out of the rows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return f;
    }

    /** Opens the list and waits for its rows; returns the first. */
    private View open(Intent intent, int rows) throws Exception {
        // setup runs the activity through create, start and resume before get returns it.
        screen = TestSupport.launch(VideoSavedListActivity.class, intent).get();
        return waitRows(rows);
    }

    private View waitRows(int rows) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.rvVideoList);
        // Both checks are needed: a message starting with "Fetch" means loading is still running,
        // even when the count already matches (0 rows on an empty folder). It waits at most 20 s.
        assertTrue(TestSupport.waitFor(() -> rv.getChildCount() == rows && !message().startsWith("Fetch"), 20000));
        // Gives null when rows is 0.
        return rv.getChildAt(0);
    }

    private String message() {
        return ((TextView) screen.findViewById(R.id.tvEmptyMessage)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsPlayShareSelectAndDelete() throws Exception {
        // old has the earlier time, so recent (2000) becomes row 0.
        File old = saved("old.mp4", 1000, 3000);
        File recent = saved("new.mp4", 2000, 2000);
        View first = open(new Intent().putExtra("isComeFromHome", true), 2);
        // Row 0 is new.mp4; a click starts a view intent for it.
        first.performClick();
        Intent view = TestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is reached through the FileProvider authority, with the space in the folder
        // name encoded as %20.
        assertEquals(Uri.parse("content://com.cyvelia.videosubtitle.provider/external_files/Video%20Subtitles/Saved/new.mp4"), view.getData());
        assertEquals("video/*", view.getType());
        ((RecyclerView) screen.findViewById(R.id.rvVideoList)).getChildAt(1).findViewById(R.id.iv_share).performClick();
        Intent send = TestSupport.nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("old.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // A long click enters selection mode, which shows the delete icon.
        first.performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivDelete).getVisibility());
        screen.findViewById(R.id.cbSelectAll).performClick();
        // Runs posted work so ButterKnife's click debounce turns back on before the delete click.
        TestSupport.idle(0);
        screen.findViewById(R.id.ivDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting is done by the time the dialog click returns, so both files are already gone.
        assertFalse(old.exists() || recent.exists());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        // Lets the list refresh to its empty view.
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
    }

    @Test
    public void listsReadableMp4sNewestFirstAndReloadsOnComplete() throws Exception {
        // The folder is empty at launch, so the empty message shows with zero rows.
        open(new Intent(), 0);
        assertEquals("No saved videos found", message());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
        saved("b.mp4", 3000, 1000);
        saved("A.MP4", 2000, 61000);
        saved("c.mp4", 1000, 3000);
        saved("d.mp4", 4000, 0);
        saved("notes.txt", 5000, 1000);
        // An empty file with an mp4 name and no registered length.
        new File(AppUtils.getSavedVideoPath(), "broken.mp4").createNewFile();
        // This broadcast makes the open screen reload the folder.
        TestSupport.app().sendBroadcast(new Intent("com.cyvelia.videosubtitle.complete"));
        // Only b, A and c are expected. d has 0 ms, notes.txt is not an mp4, and broken.mp4 is
        // empty.
        waitRows(3);
        String rows = "";
        for (int i = 0; i < 3; i++) {
            View row = ((RecyclerView) screen.findViewById(R.id.rvVideoList)).getChildAt(i);
            rows += text(row, R.id.tvVideoName) + " " + text(row, R.id.tvDuration) + ", ";
            // A width above zero means the name view was laid out.
            assertTrue(row.findViewById(R.id.tvVideoName).getWidth() > 0);
        }
        // Newest first: b at 3000, A at 2000, c at 1000. Lengths show as mm:ss, so 61000 ms
        // becomes 01:01. The upper-case .MP4 still counts.
        assertEquals("b.mp4 00:01, A.MP4 01:01, c.mp4 00:03, ", rows);
        for (File f : new File(AppUtils.getSavedVideoPath()).listFiles()) {
            f.delete();
        }
        TestSupport.app().sendBroadcast(new Intent("com.cyvelia.videosubtitle.complete"));
        // After a reload of the emptied folder, the list view is hidden rather than left with
        // stale rows.
        assertTrue(TestSupport.waitFor(() -> screen.findViewById(R.id.rvVideoList).getVisibility() == View.GONE, 20000)); // the old rows go
    }

    @Test
    public void backClearsTheSelectionElseLeavesAsLaunched() throws Exception {
        saved("a.mp4", 1000, 1000);
        open(new Intent(), 1).performLongClick();
        // With a selection active, back only clears it and keeps the screen open.
        screen.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ivDelete).getVisibility());
        assertFalse(screen.isFinishing());
        TestSupport.idle(0);
        // With nothing selected, back starts MainActivity with saved=true and a cleared task, then
        // finishes.
        screen.findViewById(R.id.ivBack).performClick();
        Intent main = TestSupport.nextStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("saved", false) && (main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        // Opened with isAdload, back just finishes. The next line checks that this new screen
        // started nothing.
        open(new Intent().putExtra("isAdload", true), 1);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(null, TestSupport.nextStarted(screen));
    }

    @Test
    public void failedDeleteSaysSo() throws Exception {
        File stuck = new File(AppUtils.getSavedVideoPath(), "stuck.mp4");
        new File(stuck, "x").mkdirs(); // a non-empty folder: File.delete fails
        // Registering a length lets the folder appear as a row, so it can be selected and deleted.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stuck.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open(new Intent(), 1).performLongClick();
        screen.findViewById(R.id.ivDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Some videos could not be deleted", ShadowToast.getTextOfLatestToast());
    }
}
