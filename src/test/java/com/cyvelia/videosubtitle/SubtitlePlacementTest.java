/*
 * Tests walk the subtitle flow through EditSubtitleActivity, AddSubTitlesActivity and
 * AddTextActivity, handing intents between them by hand. nextStarted takes the intent one screen
 * started, launch opens it, and receiveResult feeds a finished screen's result back. setUp
 * registers the same 9000 ms length with both the player and the metadata shadows, so every screen
 * sees a 9 s video. prepare fires the video view's prepared listener with a real prepared player.
 * enter types a title, confirms it and delivers the result, and row reads a subtitle row as
 * title|start|end. New subtitles fill 3 s slots, a third of the video.
 */
package com.cyvelia.videosubtitle;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvelia.videosubtitle.activities.AddSubTitlesActivity;
import com.cyvelia.videosubtitle.activities.AddTextActivity;
import com.cyvelia.videosubtitle.activities.EditSubtitleActivity;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing, editing and deleting timed subtitles, their slot rules, and Edit's preview of them. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlePlacementTest {

    /**
     * Rebuilt by setUp before every test.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        // A 9-second video, to match the 9000 ms registered below.
        path = TestSupport.makeVideo(new File(TestSupport.app().getCacheDir(), "in"), "place.mp4", 9).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(9000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
    }

    @Test
    public void subtitlesArePlacedEditedDeletedAndPreviewed() throws Exception {
        // Opened with a path, Edit at once starts AddSubTitles, which in turn at once starts
        // AddText.
        EditSubtitleActivity edit = TestSupport.launch(EditSubtitleActivity.class, new Intent().putExtra("path", path)).get();
        Intent toAdd = TestSupport.nextStarted(edit);
        AddSubTitlesActivity add = TestSupport.launch(AddSubTitlesActivity.class, toAdd).get();
        Intent toText = TestSupport.nextStarted(add);
        assertEquals(AddTextActivity.class.getName(), toText.getComponent().getClassName());

        AddTextActivity text = TestSupport.launch(AddTextActivity.class, toText).get();
        // Done with an empty title shows a toast and keeps AddText open.
        text.findViewById(R.id.ivDone).performClick();
        assertEquals("Please Enter title", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        enter(add, text, "Hello"); // before the player is prepared: the subtitle waits for it
        prepare(add);
        // The second prepare must not place the waiting subtitle twice; the count check below
        // proves one row.
        prepare(add); // a device's player prepares again after the screen goes off and on
        // 600 ms lets the rows lay out before they are read.
        TestSupport.idle(600);
        assertEquals(1, add.<ViewGroup>findViewById(R.id.llSubtitle).getChildCount());
        // The first subtitle takes the first slot, 0–3 s.
        assertEquals("Hello|00:00|00:03", row(add, 0));
        CustomRangeSeekBar bar = add.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(0).findViewById(R.id.timeLineBar);
        // The end thumb sits at 3000 of 9000 ms, that is 33.33 percent.
        assertEquals(100 / 3f, bar.getThumbs().get(1).getVal(), 0.01);

        add.findViewById(R.id.tvAddSubtitle).performClick();
        enter(add, TestSupport.launch(AddTextActivity.class, TestSupport.nextStarted(add)).get(), "World");
        // The next subtitle follows at 3–6 s.
        assertEquals("World|00:03|00:06", row(add, 1));

        // Tapping a title reopens AddText filled with that title. Saving changes the text and
        // keeps the times.
        add.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(0).findViewById(R.id.tvTitle).performClick();
        text = TestSupport.launch(AddTextActivity.class, TestSupport.nextStarted(add)).get();
        assertEquals("Hello", ((EditText) text.findViewById(R.id.edtTitle)).getText().toString());
        enter(add, text, "Hi");
        assertEquals("Hi|00:00|00:03", row(add, 0));

        add.findViewById(R.id.tvAddSubtitle).performClick();
        enter(add, TestSupport.launch(AddTextActivity.class, TestSupport.nextStarted(add)).get(), "Bye");
        // Removes Bye, the third row, leaving Hi and World.
        add.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(2).findViewById(R.id.ivDelete).performClick();
        assertEquals(2, add.<ViewGroup>findViewById(R.id.llSubtitle).getChildCount());

        // Done finishes AddSubTitles with the list as its result, which is then handed to Edit.
        add.findViewById(R.id.ivDone).performClick();
        assertTrue(add.isFinishing());
        shadowOf(edit).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestSupport.idle(0); // Edit's prepared player starts through a debounced click
        // Once prepared, Edit starts playing.
        VideoView player = prepare(edit);
        assertTrue(player.isPlaying());
        TextView preview = edit.findViewById(R.id.tvTitle1);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // At 0 s Hi shows. At 3 s Hi has ended and World starts. At 6 s nothing shows, because
            // Bye was deleted.
            player.seekTo(3000 * i); // the seconds where a subtitle starts: the one ending there is gone
            TestSupport.idle(1000);
            shown[i] = preview.getVisibility() == View.VISIBLE ? preview.getText().toString() : "";
        }
        assertEquals("Hi|World|", String.join("|", shown));

        edit.findViewById(R.id.ivAddSubtitle).performClick(); // back to placing, with both
        add = TestSupport.launch(AddSubTitlesActivity.class, TestSupport.nextStarted(edit)).get();
        add.findViewById(R.id.tvAddSubtitle).performClick();
        // Added before prepare, End waits and then takes the next free slot, 6–9 s.
        enter(add, TestSupport.launch(AddTextActivity.class, TestSupport.nextStarted(add)).get(), "End"); // before prepare
        prepare(add);
        prepare(add);
        TestSupport.idle(600);
        assertEquals(3, add.<ViewGroup>findViewById(R.id.llSubtitle).getChildCount());
        assertEquals("Hi|00:00|00:03 World|00:03|00:06 End|00:06|00:09", row(add, 0) + " " + row(add, 1) + " " + row(add, 2));
    }

    @Test
    public void newSubtitleTakesTheFirstFreeSlot() throws Exception {
        AddSubTitlesActivity add = openFromEdit();
        // The one AddText intent is launched again for every title.
        Intent toText = TestSupport.nextStarted(add);
        // Prepared first, so each title is placed as soon as it is entered.
        prepare(add);
        ViewGroup rows = add.findViewById(R.id.llSubtitle);
        StringBuilder placed = new StringBuilder();
        for (String title : new String[]{"A", "B", "C", "D", "E", "F"}) {
            // E deletes row 1 (B), leaving A and C. F deletes row 0 (A), leaving C and E. New rows
            // always go last.
            if (title.equals("E") || title.equals("F")) { // delete B, then A
                rows.getChildAt(title.equals("E") ? 1 : 0).findViewById(R.id.ivDelete).performClick();
            }
            // Cleared so that any toast after the entry means no slot was found.
            ShadowToast.reset();
            enter(add, TestSupport.launch(AddTextActivity.class, toText).get(), title);
            // D finds the 9 s full with A, B and C and gets a toast. E fills B's gap and F fills
            // A's.
            placed.append(ShadowToast.getTextOfLatestToast() != null ? "none" : row(add, rows.getChildCount() - 1)).append(' ');
        }
        // empty list, after (a third at most), after, none left, between, before
        assertEquals("A|00:00|00:03 B|00:03|00:06 C|00:06|00:09 none E|00:03|00:06 F|00:00|00:03 ", placed.toString());
    }

    @Test
    public void dragOntoAnotherSubtitleSpringsBack() throws Exception {
        AddSubTitlesActivity add = openFromEdit();
        Intent toText = TestSupport.nextStarted(add);
        prepare(add);
        enter(add, TestSupport.launch(AddTextActivity.class, toText).get(), "A");
        enter(add, TestSupport.launch(AddTextActivity.class, toText).get(), "B");
        CustomRangeSeekBar bar = add.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(1).findViewById(R.id.timeLineBar);
        // Two pixels right of B's start thumb, so the press grabs that thumb.
        float x = bar.getThumbs().get(0).getPos() + 2;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        // Moving left by 20 percent of 9 s, about 1.8 s, puts B's start near 1.2 s, over A's 0–3
        // s.
        touch(bar, MotionEvent.ACTION_MOVE, x - bar.getWidth() * 0.2f);
        assertEquals("B|00:01|00:06", row(add, 1));
        // On release the overlap is refused with a toast, and B springs back to 3–6 s.
        touch(bar, MotionEvent.ACTION_UP, x - bar.getWidth() * 0.2f);
        assertEquals("no slot available", ShadowToast.getTextOfLatestToast());
        assertEquals("B|00:03|00:06", row(add, 1));
        assertEquals(100 / 3f, bar.getThumbs().get(0).getVal(), 0.01);
        // C takes 6–9 s.
        enter(add, TestSupport.launch(AddTextActivity.class, toText).get(), "C");
        // Removing A leaves B as row 0 and C as row 1.
        add.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(0).findViewById(R.id.ivDelete).performClick(); // B is now the only other, and not at 0
        CustomRangeSeekBar barC = add.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(1).findViewById(R.id.timeLineBar);
        x = barC.getThumbs().get(0).getPos() + 2;
        touch(barC, MotionEvent.ACTION_DOWN, x);
        // Moving C's start right by an eighth of 9 s, about 1.1 s, gives 7.1 s. That overlaps
        // nothing, so the move stays.
        touch(barC, MotionEvent.ACTION_MOVE, x + barC.getWidth() / 8f);
        touch(barC, MotionEvent.ACTION_UP, x + barC.getWidth() / 8f);
        assertEquals("C|00:07|00:09", row(add, 1));
        SeekBar seek = add.findViewById(R.id.seekVideo);
        // The x on the seek bar's padded track for 3.5 of 9 s.
        float at = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 3.5f / 9;
        touch(seek, MotionEvent.ACTION_DOWN, at); // 3.5 s: A has ended, B shows
        touch(seek, MotionEvent.ACTION_UP, at);
        assertEquals("B", ((TextView) add.findViewById(R.id.tvTitle1)).getText().toString());

        add.onBackPressed();
        List<TimeAndImageView> list = (List<TimeAndImageView>) shadowOf(add).getResultIntent().getSerializableExtra("list");
        // A was deleted, so the first entry is B, back at its sprung-back start of 3000.
        assertEquals(3000, list.get(0).getStartTime());
    }

    private AddSubTitlesActivity openFromEdit() {
        // Edit starts AddSubTitles at once, so its started intent opens placement.
        EditSubtitleActivity edit = TestSupport.launch(EditSubtitleActivity.class, new Intent().putExtra("path", path)).get();
        return TestSupport.launch(AddSubTitlesActivity.class, TestSupport.nextStarted(edit)).get();
    }

    /** Types the title in AddText, presses done and hands its result back to AddSubTitles; rows then lay out. */
    private static void enter(AddSubTitlesActivity add, AddTextActivity text, String title) {
        ((EditText) text.findViewById(R.id.edtTitle)).setText(title);
        TestSupport.idle(0);
        text.findViewById(R.id.ivDone).performClick();
        assertTrue(text.isFinishing());
        // AddText's own intent serves as the request that is answered.
        shadowOf(add).receiveResult(text.getIntent(), shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        TestSupport.idle(600);
    }

    /** The player reports the real file prepared, as a device's would. */
    private VideoView prepare(Activity activity) throws Exception {
        VideoView view = activity.findViewById(R.id.videoplayer);
        // Checks that the screen gave its video view this test's file.
        assertEquals(path, shadowOf(view).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        // The real player takes the length registered for path in setUp.
        player.prepare();
        shadowOf(view).setDuration(9000);
        // Calls the screen's prepared listener directly, as the view would after loading.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        return view;
    }

    /** A subtitle row as "title|start|end". */
    private static String row(Activity activity, int index) {
        View row = activity.<ViewGroup>findViewById(R.id.llSubtitle).getChildAt(index);
        return ((TextView) row.findViewById(R.id.tvTitle)).getText() + "|" + ((TextView) row.findViewById(R.id.tvProgressStart)).getText()
                + "|" + ((TextView) row.findViewById(R.id.tvProgressEnd)).getText();
    }

    private static void touch(View view, int action, float x) {
        // The touch is at x, at half the view's height.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the shared pool.
        event.recycle();
    }
}
