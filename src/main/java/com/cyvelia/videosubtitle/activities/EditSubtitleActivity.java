/*
 * Lets the user preview a video with timed subtitles drawn over it, style those subtitles by font,
 * pixel size and color, and then render each subtitle to an image file for a merge screen. On
 * creation it launches the subtitle-entry screen at once and builds the player; that screen's
 * result fills lstSubTiles and its copy displaySubtitles. While the video plays, a Handler-posted
 * ProgressUpdater polls the player once per second, moves the seek bar and time labels, and calls
 * showSubtitleAt to choose the visible text. Style choices go to both the on-video title and the
 * capture title in rlBitmapView, are saved in AppPref when the entry screen is reopened, and are
 * read back at startup. Export waits for a layout pass, captures the capture title once per
 * subtitle, saves each image under the app's folder on external storage and starts
 * VideoMagreActivity.
 */
package com.cyvelia.videosubtitle.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.adapter.FontypeListRecyclerViewAdapter;
import com.cyvelia.videosubtitle.datalayers.model.CustomFlag;
import com.cyvelia.videosubtitle.datalayers.model.DbModel;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.cyvelia.videosubtitle.utils.view.CustomRecyclerView;
import com.cyvelia.videosubtitle.utils.view.VideoPlayView;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.ActivityHelper;
import shared.base.app.utils.AdUtils;
import shared.base.app.utils.DialogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Acts as its own presenter and listens for the player's play/pause callbacks, the video seek bar
 * and font picks from the font list adapter.
 */
public class EditSubtitleActivity extends BaseActivity implements ActivityContract, VideoPlayView.VideoPlayStateListener, SeekBar.OnSeekBarChangeListener, FontypeListRecyclerViewAdapter.OnFontSelectedListener {
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.videoplayer)
    VideoPlayView videoplayer;
    @BindView(R.id.rlvideoview)
    RelativeLayout rlvideoview;
    @BindView(R.id.seekVideo)
    SeekBar seekVideo;
    @BindView(R.id.tvStart)
    AppCompatTextView tvStart;
    @BindView(R.id.tvEnd)
    AppCompatTextView tvEnd;
    @BindView(R.id.rvFontType)
    CustomRecyclerView rvFontType;
    @BindView(R.id.rlSize)
    RelativeLayout rlSize;
    @BindView(R.id.llColor)
    LinearLayout llColor;
    @BindView(R.id.tvFontType)
    AppCompatTextView tvFontType;
    @BindView(R.id.tvFontSizeButton)
    AppCompatTextView tvFontSizeButton;
    @BindView(R.id.tvColor)
    AppCompatTextView tvColor;
    @BindView(R.id.tvFontSize)
    AppCompatTextView tvFontSize;
    @BindView(R.id.sbSize)
    SeekBar sbSize;
    @BindView(R.id.tvTitle1)
    AppCompatTextView tvTitle1;
    @BindView(R.id.rlBitmapView)
    RelativeLayout rlBitmapView;
    @BindView(R.id.tvBmpTitle)
    AppCompatTextView tvBmpTitle;
    @BindView(R.id.ivColorPicker)
    ImageView ivColorPicker;
    @BindView(R.id.ivWhite)
    ImageView ivWhite;
    @BindView(R.id.ivRed)
    ImageView ivRed;
    @BindView(R.id.ivOrange)
    ImageView ivOrange;
    @BindView(R.id.ivYellow)
    ImageView ivYellow;
    @BindView(R.id.ivBlue)
    ImageView ivBlue;
    @BindView(R.id.ivAzure)
    ImageView ivAzure;
    @BindView(R.id.ivViolet)
    ImageView ivViolet;
    @BindView(R.id.ivChartreuseGreen)
    ImageView ivChartreuseGreen;
    @BindView(R.id.ivCyan)
    ImageView ivCyan;
    @BindView(R.id.ivMagenta)
    ImageView ivMagenta;
    @BindView(R.id.ivRose)
    ImageView ivRose;
    /**
     * Swatch frame drawables: selected marks the chosen color and background frames the others.
     * They are loaded in onCreate before setupPlayer, which may already need them through
     * restoreColor.
     */
    Drawable background, selected;

    /**
     * Pixel size of the video, set in onPrepared. Export sizes every subtitle bitmap to it and
     * passes it on, so it is 0 until the player has been prepared.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * View id of the chosen color swatch, not a list index; -1 means none was chosen in this
     * session, and openAddSubtitles then leaves the stored value alone.
     */
    int colorPosition = -1;
    String videoPath = "";
    /**
     * Last color applied through setTextColor; 0 means none was picked yet, so openAddSubtitles
     * skips saving it.
     */
    int textColor;
    /**
     * Font file names under the assets fonts folder; font list positions index into it. It stays
     * null if listing fails.
     */
    String[] fileList;
    int   fontSize;
    /**
     * File name of the font picked in the list; empty until one is picked, and only then saved by
     * openAddSubtitles.
     */
    String fontType = "";
    /**
     * Scratch state of showSubtitleAt; user seeks reset both to 0.
     */
    int remainingTime = 0;
    int subtitleIndex = 0;
    AssetManager assetManager;
    /**
     * Subtitles as returned by the entry screen. Export sorts this list and rewrites start times
     * in place.
     */
    ArrayList<TimeAndImageView> lstSubTiles = new ArrayList<>();
    /**
     * A separate list holding the same entry objects, resorted on every lookup. Sorting it does
     * not reorder lstSubTiles, but an edit to an entry shows in both lists.
     */
    ArrayList<TimeAndImageView> displaySubtitles = new ArrayList<>();
    /**
     * Last polled player position in ms; a seek-bar drag also writes it, and the next poll
     * overwrites it.
     */
    private int playbackPosition;
    /**
     * Created together with the activity, so the runnables posted to it run on that thread, where
     * the views can be touched.
     */
    private Handler handler = new Handler();
    private Runnable progressUpdater = new ProgressUpdater();
    /**
     * Set on completion to stop ProgressUpdater from rescheduling itself; tapping the video to
     * restart clears it.
     */
    private boolean playbackEnded;

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }

    @Override
    public void onComplete() {
        ActivityHelper.setUpWindow(this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_edit_subtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setUpWindow(this);
        Intent intent = getIntent();
        background = getResources().getDrawable(R.drawable.drawable_setting_backgeound);
        selected = getResources().getDrawable(R.drawable.drawable_setting_backgeound_selected);
        videoPath = intent.getStringExtra(getString(R.string.path));
        // The entry screen is launched before the player is set up. At this point textColor is 0,
        // fontType is empty and colorPosition is -1, so none of those preferences get overwritten.
        openAddSubtitles();
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        // Stops the player and drops any pending poll so ProgressUpdater does not run after the
        // activity is gone.
        videoplayer.stopPlayback();
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoplayer.pause();
    }

    // Shows the subtitle that covers the given second and hides the titles when none does.
    private void showSubtitleAt(int time) {
        // The input is whole seconds from ProgressUpdater, while subtitle times are in ms.
        // Example: 4 becomes 4000, so a subtitle that starts at 4500 first shows at the 5-second
        // poll.
        time = time * 1000;
        // The search always restarts at the first entry, since the list is resorted just below.
        subtitleIndex = 0;
        // Sorting by start time on every call lets the loop stop at the earliest entry that covers
        // the time.
        Collections.sort(displaySubtitles,
                (o1, o2) -> o1.getStartTime() - o2.getStartTime());
        boolean hideTitles = true;
        for (int i = subtitleIndex; i < displaySubtitles.size(); i++) {
            TimeAndImageView subtitle = displaySubtitles.get(i);
            // Start is inclusive and end exclusive: an entry running 2000–5000 shows at 2000 but
            // not at 5000.
            if (subtitle.getStartTime() <= time &&
                    subtitle.getEndTime() > time) {
                subtitleIndex = i + 1;
                remainingTime = subtitle.getEndTime() - time;
                hideTitles = false;
                // Clamps the remaining time to the gap before the next entry. Example: time 3000
                // inside 2000–5000 gives 2000, and a next entry starting at 4000 lowers it to
                // 1000. The check for the last entry uses the size of lstSubTiles, which holds the
                // same number of entries as displaySubtitles after readSubtitlesFromIntent.
                if (lstSubTiles.size() - 1 != i && remainingTime > displaySubtitles.get(subtitleIndex).getStartTime() - time)
                    remainingTime = displaySubtitles.get(subtitleIndex).getStartTime() - time;
                // When the next entry starts at or before this time the remaining time is 0, so the
                // text is not replaced, yet the titles stay visible because a match was found.
                if (remainingTime <= 0)
                    remainingTime = 0;
                else {
                    tvTitle1.setText(subtitle.getText());
                    tvBmpTitle.setText(subtitle.getText());
                }
                break;
            }
        }
        // Visibility is set only after the loop, so a match shows both titles and no match hides
        // both.
        if (tvTitle1 != null && tvBmpTitle != null) {
            if (hideTitles) {
                tvTitle1.setVisibility(View.GONE);
                tvBmpTitle.setVisibility(View.GONE);
            } else {
                tvTitle1.setVisibility(View.VISIBLE);
                tvBmpTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadFonts() {
        assetManager = getAssets();
        try {
            // These names feed the font adapter and onFontSelected; if listing throws, fileList
            // stays null.
            fileList = assetManager.list("fonts");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the output path for one subtitle image in the app's folder on external storage,
     * creating the folder when needed. It returns null when the folder cannot be created, and the
     * file itself is not created here.
     */
    private File createImageFile(int count) {
        File folder;
        File mediaFile;
        folder = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + this.getApplicationContext().getPackageName() + "/Files");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // The timestamp only has minute resolution, so count keeps the files of one export apart.
        // The same count within the same minute reuses a name.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        mediaFile = new File(folder.getPath() + File.separator + "MI_" + timeStamp + "_" + count + ".jpg");
        return mediaFile;
    }



    /**
     * Copies a view's rendering through its drawing cache on a transparent background and then
     * restores the view's cache settings. The copy is needed because the cache bitmap is destroyed
     * before returning. It returns null when no cache can be built, such as for a view with zero
     * width or height.
     */
    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A cache built earlier with another background color is dropped, so the rebuild uses the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * The order matters: loadFonts must run first because setupFontList and restoreFont use
     * fileList and assetManager. The color panel is the tab shown at the start.
     */
    private void setupPlayer() {
        loadFonts();
        setupFontList();
        restoreFont();
        restoreColor();
        setupSizeSeekBar();
        showColorPanel();
        videoplayer.setOnPlayPauseListner(this);
        videoplayer.setOnPreparedListener(new PreparedListener());
        seekVideo.setOnSeekBarChangeListener(this);
        videoplayer.setOnCompletionListener(new CompletionListener());
        // Without a path extra nothing is loaded, so onPrepared never runs and the video size
        // stays 0.
        if (videoPath != null) {
            videoplayer.setVideoURI(Uri.parse(videoPath));
            videoplayer.seekTo(1);
        }
      
    }


    /**
     * Sets one frame per swatch. The parameter order is picker, white, red, orange, yellow,
     * chartreuse green, cyan, azure, blue, violet, magenta, rose. This differs from the order of
     * the assignments below, so callers place selected by parameter position: cyan is seventh and
     * blue ninth.
     */
    private void setColorBackgrounds(Drawable background, Drawable white, Drawable red, Drawable orange, Drawable yellow, Drawable chartreuseGreen, Drawable cyan, Drawable azure, Drawable blue, Drawable violet, Drawable magenta, Drawable rose) {
        ivColorPicker.setBackground(background);
        ivWhite.setBackground(white);
        ivRed.setBackground(red);
        ivOrange.setBackground(orange);
        ivYellow.setBackground(yellow);
        ivBlue.setBackground(blue);
        ivAzure.setBackground(azure);
        ivViolet.setBackground(violet);
        ivChartreuseGreen.setBackground(chartreuseGreen);
        ivCyan.setBackground(cyan);
        ivMagenta.setBackground(magenta);
        ivRose.setBackground(rose);
    }


    private void onAddSubtitleClicked() {
        openAddSubtitles();
    }

    private void selectColorTab() {
        showColorPanel();
    }

    private void selectSizeTab() {
        showSizePanel();
    }

    private void selectFontTab() {
        showFontPanel();
    }

    /**
     * Saves the current style to AppPref before leaving, and writes each value only if it was set
     * in this session. restoreColor, restoreFont, setupSizeSeekBar and applySavedStyle read these
     * keys back. Request code 1002 routes the returned list to readSubtitlesFromIntent.
     */
    private void openAddSubtitles() {
        if (textColor != 0)
            AppPref.getInstance(this).setValue("color",textColor);
        if (sbSize.getProgress() > 0)
            AppPref.getInstance(this).setValue("size",sbSize.getProgress());
        if (!TextUtils.isEmpty(fontType))
            AppPref.getInstance(this).setValue("type",fontType);
        if (colorPosition != -1)
            AppPref.getInstance(this).setValue("colorPosition", colorPosition);
        Intent intent = new Intent(this, AddSubTitlesActivity.class);
        intent.putExtra(getString(R.string.path), videoPath);
        // Passes the current list, so the entry screen starts from the existing subtitles.
        intent.putExtra("list", lstSubTiles);
        startActivityForResult(intent, 1002);
    }

    private void setupFontList() {
        rvFontType.setHasFixedSize(false);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvFontType.setLayoutManager(recyclerViewLayoutManager);
        // The adapter gets fileList and assetManager from loadFonts and reports a chosen position
        // in fileList through onFontSelected.
        FontypeListRecyclerViewAdapter fontAdapter = new FontypeListRecyclerViewAdapter(fileList, this, assetManager, this);
        rvFontType.setAdapter(fontAdapter);
    }

    /**
     * Reapplies the stored size (pixels, default 20), color (default white) and font to both
     * titles when a 1001 result arrives. It touches only the two titles, not the swatch frames or
     * the size bar.
     */
    private void applySavedStyle() {
        int size = AppPref.getInstance(this).getValue("size",20);
        // The size is applied in raw pixels, so the same number looks smaller on denser screens.
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvBmpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int color =
            AppPref.getInstance(this).getValue("color",getResources().getColor(R.color.white));
        tvTitle1.setTextColor(color);
        tvBmpTitle.setTextColor(color);
        String font = AppPref.getInstance(this).getValue("type","");
        if (!TextUtils.isEmpty(font)) {
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + font);
            tvTitle1.setTypeface(myTypeface);
            tvBmpTitle.setTypeface(myTypeface);
        }
    }



    /**
     * Records the color so openAddSubtitles can save it, and applies it to both titles so the
     * preview and the exported image match.
     */
    private void setTextColor(int color) {
        textColor = color;
        tvTitle1.setTextColor(color);
        tvBmpTitle.setTextColor(color);
    }


    /**
     * Restores the stored color and the swatch highlight; the stored position is a view id handed
     * to applyColorSelection. textColor and colorPosition stay unset, so the stored values remain
     * as they are until the user picks again.
     */
    private void restoreColor() {
        int color =
            AppPref.getInstance(this).getValue("color",getResources().getColor(R.color.white));
        int colorPos = AppPref.getInstance(this).getValue("colorPosition",-1);
        if (colorPos != -1)
            applyColorSelection(colorPos);
        tvTitle1.setTextColor(color);
        tvBmpTitle.setTextColor(color);
    }

    /**
     * Shows only the color swatches and highlights their tab label; showSizePanel and
     * showFontPanel follow the same pattern for their own panels.
     */
    private void showColorPanel() {
        rlSize.setVisibility(View.GONE);
        rvFontType.setVisibility(View.GONE);
        llColor.setVisibility(View.VISIBLE);

        tvFontType.setTextColor(getResources().getColor(R.color.light_gray));
        tvFontSizeButton.setTextColor(getResources().getColor(R.color.light_gray));
        tvColor.setTextColor(getResources().getColor(R.color.text_color));
    }

    /**
     * Replaces lstSubTiles with the returned list and refills displaySubtitles with the same
     * entries. If the extra is missing the list is null, and displaySubtitles is left empty.
     */
    private void readSubtitlesFromIntent(Intent intent) {
        lstSubTiles = (ArrayList<TimeAndImageView>) intent.getSerializableExtra("list");
        displaySubtitles.clear();
        if (lstSubTiles != null)
            displaySubtitles.addAll(lstSubTiles);
    }


    /**
     * Uses the bar's progress directly as the text size in pixels. The stored size is set before
     * the listener is attached, so this first setProgress does not reach the listener.
     */
    private void setupSizeSeekBar() {
        int size = AppPref.getInstance(this).getValue("size",20);
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvBmpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        sbSize.setProgress(size);
        tvFontSize.setText(String.valueOf(size));

        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar sb, int curSize, boolean fromUser) {
                fontSize = curSize;
                tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
                tvBmpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);

                tvFontSize.setText(String.valueOf(curSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    private void showSizePanel() {
        rlSize.setVisibility(View.VISIBLE);
        rvFontType.setVisibility(View.GONE);
        llColor.setVisibility(View.GONE);

        tvFontType.setTextColor(getResources().getColor(R.color.light_gray));
        tvFontSizeButton.setTextColor(getResources().getColor(R.color.text_color));
        tvColor.setTextColor(getResources().getColor(R.color.light_gray));

    }

    /**
     * Needs assetManager from loadFonts; an empty stored name keeps the default typeface.
     */
    private void restoreFont() {
        String font = AppPref.getInstance(this).getValue("type","");
        if (!TextUtils.isEmpty(font)) {
            Typeface myTypeface = Typeface.createFromAsset(assetManager, "fonts/" + font);
            tvTitle1.setTypeface(myTypeface);
            tvBmpTitle.setTypeface(myTypeface);
        }
    }


    private void showFontPanel() {
        rlSize.setVisibility(View.GONE);
        rvFontType.setVisibility(View.VISIBLE);
        llColor.setVisibility(View.GONE);

        tvFontType.setTextColor(getResources().getColor(R.color.text_color));
        tvFontSizeButton.setTextColor(getResources().getColor(R.color.light_gray));
        tvColor.setTextColor(getResources().getColor(R.color.light_gray));

    }


    /**
     * Writes the bitmap as PNG to the path from createImageFile; for PNG the quality argument of
     * 90 has no effect. Returns the file, or null when there is no path or the write fails.
     */
    private File saveBitmap(Bitmap bmp, int count) {
        FileOutputStream out = null;
        File mediaFile = createImageFile(count);
        if (mediaFile == null) {
            return null;
        }
        try {
            out = new FileOutputStream(mediaFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            return mediaFile;
        } catch (FileNotFoundException e) {
            Log.d("TAG", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("TAG", "Error accessing file: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the dialog's confirm action reaches
        // onBackConfirmed and the real back navigation.
        DialogUtils.showExitDialog(this, view -> onBackConfirmed());
    }

    public void onBackConfirmed() {
        ActivityHelper.onLeaveScreen(this);
        super.onBackPressed();
    }

    @OnClick({R.id.tvFontType, R.id.tvFontSizeButton, R.id.tvColor, R.id.ivColorPicker, R.id.ivWhite, R.id.ivBlue, R.id.ivYellow, R.id.ivChartreuseGreen, R.id.ivRed, R.id.ivOrange, R.id.ivAzure, R.id.ivCyan, R.id.ivRose, R.id.ivMagenta, R.id.ivViolet, R.id.icBack, R.id.ivAddSubtitle, R.id.rlvideoview, R.id.ivDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvFontType:
                selectFontTab();
                break;
            case R.id.tvFontSizeButton:
                selectSizeTab();
                break;
            case R.id.tvColor:
                selectColorTab();
                break;
            case R.id.ivColorPicker:

                showColorPicker();
                colorPosition = view.getId();
                // The picker swatch is marked as chosen even if the dialog is then cancelled, and
                // the previous color stays applied.
                setColorBackgrounds(selected, background, background, background, background, background, background, background, background, background, background, background);

                break;

            case R.id.ivWhite:

                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.white));
                setColorBackgrounds(background, selected, background, background, background, background, background, background, background, background, background, background);

                break;

            case R.id.ivRed:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.red));
                setColorBackgrounds(background, background, selected, background, background, background, background, background, background, background, background, background);

                break;

            case R.id.ivOrange:

                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.orange));
                setColorBackgrounds(background, background, background, selected, background, background, background, background, background, background, background, background);

                break;

            case R.id.ivYellow:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.yellow));
                setColorBackgrounds(background, background, background, background, selected, background, background, background, background, background, background, background);

                break;

            case R.id.ivChartreuseGreen:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.chartreuse_green));
                setColorBackgrounds(background, background, background, background, background, selected, background, background, background, background, background, background);

                break;

            case R.id.ivBlue:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.blue));
                setColorBackgrounds(background, background, background, background, background, background, background, background, selected, background, background, background);

                break;

            case R.id.ivAzure:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.azure));
                setColorBackgrounds(background, background, background, background, background, background, background, selected, background, background, background, background);

                break;

            case R.id.ivCyan:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.cyan));
                setColorBackgrounds(background, background, background, background, background, background, selected, background, background, background, background, background);

                break;

            case R.id.ivMagenta:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.magenta));
                setColorBackgrounds(background, background, background, background, background, background, background, background, background, background, selected, background);
                break;

            case R.id.ivRose:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.rose));
                setColorBackgrounds(background, background, background, background, background, background, background, background, background, background, background, selected);
                break;

            case R.id.ivViolet:
                colorPosition = view.getId();

                setTextColor(getResources().getColor(R.color.violet));
                setColorBackgrounds(background, background, background, background, background, background, background, background, background, selected, background, background);
                break;
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.ivAddSubtitle:
                onAddSubtitleClicked();
                break;
            case R.id.rlvideoview:
                // Tapping the video toggles playback. At the end position it first rewinds to 1
                // ms, and clearing playbackEnded lets ProgressUpdater reschedule itself again.
                if (videoplayer.isPlaying()) {
                    videoplayer.pause();
                } else {
                    if (videoplayer.getDuration() == videoplayer.getCurrentPosition())
                        videoplayer.seekTo(1);
                    videoplayer.start();
                    playbackEnded = false;
                }
                break;
            case R.id.ivDone:
                exportSubtitles();
                break;
        }
    }

    /**
     * Opens a color dialog with alpha and brightness bars, so the chosen color can be translucent.
     * Only confirm applies it, through setTextColor, which also records it for saving.
     */
    public void showColorPicker() {

        ColorPickerDialog.Builder dialog = new ColorPickerDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle("ColorPicker Dialog");
        dialog.getColorPickerView().setFlagView(new CustomFlag(this, R.layout.layout_flag));
        dialog.setPositiveButton(getString(R.string.confirm), (ColorEnvelopeListener) (envelope, fromUser) -> setTextColor(envelope.getColor()));
        dialog.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.attachAlphaSlideBar(true);
        dialog.attachBrightnessSlideBar(true);
        dialog.show();
    }

    /**
     * Treats progress as a percentage of the duration, truncates to whole seconds and returns ms.
     * Example: progress 50 with a duration of 125400 gives 125 s, times 0.5 is 62.5, cast to 62,
     * returned as 62000.
     */
    public int computeTimeFromProgress(int progress, int viewDuration) {
        return (int) ((progress / 100.0) * (viewDuration / 1000)) * 1000;
    }

    // Highlights the color swatch with the given view id.
    public void applyColorSelection(int id) {

        // Only the frames change, not the text color; an id not listed here leaves the frames as
        // they were.
        switch (id) {
            case R.id.ivColorPicker:
                setColorBackgrounds(selected, background, background, background, background, background, background, background, background, background, background, background);
                break;
            case R.id.ivWhite:
                setColorBackgrounds(background, selected, background, background, background, background, background, background, background, background, background, background);
                break;
            case R.id.ivRed:
                setColorBackgrounds(background, background, selected, background, background, background, background, background, background, background, background, background);
                break;
            case R.id.ivOrange:
                setColorBackgrounds(background, background, background, selected, background, background, background, background, background, background, background, background);
                break;
            case R.id.ivYellow:
                setColorBackgrounds(background, background, background, background, selected, background, background, background, background, background, background, background);
                break;
            case R.id.ivChartreuseGreen:
                setColorBackgrounds(background, background, background, background, background, selected, background, background, background, background, background, background);
                break;
            case R.id.ivBlue:
                setColorBackgrounds(background, background, background, background, background, background, background, background, selected, background, background, background);
                break;
            case R.id.ivAzure:
                setColorBackgrounds(background, background, background, background, background, background, background, selected, background, background, background, background);
                break;
            case R.id.ivCyan:
                setColorBackgrounds(background, background, background, background, background, background, selected, background, background, background, background, background);
                break;
            case R.id.ivMagenta:
                setColorBackgrounds(background, background, background, background, background, background, background, background, background, background, selected, background);
                break;
            case R.id.ivRose:
                setColorBackgrounds(background, background, background, background, background, background, background, background, background, background, background, selected);
                break;
            case R.id.ivViolet:
                setColorBackgrounds(background, background, background, background, background, background, background, background, background, selected, background, background);
                break;
        }
    }

    @Override
    public void onFontSelected(int selectedPosition) {
        // Loads the typeface from the chosen asset and keeps its file name, so openAddSubtitles
        // can save it.
        Typeface myTypeface = Typeface.createFromAsset(assetManager, "fonts/" + fileList[selectedPosition]);
        fontType = fileList[selectedPosition];
        tvTitle1.setTypeface(myTypeface);
        tvBmpTitle.setTypeface(myTypeface);
    }

    /**
     * Drops any pending run before posting so only one polling chain exists. The first poll comes
     * after 100 ms, and ProgressUpdater then reposts itself every second.
     */
    public void scheduleProgressUpdate() {
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Marks the end, stops polling, sets both time labels and the bar to the full duration, and
     * fades in the play icon.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playbackEnded = true;
            handler.removeCallbacks(progressUpdater);
            tvStart.setText(AdUtils.formatDuration(mediaPlayer.getDuration()));
            tvEnd.setText(AdUtils.formatDuration(mediaPlayer.getDuration()));
            seekVideo.setProgress(seekVideo.getMax());
            if (handler != null && progressUpdater != null) {
                handler.removeCallbacks(progressUpdater);
            }
            // With fill-after the icon stays fully opaque once the fade ends.
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            ivPlay.startAnimation(animation);
            animation.setAnimationListener(new CompletionFadeInListener());

            animation.setFillAfter(true);
        }

        class CompletionFadeInListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }

    /**
     * Polls the player once per second while playback has not ended. It updates the labels and the
     * bar, whose maximum is the duration in ms, then looks up the subtitle by whole second. It
     * stops rescheduling once playbackEnded is set or videoplayer is null, and only
     * scheduleProgressUpdate starts it again.
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            if (!playbackEnded) {
                if (videoplayer != null) {
                    playbackPosition = videoplayer.getCurrentPosition();
                    tvStart.setText(AdUtils.formatDuration(videoplayer.getCurrentPosition()));
                    tvEnd.setText(AdUtils.formatDuration(videoplayer.getDuration()));
                    seekVideo.setProgress(playbackPosition);
                    // Truncates to whole seconds: 4999 ms gives 4.
                    int currentSeconds = playbackPosition / 1000;
                    showSubtitleAt(currentSeconds);
                    handler.postDelayed(this, 1000);
                }
            }
        }
    }

    /**
     * Makes the play icon visible as its fade-in starts; used by onVideoPause.
     */
    class PlayFadeInListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Keeps the play icon visible while it fades out and hides it at the end; used by onVideoPlay.
     */
    class PlayFadeOutListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            ivPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ivPlay.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Once the video is ready, records its size, sets the bar's range to the duration in ms, shows
     * the times and resizes the container for landscape video. It then simulates a tap on the
     * video view, which reaches onViewClicked and starts playback when not playing. An
     * IllegalStateException from the player is only printed.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                // When seekVideo is null nothing is done here, and videoHeight and videoWidth stay
                // 0.
                if (seekVideo != null) {
                    videoHeight = mediaPlayer.getVideoHeight();
                    videoWidth = mediaPlayer.getVideoWidth();
                    mediaPlayer.seekTo(100);
                    seekVideo.setMax(mediaPlayer.getDuration());
                    tvStart.setText(AdUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                    tvEnd.setText(AdUtils.formatDuration(mediaPlayer.getDuration()));
                    if (videoHeight < videoWidth) {
                        // Converts 200 dp to pixels with rounding: density 2.0 gives 400.5, cast
                        // to 400 px.
                        int pixelDps = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixelDps);
                        // Dropping the ABOVE and BELOW rules and centering puts the landscape
                        // container in the middle of its parent at full width.
                        params.removeRule(RelativeLayout.ABOVE);
                        params.removeRule(RelativeLayout.BELOW);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        rlvideoview.setLayoutParams(params);
                    }

                    rlvideoview.callOnClick();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoPause() {
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivPlay.startAnimation(animation);
        animation.setAnimationListener(new PlayFadeInListener());
    }

    @Override
    public void onVideoPlay() {
        scheduleProgressUpdate();
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        ivPlay.startAnimation(animation);
        animation.setAnimationListener(new PlayFadeOutListener());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Resets the lookup state so the next poll searches from scratch.
            remainingTime = 0;
            subtitleIndex = 0;
            if (progress < 1) return;
            videoplayer.seekTo(seekBar.getProgress());

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops while the thumb is dragged, so polls do not move it under the finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // The next poll overwrites this value with the player's actual position.
        playbackPosition = computeTimeFromProgress(seekBar.getProgress(), videoplayer.getDuration());
        // Polling resumes only when the video is playing; when paused it resumes in onVideoPlay.
        if (videoplayer.isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rlBitmapView is made visible only for export rendering, so it is hidden again whenever
        // the screen resumes, for example on return from the merge screen.
        rlBitmapView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: 1002 is the entry screen started by
        // openAddSubtitles, and 1001 reapplies the stored style.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    readSubtitlesFromIntent(data);
                    break;
                case 1001:
                    applySavedStyle();
            }
        }
    }



    // Renders each subtitle into an image file, then opens the merge screen.
    public void exportSubtitles() {
        tvTitle1.setVisibility(View.VISIBLE);
        rlBitmapView.setVisibility(View.VISIBLE);
        // The rendering is posted so it runs after the views that were just made visible have been
        // laid out and have a size to capture.
        rlBitmapView.post(() -> {
            if (lstSubTiles.size() > 0) {
                // Sorting by start time makes the image numbering and the overlap pass below
                // follow timeline order.
                Collections.sort(lstSubTiles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
                int imageCount = 0;

                for (int i = 0; i < lstSubTiles.size(); i++) {
                    TimeAndImageView data = lstSubTiles.get(i);
                    if (tvTitle1 != null && tvBmpTitle != null) {
                        tvTitle1.setText(data.getText());
                        tvBmpTitle.setText(data.getText());
                        Bitmap viewBitmap = getViewBitmap(tvBmpTitle);
                        File destFile = null;
                        if (viewBitmap != null) {
                            Bitmap cropBitmap;
                            // A capture taller than the video keeps its bottom videoHeight rows
                            // and leftmost videoWidth columns: a 1200 px capture for 1080 px video
                            // starts at row 120. This crop needs the capture to be at least
                            // videoWidth wide. A capture that is not taller is stretched to the
                            // video's size.
                            if (viewBitmap.getHeight() > videoHeight) {
                                cropBitmap = Bitmap.createBitmap(viewBitmap, 0, viewBitmap.getHeight() - videoHeight, videoWidth, videoHeight);
                            } else
                                cropBitmap = Bitmap.createScaledBitmap(viewBitmap, videoWidth, videoHeight, true);
                            destFile = saveBitmap(cropBitmap, imageCount);
                            if (destFile != null)
                                data.setImagePath(destFile.getAbsolutePath());
                        }
                        // Counted even when the capture fails, so the number in each file name
                        // matches the entry's position in the sorted list.
                        imageCount++;
                    }

                    // An entry that overlaps the previous one is moved to start when the previous
                    // one ends, but never past its own end. Example: previous 2000–5000 and this
                    // 4000–7000 becomes 5000–7000, and this 3000–4000 becomes 4000–4000.
                    // This runs after the entry's image is rendered and changes start times only.
                    if (i > 0 && lstSubTiles.get(i).getStartTime() < lstSubTiles.get(i - 1).getEndTime())
                        lstSubTiles.get(i).setStartTime(Math.min(lstSubTiles.get(i - 1).getEndTime(), lstSubTiles.get(i).getEndTime()));
                }

                // Hands the adjusted list to DbModel and to the merge screen along with the video
                // path and size; entries whose image was not saved get no new image path.
                new DbModel().setLstAllData(lstSubTiles);
                Intent intent = new Intent(this, VideoMagreActivity.class);
                intent.putExtra("videoFilePath", videoPath);
                intent.putExtra("list", lstSubTiles);
                intent.putExtra("viewHeight", videoHeight);
                intent.putExtra("viewWidth", videoWidth);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Please Add at least one subtitle", Toast.LENGTH_LONG).show();
            }
        });
    }
}
