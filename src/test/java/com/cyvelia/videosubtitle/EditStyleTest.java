/*
 * Drives the subtitle style screen on a generated six-second mp4 and checks the preview title
 * after each choice: the second bundled font, a text size of 33, every colour swatch in turn, and
 * last a colour from the picker dialog. Pressing the add-subtitle button must then save all four
 * choices in AppPref under color, size, type and colorPosition. An AddSubTitlesActivity started
 * from that button's intent must draw its title the same way. A back press finishes the screen
 * only after the confirmation dialog's positive button.
 */
package com.cyvelia.videosubtitle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvelia.videosubtitle.activities.AddSubTitlesActivity;
import com.cyvelia.videosubtitle.activities.EditSubtitleActivity;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The subtitle style screen on a real mp4. */
@RunWith(RobolectricTestRunner.class)
public class EditStyleTest {

    @Test
    public void styleIsPreviewedStoredAndReadByAddSubtitles() throws Exception {
        File video = TestSupport.makeVideo(new File(TestSupport.app().getCacheDir(), "in"), "edit.mp4", 6);
        EditSubtitleActivity edit = TestSupport.launch(EditSubtitleActivity.class, new Intent().putExtra("path", video.getPath())).get();
        // Taking this intent now means the later nextStarted call returns the intent from the add
        // button, not the one sent on launch.
        TestSupport.nextStarted(edit); // it opens AddSubTitles at once
        TextView preview = edit.findViewById(R.id.tvTitle1);

        edit.findViewById(R.id.tvFontType).performClick();
        TestSupport.idle(100);
        String[] fonts = edit.getAssets().list("fonts");
        RecyclerView list = edit.findViewById(R.id.rvFontType);
        // The adapter has one row per file in the fonts asset folder.
        assertEquals(fonts.length, list.getAdapter().getItemCount());
        // The preview must not already use the second font, or the click below would prove
        // nothing.
        assertNotEquals("fonts/" + fonts[1], font(preview));
        list.getChildAt(1).findViewById(R.id.tvFontType).performClick();
        assertEquals("fonts/" + fonts[1], font(preview));

        ((SeekBar) edit.findViewById(R.id.sbSize)).setProgress(33);
        // The seek bar's progress becomes the preview's text size unchanged, so progress 33 reads
        // back as 33.
        assertEquals(33f, preview.getTextSize(), 0);

        // The two arrays run in parallel. The picker swatch comes last and has no fixed colour, so
        // swatches holds one more entry than colours.
        int[] swatches = {R.id.ivWhite, R.id.ivRed, R.id.ivOrange, R.id.ivYellow, R.id.ivChartreuseGreen, R.id.ivCyan,
                R.id.ivAzure, R.id.ivBlue, R.id.ivViolet, R.id.ivMagenta, R.id.ivRose, R.id.ivColorPicker};
        int[] colours = {R.color.white, R.color.red, R.color.orange, R.color.yellow, R.color.chartreuse_green, R.color.cyan,
                R.color.azure, R.color.blue, R.color.violet, R.color.magenta, R.color.rose};
        // Drawables loaded from the same resource share one ConstantState, so an identity
        // comparison tells whether a swatch shows the selected background.
        Drawable.ConstantState highlight = edit.getDrawable(R.drawable.drawable_setting_backgeound_selected).getConstantState();
        for (int i = 0; i < swatches.length; i++) {
            TestSupport.idle(0);
            edit.findViewById(swatches[i]).performClick();
            // At i = 11, the picker swatch, there is no fixed colour to compare; its colour is
            // checked after the dialog below.
            if (i < colours.length) {
                assertEquals(edit.getColor(colours[i]), preview.getCurrentTextColor());
            }
            for (int j = 0; j < swatches.length; j++) {
                // After each click exactly one swatch, the one just clicked, carries the
                // highlight.
                assertEquals(i == j, edit.findViewById(swatches[j]).getBackground().getConstantState() == highlight);
            }
        }
        TestSupport.idle(100);
        // The last swatch clicked was the picker, so the newest dialog is the colour picker.
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView palette = picker.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up at 30% of the width and 60% of the height select a point off
            // the palette's centre.
            palette.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, palette.getWidth() * 0.3f, palette.getHeight() * 0.6f, 0));
        }
        TestSupport.idle(100);
        int picked = palette.getColor();
        // Touching the palette alone must leave the preview unchanged; only the positive button
        // applies the colour.
        assertNotEquals(picked, preview.getCurrentTextColor());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertEquals(picked, preview.getCurrentTextColor());

        TestSupport.idle(0);
        edit.findViewById(R.id.ivAddSubtitle).performClick();
        Intent add = TestSupport.nextStarted(edit);
        AppPref pref = AppPref.getInstance(edit);
        assertEquals(picked, pref.getValue("color", 0));
        assertEquals(33, pref.getValue("size", 0));
        assertEquals(fonts[1], pref.getValue("type", ""));
        // colorPosition holds the view id of the selected swatch, here the picker's.
        assertEquals(R.id.ivColorPicker, pref.getValue("colorPosition", 0));
        // The screen started with the add button's intent must show the same colour, size and
        // font.
        TextView title = TestSupport.launch(AddSubTitlesActivity.class, add).get().findViewById(R.id.tvTitle1);
        assertEquals(picked, title.getCurrentTextColor());
        assertEquals(33f, title.getTextSize(), 0);
        assertEquals("fonts/" + fonts[1], font(title));

        edit.onBackPressed();
        // Back first asks for confirmation, so the screen stays open until the dialog's positive
        // button is pressed.
        assertFalse(edit.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(edit.isFinishing());
    }

    /** The font asset the view's text is drawn in (Robolectric's legacy typefaces keep the path). */
    private static String font(TextView view) {
        // The shadow's family name is the asset path, such as fonts/ followed by the file name,
        // which is what the assertions compare.
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }
}
