/*
 * Lets the user time text subtitles against a video and hands the list back under "list" on done
 * or back. A one-second ProgressUpdater follows playback and shows the subtitle covering the
 * current second in tvTitle1. Each subtitle has a row whose two-thumb CustomRangeSeekBar maps
 * percentages of videoDuration to start and end times in ms. When a thumb is released,
 * tryPlaceSubtitle checks it against the other subtitles and restores it when no gap takes it.
 * Text returned by AddTextActivity fills the first free gap, or waits for onPrepared via
 * isAddedFirst while the video is not yet prepared.
 */
package com.cyvelia.videosubtitle.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBarListener;
import com.cyvelia.videosubtitle.customVideoViews.TileView;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.cyvelia.videosubtitle.utils.view.VideoPlayView;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.AdUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * As VideoPlayStateListener it fades the play icon and starts or stops the progress timer; as
 * OnSeekBarChangeListener it handles the playback bar.
 */
public class AddSubTitlesActivity extends BaseActivity implements ActivityContract, VideoPlayView.VideoPlayStateListener, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.rlBottomView)
    RelativeLayout rlBottomView;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.tvStart)
    AppCompatTextView tvStart;
    @BindView(R.id.tvEnd)
    AppCompatTextView tvEnd;
    @BindView(R.id.seekVideo)
    SeekBar seekVideo;
    @BindView(R.id.tvAddSubtitle)
    AppCompatTextView tvAddSubtitle;
    @BindView(R.id.llSubtitle)
    LinearLayout llSubtitle;
    @BindView(R.id.videoplayer)
    VideoPlayView videoPlayer;
    @BindView(R.id.tvTitle1)
    AppCompatTextView tvTitle1;
    /**
     * Playback position in ms, refreshed by ProgressUpdater and by user seeks.
     */
    private int currentPosition;
    /**
     * restartProgressTimer removes pending callbacks before posting, so at most one
     * progressUpdater chain is queued on this handler.
     */
    private Handler progressHandler = new Handler();
    private Runnable progressUpdater = new ProgressUpdater();
    /**
     * Duration in ms, 0 until onPrepared sets it. Every percent-to-time conversion and every gap
     * search uses it, and while it is 0 the add and drag paths skip their gap checks.
     */
    private int videoDuration;
    private String videoPath;
    /**
     * Set on completion so ProgressUpdater stops rescheduling itself; cleared when a tap on the
     * video restarts playback.
     */
    private boolean playbackEnded;
    /**
     * Entries in the order they were added. Rows are appended to llSubtitle in the same order, and
     * an edit result's "pos" indexes both, so the two must stay aligned. This list is what the
     * screen returns.
     */
    private ArrayList<TimeAndImageView> subtitles = new ArrayList<>();
    /**
     * The same entry objects sorted by start time. It is rebuilt or re-sorted before each search,
     * because dragging changes start times in place.
     */
    private ArrayList<TimeAndImageView> sortedSubtitles = new ArrayList<>();
    /**
     * Remaining ms for the shown subtitle as computed by showSubtitleAt; reset to 0 whenever the
     * position jumps.
     */
    private int displayDuration = 0;
    /**
     * Index just after the subtitle last matched; reset to 0 on each jump and at the start of each
     * showSubtitleAt scan.
     */
    private int nextIndex = 0;
    /**
     * The one live toast. It is cancelled before a new one is made, so repeated rejections replace
     * the message rather than queue more.
     */
    private Toast toast;
    /**
     * True when a subtitle was added while videoDuration was still 0. onPrepared then gives it a
     * slot and its row, once.
     */
    private boolean isAddedFirst = false;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_add_sub_tittle;
    }

    @Override
    protected ActivityContract getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }


    /**
     * Intent data is read first so videoPath and subtitles exist before the player and rows are
     * set up. An empty list sends the user straight to the add-text screen.
     */
    private void initialize() {
        getDataFromIntent();
        setVideoView();
        setTextStyle();
        if (subtitles.isEmpty()) {
            openAddTextScreen();
        }
    }

    /**
     * Title style comes from AppPref: size in pixels (default 20), a color (default the white
     * resource) and a font file name under assets/fonts. An empty font name keeps the default
     * typeface.
     */
    private void setTextStyle() {
        AppPref appPref = AppPref.getInstance(this);
        int size = appPref.getValue("size", 20);
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int color = appPref.getValue("color", getResources().getColor(R.color.white));
        tvTitle1.setTextColor(color);
        String font = appPref.getValue("type", "");
        if (!TextUtils.isEmpty(font)) {
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + font);
            tvTitle1.setTypeface(face);
        }

    }

    /**
     * Builds the editing row for the entry at pos and appends it to llSubtitle, so calling it in
     * list order keeps row index equal to list index. The listeners capture the entry itself
     * rather than pos, so they still act on the right entry after other rows are deleted.
     */
    private void addSubTitleView(final int pos) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_subtitle_view, null);
        llSubtitle.addView(view);
        final TimeAndImageView timeAndImageView = subtitles.get(pos);
        final AppCompatTextView tvSubTitle = view.findViewById(R.id.tvTitle);
        final TileView timeLineView = view.findViewById(R.id.timeLineView);
        final ImageView ivDelete = view.findViewById(R.id.ivDelete);
        final AppCompatTextView tvProgressStart = view.findViewById(R.id.tvProgressStart);
        final AppCompatTextView tvProgressEnd = view.findViewById(R.id.tvProgressEnd);
        final CustomRangeSeekBar timeLineBar = view.findViewById(R.id.timeLineBar);
        tvSubTitle.setText(timeAndImageView.getText());
        timeLineBar.addListener(new CustomRangeSeekBarListener() {
            @Override
            public void onSeek(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float progress) {
                // progress is a percentage. With videoDuration 60000 and progress 25, startTime is
                // (60000 * 25) / 100 = 15000 ms. Times update live while the thumb moves; overlap
                // is checked only on release.
                if (thumbIndex == 0) {
                    int startTime = (int) ((videoDuration * progress) / 100);
                    timeAndImageView.setStartTime(startTime);
                    tvProgressStart.setText(AdUtils.formatDuration(timeAndImageView.getStartTime()));
                } else if (thumbIndex == 1) {
                    int endTime = (int) ((videoDuration * progress) / 100);
                    timeAndImageView.setEndTime(endTime);
                    tvProgressEnd.setText(AdUtils.formatDuration(timeAndImageView.getEndTime()));
                }
            }

            @Override
            public void onSeekStop(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float progress) {
                // oldTime is -1 for entries loaded from the intent until a drag starts, so only
                // drags begun here are checked. In both outcomes the bar and labels are reset from
                // the entry's stored times, which puts a rejected thumb back on screen.
                int time = ((int) ((videoDuration * progress) / 100));
                if (timeAndImageView.getOldTime() != -1) {
                    boolean isAdded = tryPlaceSubtitle(time, timeAndImageView, thumbIndex == 0);
                    if (!isAdded) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(AddSubTitlesActivity.this, "no slot available", Toast.LENGTH_SHORT);
                        toast.show();
                        applyRangeToBar(timeLineBar, timeAndImageView);
                        tvProgressEnd.setText(AdUtils.formatDuration(timeAndImageView.getEndTime()));
                        tvProgressStart.setText(AdUtils.formatDuration(timeAndImageView.getStartTime()));

                    } else {
                        applyRangeToBar(timeLineBar, timeAndImageView);
                        tvProgressEnd.setText(AdUtils.formatDuration(timeAndImageView.getEndTime()));
                        tvProgressStart.setText(AdUtils.formatDuration(timeAndImageView.getStartTime()));
                    }
                }
            }

            @Override
            public void onSeekStart(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float progress) {
                // Records the thumb's time before the drag; tryPlaceSubtitle restores this value
                // to the dragged edge on rejection.
                timeAndImageView.setOldTime((int) ((videoDuration * progress) / 100));
            }

            @Override
            public void onInitialValue(CustomRangeSeekBar rangeSeekBar, int thumbIndex, float progress) {

            }
        });
        // the position may have shifted after deletions, so look it up on click
        tvSubTitle.setOnClickListener(v -> openEditTextScreen(subtitles.indexOf(timeAndImageView), tvSubTitle.getText().toString()));
        tvProgressEnd.setText(AdUtils.formatDuration(timeAndImageView.getEndTime()));
        tvProgressStart.setText(AdUtils.formatDuration(timeAndImageView.getStartTime()));
        // One-shot 500 ms timer. When it finishes, the row loads the video's frames into the
        // TileView, refreshes the bar and sets its thumbs from the entry, all posted to the UI
        // thread.
        CountDownTimer timer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (timeLineView != null) {
                    timeLineView.post(() -> {
                        timeLineView.setVideo(Uri.parse(videoPath));
                        timeLineBar.refresh();
                        applyRangeToBar(timeLineBar, timeAndImageView);
                    });

                }
            }
        };
        timer.start();
        // Deleting removes the row and the entry from both lists, then clears the display state
        // and seeks playback to the start.
        ivDelete.setOnClickListener(v -> {
            llSubtitle.removeView(view);
            subtitles.remove(timeAndImageView);
            sortedSubtitles.remove(timeAndImageView);
            displayDuration = 0;
            nextIndex = 0;
            videoPlayer.seekTo(0);
        });
    }

    private void addAllTimeLines() {
        // Rows are built only while none exist, so a repeated prepare, or rows already added from
        // a result, are not duplicated. A subtitle still waiting for its slot gets its row once
        // it is placed.
        if (llSubtitle.getChildCount() == 0) {
            // Example: with three subtitles and isAddedFirst set, rows are built for indices 0 and
            // 1. Index 2 gets its row in onPrepared once its slot is found.
            for (int i = 0; i < subtitles.size() - (isAddedFirst ? 1 : 0); i++) {
                addSubTitleView(i);
            }
        }
    }

    /**
     * Converts ms back to thumb percentages: start 15000 in a 60000 ms video puts thumb 0 at 25.
     * The float cast keeps fractions of a percent.
     */
    private void applyRangeToBar(CustomRangeSeekBar timeLineBar, TimeAndImageView timeAndImageView) {
        timeLineBar.setThumbValue(0, (100 * timeAndImageView.getStartTime()) / (float) (videoDuration));
        timeLineBar.setThumbValue(1, (100 * timeAndImageView.getEndTime()) / (float) (videoDuration));
    }


    // shows the subtitle covering the given second of the video, or hides the title
    private void showSubtitleAt(int currentSecond) {
        // Seconds become ms, so matching is at whole-second precision. The list is re-sorted on
        // every call because drags change start times in place between calls.
        int currentTime = currentSecond * 1000;
        nextIndex = 0;
        Collections.sort(sortedSubtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
        boolean found = false;
        for (int i = nextIndex; i < sortedSubtitles.size(); i++) {
            TimeAndImageView item = sortedSubtitles.get(i);
            // A subtitle covers the moment when start <= currentTime < end: its end is exclusive,
            // so at a shared second the subtitle that starts there shows.
            if (item.getStartTime() > currentTime || item.getEndTime() <= currentTime) {
                continue;
            }
            found = true;
            nextIndex = i + 1;
            // The time left is capped at the next subtitle's start. For [10000, 20000) followed by
            // one starting at 15000, at 12000 it is min(8000, 3000) = 3000. i + 1 is read only
            // when i is not subtitles' last index, which guards the read while both lists hold the
            // same entries.
            displayDuration = item.getEndTime() - currentTime;
            if (subtitles.size() - 1 != i) {
                if (displayDuration > sortedSubtitles.get(i + 1).getStartTime() - currentTime) {
                    displayDuration = sortedSubtitles.get(i + 1).getStartTime() - currentTime;
                }
            }
            // The value is zero or less only when the next subtitle has already started by now.
            // The title then keeps its previous text, yet found stays true so it remains visible.
            if (displayDuration <= 0) {
                displayDuration = 0;
            } else if (tvTitle1 != null) {
                tvTitle1.setText(item.getText());
            }
            break;
        }

        if (tvTitle1 == null) {
            return;
        }
        if (found) {
            tvTitle1.setVisibility(View.VISIBLE);
        } else {
            tvTitle1.setVisibility(View.GONE);
        }

    }

    /**
     * weight is read as a percentage of totalTime, and the result is floored to whole seconds.
     * Weight 37 and totalTime 65432 give 65432 / 1000 = 65 by integer division, then 0.37 * 65 =
     * 24.05, returned as 24000.
     */
    public int progressToTime(int weight, int totalTime) {
        double pc = (double) weight / 100;
        double time = totalTime / 1000;
        double timeInSeconds = pc * time;
        return ((int) timeInSeconds) * 1000;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act here; ProgressUpdater's own setProgress calls are ignored. After
        // onPrepared the bar's max is the duration, so progress is in ms and goes straight to
        // seekTo. Progress 0 clears the display state and returns without seeking.
        if (fromUser) {
            displayDuration = 0;
            nextIndex = 0;
            if (progress < 1) {
                return;
            }
            videoPlayer.seekTo(seekBar.getProgress());
            // The position is read back from the player after the seek, and the title is looked up
            // for that whole second.
            currentPosition = videoPlayer.getCurrentPosition();
            tvStart.setText(AdUtils.formatDuration(videoPlayer.getCurrentPosition()));
            tvEnd.setText(AdUtils.formatDuration(videoPlayer.getDuration()));
            showSubtitleAt(currentPosition / 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater so it doesn't move the thumb while the user is dragging it.
        progressHandler.removeCallbacks(progressUpdater);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The timer restarts only while the video is playing; a paused video leaves it stopped.
        currentPosition = progressToTime(seekBar.getProgress(), videoPlayer.getDuration());
        if (videoPlayer.isPlaying()) {
            restartProgressTimer();
        }
    }

    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            // Runs once a second and reposts itself only while playback hasn't ended and the views
            // exist. Otherwise the chain stops until restartProgressTimer posts it again.
            if (!playbackEnded) {
                if (videoPlayer != null && tvStart != null) {
                    currentPosition = videoPlayer.getCurrentPosition();
                    tvStart.setText(AdUtils.formatDuration(videoPlayer.getCurrentPosition()));
                    tvEnd.setText(AdUtils.formatDuration(videoPlayer.getDuration()));
                    seekVideo.setProgress(currentPosition);

                    // Each tick moves the seek bar in ms and refreshes the title for the current
                    // whole second.
                    int currentSecond = currentPosition / 1000;
                    showSubtitleAt(currentSecond);
                    progressHandler.postDelayed(this, 1000);
                }
            }

        }
    }

    private void setVideoView() {
        // Listeners are registered before the source is set, so the prepare and completion
        // callbacks are in place when the player reports them.
        videoPlayer.setOnPlayPauseListner(this);
        videoPlayer.setOnPreparedListener(new VideoPreparedListener());
        videoPlayer.setOnCompletionListener(new CompletionListener());
        seekVideo.setOnSeekBarChangeListener(this);
        if (videoPath != null) {
            videoPlayer.setVideoURI(Uri.parse(videoPath));
            videoPlayer.seekTo(1);
        }


    }

    public void restartProgressTimer() {

        try {
            // Removing first keeps a single update chain. The first tick then comes 100 ms later
            // rather than a full second.
            progressHandler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressHandler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onVideoPause() {
        // Pausing stops the updater and fades the play icon in over 500 ms; fillAfter keeps it
        // opaque after the fade.
        if (progressHandler != null && progressUpdater != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }
        final Animation pauseFadeIn = new AlphaAnimation(0f, 1f);
        pauseFadeIn.setDuration(500);
        pauseFadeIn.setFillAfter(true);
        ivPlay.startAnimation(pauseFadeIn);
        pauseFadeIn.setAnimationListener(new PauseFadeListener());
    }

    @Override
    public void onVideoPlay() {
        // Playing restarts the updater and fades the play icon out; PlayFadeListener hides it when
        // the fade ends.
        restartProgressTimer();
        final Animation playFadeOut = new AlphaAnimation(1f, 0f);
        playFadeOut.setDuration(500);
        playFadeOut.setFillAfter(true);
        ivPlay.startAnimation(playFadeOut);
        playFadeOut.setAnimationListener(new PlayFadeListener());

    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Marks playback ended, stops the updater, shows the full duration in both labels and
            // fills the seek bar to its max.
            playbackEnded = true;
            progressHandler.removeCallbacks(progressUpdater);
            tvStart.setText(AdUtils.formatDuration(mp.getDuration()));
            tvEnd.setText(AdUtils.formatDuration(mp.getDuration()));
            seekVideo.setProgress(seekVideo.getMax());
            if (progressHandler != null && progressUpdater != null) {
                progressHandler.removeCallbacks(progressUpdater);
            }
            final Animation replayFadeIn = new AlphaAnimation(0f, 1f);
            replayFadeIn.setDuration(500);
            ivPlay.startAnimation(replayFadeIn);
            replayFadeIn.setAnimationListener(new CompletionFadeListener());
            replayFadeIn.setFillAfter(true);
        }

        /**
         * Shows the icon as the replay fade begins.
         */
        class CompletionFadeListener implements Animation.AnimationListener {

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
     * The icon stays visible during the fade-out and becomes invisible once the fade ends.
     */
    class PlayFadeListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            ivPlay.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            ivPlay.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Makes the icon visible when the pause fade-in starts; nothing hides it afterwards.
     */
    class PauseFadeListener implements Animation.AnimationListener {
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

    @OnClick({R.id.ivDone, R.id.ivBack, R.id.rlvideoview, R.id.tvAddSubtitle})
    public void onViewClicked(View view) {
        // A tap on the video toggles playback. When the position equals the duration, playback
        // first seeks to 1 ms so it restarts from the beginning. playbackEnded is cleared so
        // ProgressUpdater keeps rescheduling.
        switch (view.getId()) {
            case R.id.ivDone:
                finishWithResult();
                break;
            case R.id.rlvideoview:
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                } else {
                    if (videoPlayer.getDuration() == videoPlayer.getCurrentPosition()) {
                        videoPlayer.seekTo(1);
                    }
                    videoPlayer.start();
                    playbackEnded = false;
                } break;
            case R.id.tvAddSubtitle:
                openAddTextScreen();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            default:

        }
    }

    /**
     * Returns the whole list with RESULT_OK, including any times changed by dragging.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("list", subtitles);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Adding and editing share request code 1000. onActivityResult treats a result carrying "pos"
     * as an edit of that entry and any other result as a new subtitle.
     */
    private void openAddTextScreen() {
        Intent intent = new Intent(this, AddTextActivity.class);
        intent.putExtra(getString(R.string.path), videoPath);
        startActivityForResult(intent, 1000);
    }

    /**
     * The current title is passed along so it can be edited rather than retyped.
     */
    private void openEditTextScreen(int pos, String title) {
        Intent intent = new Intent(this, AddTextActivity.class);
        intent.putExtra(getString(R.string.path), videoPath);
        intent.putExtra("pos", pos);
        intent.putExtra("titles", title);
        startActivityForResult(intent, 1000);
    }

    /**
     * Loaded entries get oldTime -1, which marks no drag in progress. The sorted copy holds the
     * same objects, so a time change to one shows in both lists.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra(getString(R.string.path));
        subtitles = (ArrayList<TimeAndImageView>) intent.getSerializableExtra("list");
        if (subtitles != null) {
            for (TimeAndImageView itemObjectTime : subtitles) {
                itemObjectTime.setOldTime(-1);
            }
            sortedSubtitles.addAll(subtitles);
            Collections.sort(sortedSubtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("list", subtitles);
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (seekVideo != null) {
                    // videoDuration is set before addAllTimeLines because each row's bar converts
                    // with it. The seek bar's max becomes the duration in ms, matching the
                    // positions ProgressUpdater writes.
                    mp.seekTo(100);
                    videoDuration = videoPlayer.getDuration();
                    addAllTimeLines();

                    seekVideo.setMax(mp.getDuration());
                    tvStart.setText(AdUtils.formatDuration(mp.getCurrentPosition()));
                    tvEnd.setText(AdUtils.formatDuration(mp.getDuration()));
                    // a subtitle was added before the video was ready: place it in the first free gap
                    if (isAddedFirst) {
                        // The new subtitle, still at [0, 0], is given a gap among the others. end
                        // starts at a third of the video, and that is the slot when it is the only
                        // subtitle.
                        int end = videoDuration / 3;
                        sortedSubtitles.clear();
                        // The new subtitle, still at [0, 0], is the last entry of this copy. It stays
                        // there, and the others before it are searched in start order.
                        sortedSubtitles.addAll(subtitles);
                        Collections.sort(sortedSubtitles.subList(0, sortedSubtitles.size() - 1), (o1, o2) -> o1.getStartTime() - o2.getStartTime());
                        // If the player still reports 0, isAddedFirst stays set and placement
                        // waits for a later prepare.
                        if (videoDuration == 0) {
                            return;
                        }
                        int start = 0;
                        // n counts the other subtitles. A first one starting after 0 gives [0, its
                        // start]. Otherwise the first gap of at least 1 ms between neighbours
                        // wins, or failing that the tail after the last one. Example: in 90000 ms
                        // with others [0, 20000] and [20000, 50000] there is no gap between them,
                        // so the slot is [50000, 90000]. These slots are not capped at a third.
                        int n = sortedSubtitles.size() - 1;
                        for (int i = 0; i < n; i++) {
                            if (i == 0) {
                                if (sortedSubtitles.get(i).getStartTime() > 0) {
                                    end = sortedSubtitles.get(i).getStartTime();
                                    break;
                                }
                                // A single other subtitle from 0: the slot is after it.
                                if (n == 1) {
                                    start = sortedSubtitles.get(i).getEndTime();
                                    end = videoDuration;
                                }
                                continue;
                            }
                            if (i == n - 1) {
                                if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                                    start = sortedSubtitles.get(i - 1).getEndTime();
                                    end = sortedSubtitles.get(i).getStartTime();
                                    break;
                                } else if (videoDuration - sortedSubtitles.get(i).getEndTime() >= 1) {
                                    start = sortedSubtitles.get(i).getEndTime();
                                    end = videoDuration;
                                }
                            } else {
                                if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                                    start = sortedSubtitles.get(i - 1).getEndTime();
                                    end = sortedSubtitles.get(i).getStartTime();
                                    break;
                                }
                            }
                        }
                        // The new entry is last in subtitles; it gets its times and, now that they
                        // are known, its row. Clearing isAddedFirst stops this block from running
                        // again.
                        if (n >= 0) {
                            subtitles.get(subtitles.size() - 1).setStartTime(start);
                            subtitles.get(subtitles.size() - 1).setEndTime(end);
                            addSubTitleView(subtitles.size() - 1);
                        }
                        isAddedFirst = false;
                    }
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isAddedFirst = false;
        // Any result clears isAddedFirst. It is set again below only while the video is not
        // prepared.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A result without "pos" is a new subtitle. The search runs over a fresh sorted copy
            // and takes the first gap of at least 1 ms. Only the tail slot after the last subtitle
            // and the slot in an empty list are capped at maxLength. Example: 60000 ms, maxLength
            // 20000, subtitles [0, 10000] and [10000, 25000]: no gap between them, so the tail
            // [25000, 60000] is trimmed to [25000, 45000].
            if (!data.hasExtra("pos")) {
                sortedSubtitles.clear();
                sortedSubtitles.addAll(subtitles);
                Collections.sort(sortedSubtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
                int start = 0;
                int end = 0;
                // a new subtitle never takes more than a third of the video
                int maxLength = videoDuration / 3;
                boolean slotFound = false;
                if (videoDuration != 0) {
                    int n = sortedSubtitles.size();
                    for (int i = 0; i < n; i++) {
                        // A first subtitle starting at 1 ms or later leaves the slot [0, its
                        // start]. One starting at 0 passes the search on to the next gap, or to
                        // the tail when it is the only one.
                        if (i == 0) {
                            if (sortedSubtitles.get(i).getStartTime() < 1) {
                                if (i == n - 1) {
                                    if (sortedSubtitles.get(i).getEndTime() < videoDuration) {
                                        start = sortedSubtitles.get(i).getEndTime();
                                        end = videoDuration;
                                        if (end - start > maxLength) {
                                            end = start + maxLength;
                                        }
                                        slotFound = true;
                                    }
                                }
                                continue;
                            }
                            slotFound = true;
                            end = sortedSubtitles.get(i).getStartTime();
                            break;
                        }
                        if (i == n - 1) {
                            if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                                start = sortedSubtitles.get(i - 1).getEndTime();
                                end = sortedSubtitles.get(i).getStartTime();
                                slotFound = true;
                                break;
                            } else if (videoDuration - sortedSubtitles.get(i).getEndTime() >= 1) {
                                start = sortedSubtitles.get(i).getEndTime();
                                end = videoDuration;
                                if (end - start > maxLength) {
                                    end = start + maxLength;
                                }
                                slotFound = true;
                            }
                        } else {
                            if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                                start = sortedSubtitles.get(i - 1).getEndTime();
                                end = sortedSubtitles.get(i).getStartTime();
                                slotFound = true;
                                break;
                            }
                        }
                    }
                    // With no subtitles yet, the slot is [0, a third of the video].
                    if (n == 0) {
                        end = maxLength;
                        slotFound = true;
                    }
                } else {
                    // the video is not prepared yet; the slot is placed once it is
                    isAddedFirst = true;
                    slotFound = true;
                }

                // The entry joins both lists, and the sorted copy is re-sorted so later scans see
                // it in start order.
                if (slotFound) {
                    subtitles.add(new TimeAndImageView(data.getStringExtra("title"), start, end));
                    sortedSubtitles.add(subtitles.get(subtitles.size() - 1));
                    Collections.sort(sortedSubtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
                } else {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(AddSubTitlesActivity.this, "no slot available", Toast.LENGTH_SHORT);
                    toast.show();
                }

                // The row is built now only when the video was prepared; a deferred entry gets its
                // row in onPrepared. With no slot, nothing is added and the toast is shown.
                if (subtitles.size() > 0 && !isAddedFirst) {
                    if (slotFound) {
                        addSubTitleView(subtitles.size() - 1);
                    } else {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(AddSubTitlesActivity.this, "no slot available", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            } else {
                // An edit replaces the text only and leaves the times alone. pos indexes both
                // subtitles and llSubtitle's children, which relies on rows matching list order.
                int pos = data.getIntExtra("pos", 0);
                View item = llSubtitle.getChildAt(pos);
                String title = data.getStringExtra("title");
                subtitles.get(pos).setText(title);
                AppCompatTextView textView = item.findViewById(R.id.tvTitle);
                textView.setText(title);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any showing or queued toast as the screen is destroyed.
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses a playing video and shows the play icon.
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                ivPlay.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onComplete() {

    }

    // moves one edge of a subtitle to the given time if that does not overlap another subtitle,
    // otherwise restores the edge from its old time
    private boolean tryPlaceSubtitle(int time, TimeAndImageView textObjectTime, boolean isStart) {
        // Rebuilt from subtitles because onSeek has already changed the moved entry's times in
        // place.
        sortedSubtitles.clear();
        sortedSubtitles.addAll(subtitles);
        Collections.sort(sortedSubtitles, (o1, o2) -> o1.getStartTime() - o2.getStartTime());
        int start = 0;
        int end = 0;
        boolean slotFound = false;
        if (videoDuration != 0) {
            // The moved entry is left out, so only the other subtitles are scanned, in start
            // order. The first slot that contains time decides the result; the other edge is kept
            // or clamped to the neighbour.
            sortedSubtitles.remove(textObjectTime);
            int n = sortedSubtitles.size();
            for (int i = 0; i < n; i++) {
                // First neighbour: one starting at 0 is skipped unless it is alone, in which case
                // any time at or after its end is accepted. One starting after time leaves room
                // before it, and a start edge's end is clamped to that neighbour's start.
                if (i == 0) {
                    if (sortedSubtitles.get(i).getStartTime() <= 0) {
                        if (n == 1) {
                            if (time >= sortedSubtitles.get(i).getEndTime()) {
                                slotFound = true;
                                if (isStart) {
                                    end = textObjectTime.getEndTime();
                                    start = time;
                                } else {
                                    start = textObjectTime.getStartTime();
                                    end = time;
                                }
                            }
                        }
                        continue;
                    }

                    if (sortedSubtitles.get(i).getStartTime() > time) {
                        slotFound = true;
                        if (isStart) {
                            end = Math.min(textObjectTime.getEndTime(), sortedSubtitles.get(i).getStartTime());
                            start = time;
                        } else {
                            start = textObjectTime.getStartTime();
                            end = time;
                        }
                        break;
                    } else {
                        if (n == 1) {
                            if (sortedSubtitles.get(i).getEndTime() < time) {
                                slotFound = true;
                                if (!isStart) {
                                    start = sortedSubtitles.get(i).getEndTime();
                                    end = time;
                                } else {
                                    end = textObjectTime.getEndTime();
                                    start = time;
                                }
                                break;
                            }
                        }

                    }

                } else if (i == n - 1) {
                    // Last neighbour: a time at or after its end, with room left before the
                    // video's end, lies in the tail; otherwise the gap before it is tried.
                    // Example: others [0, 10000] and [30000, 40000]. Moving the end of [12000, …]
                    // to 20000 falls in that gap and gives [12000, 20000]. Moving it to 35000,
                    // inside [30000, 40000], finds no slot.
                    if (videoDuration - sortedSubtitles.get(i).getEndTime() >= 1 && sortedSubtitles.get(i).getEndTime() <= time) {
                        slotFound = true;
                        if (isStart) {
                            start = time;
                            if (textObjectTime.getEndTime() < sortedSubtitles.get(i).getStartTime() || time > sortedSubtitles.get(i).getStartTime()) {
                                end = textObjectTime.getEndTime();
                            } else {
                                end = sortedSubtitles.get(i).getStartTime();
                            }
                        } else {
                            if (textObjectTime.getStartTime() > sortedSubtitles.get(i).getEndTime() || time < sortedSubtitles.get(i).getEndTime()) {
                                start = textObjectTime.getStartTime();
                            } else {
                                start = sortedSubtitles.get(i).getEndTime();
                            }
                            end = time;
                        }
                        break;
                    } else {

                        if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                            if ((sortedSubtitles.get(i).getStartTime() >= time && sortedSubtitles.get(i - 1).getEndTime() <= time) || (sortedSubtitles.get(i).getEndTime() < time && sortedSubtitles.get(i).getStartTime() < time)) {
                                slotFound = true;
                                if (isStart) {
                                    start = time;
                                    if (textObjectTime.getEndTime() <= sortedSubtitles.get(i).getStartTime() || time >= sortedSubtitles.get(i).getStartTime()) {
                                        end = textObjectTime.getEndTime();
                                    } else {
                                        end = sortedSubtitles.get(i).getStartTime();
                                    }
                                } else {
                                    if (textObjectTime.getStartTime() >= sortedSubtitles.get(i).getEndTime() || time <= sortedSubtitles.get(i).getEndTime()) {
                                        if (textObjectTime.getStartTime() >= sortedSubtitles.get(i - 1).getEndTime() || time <= sortedSubtitles.get(i - 1).getEndTime()) {
                                            start = textObjectTime.getStartTime();
                                        } else {
                                            start = sortedSubtitles.get(i - 1).getEndTime();
                                        }
                                    } else {
                                        start = sortedSubtitles.get(i).getEndTime();
                                    }
                                    end = time;
                                }
                                break;
                            }
                        }
                    }

                } else {

                    // A middle neighbour accepts time only inside a gap of at least 1 ms before
                    // it; a start edge's end is clamped to that neighbour's start.
                    if (sortedSubtitles.get(i).getStartTime() - sortedSubtitles.get(i - 1).getEndTime() >= 1) {
                        if (sortedSubtitles.get(i).getStartTime() >= time && sortedSubtitles.get(i - 1).getEndTime() <= time) {
                            slotFound = true;
                            if (isStart) {
                                start = time;
                                end = Math.min(textObjectTime.getEndTime(), sortedSubtitles.get(i).getStartTime());
                            } else {
                                if (textObjectTime.getStartTime() >= sortedSubtitles.get(i).getEndTime() || textObjectTime.getStartTime() <= time) {
                                    start = textObjectTime.getStartTime();
                                } else {
                                    start = sortedSubtitles.get(i).getEndTime();
                                }
                                end = time;
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // Before the video is prepared there is nothing to check against.
            slotFound = true;
        }
        // An entry with no drag in progress is accepted with whatever start and end the scan left,
        // which is 0 and 0 when it matched nothing.
        if (textObjectTime.getOldTime() == -1) {
            slotFound = true;
        }
        // With no other subtitles, the moved edge goes to time and the other edge is kept.
        if (sortedSubtitles.isEmpty()) {
            slotFound = true;
            if (isStart) {
                start = time;
                end = textObjectTime.getEndTime();
            } else {
                start = textObjectTime.getStartTime();
                end = time;
            }
        }
        if (slotFound) {
            textObjectTime.setStartTime(start);
            textObjectTime.setEndTime(end);
        } else {
            // On rejection only the dragged edge is restored from oldTime, since a single drag
            // changes only that edge.
            if (!isStart) {
                textObjectTime.setEndTime(textObjectTime.getOldTime());
            } else {
                textObjectTime.setStartTime(textObjectTime.getOldTime());
            }
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(AddSubTitlesActivity.this, "no slot available", Toast.LENGTH_SHORT);
            toast.show();
        }
        // The moved entry goes back into the sorted copy at the end, unsorted; showSubtitleAt
        // re-sorts before using it.
        sortedSubtitles.add(textObjectTime);
        return slotFound;
    }
}
