/*
 * Plays a chosen video, lets the user pick a start and end with a two-thumb range bar, and
 * previews only that span on a seek bar that a 100 ms handler loop keeps moving. startSeconds,
 * endSeconds, totalSeconds and selectedSeconds are shared by the range bar, the seek bar, the
 * progress loop and the trim step. onCreate reads the path, builds a temporary output path and
 * waits for the player to prepare before the range is set up. On Next, an edited range is trimmed
 * in the background through VideoTrimmer, while an untouched range either passes the original path
 * on (when started from capture) or copies the file into the temp folder first. Both paths end by
 * opening EditSubtitleActivity and finishing.
 */
package com.cyvelia.videosubtitle.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.customVideoViews.BackgroundExecutor;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBarListener;
import com.cyvelia.videosubtitle.customVideoViews.TileView;
import com.cyvelia.videosubtitle.customVideoViews.TrimListener;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.AppUtils;
import shared.base.app.utils.ActivityHelper;
import shared.base.app.utils.VideoTrimmer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

/**
 * Returns itself from getPresenter, so the ActivityContract callback onComplete is handled by this
 * activity.
 */
public class TrimingActvity extends BaseActivity implements ActivityContract {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.tvStartTime)
    AppCompatTextView tvStartTime;
    @BindView(R.id.txtEndTime)
    AppCompatTextView txtEndTime;
    @BindView(R.id.tvNext)
    AppCompatTextView tvNext;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.timeLineView)
    TileView timeLineView;
    @BindView(R.id.timeLineBar)
    CustomRangeSeekBar timeLineBar;
    @BindView(R.id.seekBarVideo)
    AppCompatSeekBar seekBarVideo;
    @BindView(R.id.tvVideoLength)
    AppCompatTextView tvVideoLength;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Taken from the "videoFilePath" extra; stays null when the intent carries no extras.
     */
    private String videoPath;
    /**
     * Changes meaning along the flow: a timestamped .mp4 file for trimming, then in onNextClicked
     * the temp directory with a trailing separator, then that directory plus the source file name
     * after the copy.
     */
    private String outputPath;

    Toast toast;
    /**
     * Whole seconds; the seek bar works in milliseconds, so these are multiplied by 1000 wherever
     * they meet it.
     */
    private int totalSeconds = 0;
    private int selectedSeconds = 0;
    private int startSeconds = 0;
    private int endSeconds = 0;

    private boolean isFromCapture;
    private MediaController mediaController;
    /**
     * Milliseconds from the player at prepare time, unlike totalSeconds which is in seconds.
     */
    private int videoDuration;
    /**
     * Becomes true once any thumb drag ends, and from then on Next trims instead of copying or
     * passing the file through.
     */
    private boolean rangeEdited;
    private ProgressDialog progressDialog;

    @OnClick({R.id.ivBack, R.id.ivPlay, R.id.tvNext, R.id.videoView, R.id.rlvideoview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivPlay:
            case R.id.videoView:
            case R.id.rlvideoview:
                togglePlayback();
                break;
            case R.id.tvNext:
                // Only an edited range needs a new file; otherwise the whole clip is forwarded.
                if (rangeEdited) {
                    trimAndSave();
                } else {
                    onNextClicked();
                }
                break;
            default:
        }
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }


    /**
     * Called back through getPresenter() to load the banner into rlAds again.
     */
    @Override
    public void onComplete() {
        ActivityHelper.loadBannerAd(rlAds, this);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_triming;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a missing extra takes the copy path in onNextClicked.
        isFromCapture = getIntent().getBooleanExtra("isComeFromCapture", false);
        setupViews();
        ActivityHelper.loadBannerAd(rlAds, this);

        ActivityHelper.setUpWindow(this);

    }


    @Override
    protected void onDestroy() {
        // Stops the progress loop, which would otherwise keep rescheduling itself.
        progressHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onLeaveScreen(TrimingActvity.this);

        super.onBackPressed();
    }

    private void setupViews() {

        tvToolbarTitle.setText(R.string.app_name);

        readVideoPath();
        buildOutputPath();

        if (mediaController == null) {
            mediaController = new MediaController(this);
        }

        // Posted to the view's queue so the timeline and the video source are set on a later pass
        // of the UI thread, after the current setup has finished.
        timeLineView.post(() -> {
            loadTimeline(Uri.parse(videoPath));
            try {
                videoView.setVideoURI(Uri.parse(videoPath));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
        // Listeners are attached here, before the posted block sets the video URI, so the prepared
        // callback is in place when the source loads.
        setupVideoListeners();
        setupRangeBar();
        setupSeekBar();
    }

    private void setupVideoListeners() {
        // videoDuration must be stored before onVideoPrepared, because initRangeSelection compares
        // against it.
        videoView.setOnPreparedListener(mediaPlayer -> {
            videoDuration = videoView.getDuration();
            onVideoPrepared();
        });
        // Playing to the file's end returns to the selection start, paused.
        videoView.setOnCompletionListener(mediaPlayer -> resetPlayback());
    }

    private void readVideoPath() {
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getStringExtra("videoFilePath");
        }
    }

    private void buildOutputPath() {
        // The current time in milliseconds names the file, giving a path such as
        // storage/.temp/1700000000000.mp4.
        outputPath = AppUtils.getStoragePath() + File.separator + "." + getString(R.string.temp_folder) + File.separator + new Date().getTime() + ".mp4";
    }

    private void loadTimeline(Uri videoUri) {
        timeLineView.setVideo(videoUri);
    }

    private void onVideoPrepared() {
        // Integer division truncates, so 125400 ms gives 125 s.
        totalSeconds = videoView.getDuration() / 1000;
        initRangeSelection();
    }

    private void initRangeSelection() {
        // Seconds are compared with milliseconds here; for a 90000 ms clip the else branch runs
        // and sets the range to 0–90 s without moving the thumbs in this method.
        if (totalSeconds >= videoDuration) {
            startSeconds = 0;
            endSeconds = videoDuration;
            timeLineBar.setThumbValue(0, (startSeconds * 100) / totalSeconds);
            timeLineBar.setThumbValue(1, (endSeconds * 100) / totalSeconds);
        } else {
            startSeconds = 0;
            endSeconds = totalSeconds;
        }

        // The selection starts as the whole clip, and the seek bar max is its length in
        // milliseconds.
        selectedSeconds = totalSeconds;
        timeLineBar.updateThumbs();
        seekBarVideo.setMax(selectedSeconds * 1000);

        videoView.seekTo(startSeconds * 1000);

        // The zero prefix is dropped again by parseInt, so the split into minutes and seconds
        // works on the plain number: 125 becomes 2 and 5, shown as "02:05".
        String startText = "" + startSeconds;

        if (this.startSeconds < 10) {
            startText = "0" + this.startSeconds;
        }
        int startMinutes = Integer.parseInt(startText) / 60;
        startText = "" + (Integer.parseInt(startText) % 60);
        int startSecs = Integer.parseInt(startText);

        String endText = "" + endSeconds;
        if (endSeconds < 10) {
            endText = "0" + endSeconds;
        }
        int endMinutes = Integer.parseInt(endText) / 60;
        endText = "" + (Integer.parseInt(endText) % 60);
        int endSecs = Integer.parseInt(endText);
        tvStartTime.setText(String.format(Locale.US, "%02d:%02d", startMinutes, startSecs));
        txtEndTime.setText(String.format(Locale.US, "%02d:%02d", endMinutes, endSecs));
    }

    private void onNextClicked() {
        // A directory ending in a separator, because copyFile joins the file name straight onto
        // it; the timestamped file path from buildOutputPath is discarded.
        outputPath = AppUtils.getStoragePath() + File.separator + "." + getString(R.string.temp_folder) + File.separator;
        int duration = endSeconds - startSeconds;
        // Anything under 5 s is refused, for example a range from 10 s to 14 s gives 4 and only
        // shows a toast.
        if (duration < 5) {
            toast = Toast.makeText(getApplicationContext(), R.string.video_length_invalid_msg, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // From capture, the original file goes to the editor without being copied.
        if (this.isFromCapture) {
            outputPath = videoPath;
            Intent intent = new Intent(this, EditSubtitleActivity.class);
            intent.putExtra(getString(R.string.path), outputPath);
            launchActivity(intent);
            finish();
        } else {
            // The copy runs on the shared thread pool instead of AsyncTask's one-at-a-time
            // executor.
            new CopyVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void setupRangeBar() {
        timeLineBar.addListener(new CustomRangeSeekBarListener() {
            @Override
            public void onSeekStart(CustomRangeSeekBar slider, int index, float value) {
            }

            @Override
            public void onSeek(CustomRangeSeekBar slider, int index, float value) {
                applyRange(index, value);
            }

            @Override
            public void onSeekStop(CustomRangeSeekBar slider, int index, float value) {
                // Ending a drag stops the progress loop and parks playback, paused, at the new
                // selection start.
                rangeEdited = true;
                if (TrimingActvity.this.videoView != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                    seekBarVideo.setProgress(0);
                    videoView.seekTo(TrimingActvity.this.startSeconds * 1000);
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onInitialValue(CustomRangeSeekBar slider, int index, float value) {
            }
        });
    }

    /**
     * index picks the thumb (0 is start, 1 is end) and value is a percentage of the clip, truncated
     * to whole seconds. With totalSeconds 120 and value 25 the thumb lands at 30 s.
     */
    private void applyRange(int index, float value) {
        if (index == 0) {
            startSeconds = (int) (totalSeconds * value / 100);
            videoView.seekTo(startSeconds * 1000);
        } else if (index == 1) {
            endSeconds = (int) (totalSeconds * value / 100);
        }
        // The seek bar spans only the selection: thumbs at 30 s and 90 s give a max of 60000.
        selectedSeconds = endSeconds - startSeconds;
        seekBarVideo.setMax(selectedSeconds * 1000);
        seekBarVideo.setProgress(0);

        // Seeks for either thumb, so the preview always shows the current start frame.
        videoView.seekTo(startSeconds * 1000);

        String startText = "" + startSeconds;
        if (this.startSeconds < 10) {
            startText = "0" + this.startSeconds;
        }
        int startMinutes = Integer.parseInt(startText) / 60;
        startText = "" + (Integer.parseInt(startText) % 60);
        int startSecs = Integer.parseInt(startText);
        String endText = "" + endSeconds;
        if (endSeconds < 10) {
            endText = "0" + endSeconds;
        }
        int endMinutes = Integer.parseInt(endText) / 60;
        endText = "" + (Integer.parseInt(endText) % 60);
        int endSecs = Integer.parseInt(endText);
        tvStartTime.setText(String.format(Locale.US, "%02d:%02d", startMinutes, startSecs));
        txtEndTime.setText(String.format(Locale.US, "%02d:%02d", endMinutes, endSecs));

    }

    /**
     * Stops the loop before seeking, so no tick can move the seek bar after it is reset to 0.
     */
    private void resetPlayback() {
        progressHandler.removeCallbacks(progressRunnable);
        seekBarVideo.setProgress(0);
        videoView.seekTo(startSeconds * 1000);
        videoView.pause();
        ivPlay.setVisibility(View.VISIBLE);
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            ivPlay.setVisibility(View.GONE);
            // A pause leaves progressRunnable posted, while a seek or a range change removes it.
            // Any posted loop is removed and one is started, so exactly one runs while playing.
            if (seekBarVideo.getProgress() == 0) {
                // A progress of 0 means playback starts from the selection start, so the elapsed
                // label is reset.
                tvVideoLength.setText(R.string.zeero_time);
            }
            progressHandler.removeCallbacks(progressRunnable);
            startProgressUpdates();
        }
    }

    /**
     * Built during construction on the main thread, so the progress loop runs there and may update
     * views.
     */
    private Handler progressHandler = new Handler();

    private void setupSeekBar() {
        seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Touching the seek bar stops the progress loop, pauses playback at the selection
                // start and resets the bar to the selection's length before the drag.
                if (TrimingActvity.this.videoView != null) {
                    progressHandler.removeCallbacks(progressRunnable);
                    seekBarVideo.setMax(selectedSeconds * 1000);
                    seekBarVideo.setProgress(0);
                    videoView.seekTo(startSeconds * 1000);
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, a selection starting at 30 s with progress 2500 seeks to 32500 ms.
                progressHandler.removeCallbacks(progressRunnable);
                // The seek bar progress is relative to the selected start
                videoView.seekTo((startSeconds * 1000) + seekBarVideo.getProgress());
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and shows hours only when nonzero:
     * 3725000 gives "1:02:05" and 65000 gives "01:05".
     */
    public String formatTime(long millis) {
        String output;

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int secondsLeft = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        String hoursStr = (hours > 0) ? "" + hours + ":" : "";
        String minutesText;
        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else minutesText = "" + minutes;
        String secondsText;
        if (secondsLeft < 10) {
            secondsText = "0" + secondsLeft;
        } else {
            secondsText = "" + secondsLeft;
        }

        output = hoursStr + "" + minutesText + ":" + secondsText;

        return output;
    }

    /**
     * The first tick comes after 100 ms; callers remove any pending tick first, so only one loop
     * runs.
     */
    public void startProgressUpdates() {
        progressHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Each tick sets progress to the playback position minus the selection start. Once progress
     * reaches the max, meaning the end of the selection, it stops re-posting, returns to the start
     * paused and resets both the bar and the label.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (seekBarVideo != null) {
                if (seekBarVideo.getProgress() >= seekBarVideo.getMax()) {
                    // SeekBar clamps progress to its max, so for a 60000 ms selection the last
                    // value shown is at most 60000.
                    seekBarVideo.setProgress((videoView.getCurrentPosition()) - (startSeconds * 1000));
                    tvVideoLength.setText(formatTime(seekBarVideo.getProgress()));

                    videoView.seekTo(startSeconds * 1000);

                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                    seekBarVideo.setProgress(0);
                    tvVideoLength.setText(R.string.zeero_time);

                } else {
                    // Re-posted first; the loop ends only through the branch above or through
                    // removeCallbacks.
                    progressHandler.postDelayed(progressRunnable, 100);
                    seekBarVideo.setProgress((videoView.getCurrentPosition()) - (startSeconds * 1000));
                    tvVideoLength.setText(formatTime(seekBarVideo.getProgress()));
                }
            }
        }

    };
    /**
     * onTrimStart is called from trimAndSave before the background task starts, and it shows a
     * dialog that cannot be cancelled. onTrimComplete gets the trimmed file's URI, dismisses that
     * dialog, sets a result and opens the editor with outputPath.
     */
    TrimListener trimListener = new TrimListener() {

        @Override
        public void onTrimStart() {

            progressDialog = new ProgressDialog(TrimingActvity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.please_wait_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onTrimComplete(Uri uri) {
            progressDialog.dismiss();
            Bundle bundle = new Bundle();
            // The trimmed file's path is sent back as the result, while the editor is given
            // outputPath.
            bundle.putString(getString(R.string.intent_video_file), uri.getPath());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            Intent editIntent = new Intent(TrimingActvity.this, EditSubtitleActivity.class);
            editIntent.putExtra(getString(R.string.path), outputPath);
            launchActivity(editIntent);
            finish();
        }
    };

    private void trimAndSave() {
        // Resets the stored values under these four keys before each trim.
        AppPref appPref = AppPref.getInstance(this);
        appPref.setValue("color", getResources().getColor(R.color.white));
        appPref.setValue("size", 20);
        appPref.setValue("type", "");
        appPref.setValue("colorPosition", -1);

        // Same 5-second minimum as onNextClicked, checked after the preferences are already reset.
        int duration = endSeconds - startSeconds;
        if (duration < 5) {
            toast = Toast.makeText(getApplicationContext(), R.string.video_length_invalid_msg, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(TrimingActvity.this, Uri.parse(videoPath));
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The source as a File, captured by the background task below.
        File file = new File(videoPath);
        if (trimListener != null) {
            trimListener.onTrimStart();
        }
        // Trimming runs off the UI thread, and the second-based range becomes milliseconds: 30–90
        // s is passed as 30000 and 90000.
        BackgroundExecutor.execute(
                new BackgroundExecutor.TrimTask("", 0L, "") {
                    @Override
                    public void runTask() {
                        try {
                            VideoTrimmer.trim(file, outputPath, startSeconds * 1000, endSeconds * 1000, trimListener);

                        } catch (final Throwable e) {
                            // Any Throwable from trimming is passed to the thread's default
                            // uncaught-exception handler instead of being caught here.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                }
        );
    }


    /**
     * Copies sourceDir + fileName into the directory targetLocation under the same name. targetLocation must
     * end with a separator, since it is joined directly to the name. Missing directories are
     * created and data moves in 1 KB chunks. On any exception the partial copy is deleted, so no
     * file stands at the target.
     */
    private void copyFile(String sourceDir, String fileName, String targetLocation) {
        try {
            File file = new File(targetLocation);
            if (!file.exists()) {
                file.mkdirs();
            }
            try (InputStream in = new FileInputStream(sourceDir + fileName);        //Read from File
                 OutputStream out = new FileOutputStream(targetLocation + fileName)) {    //Write to File
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream, and only len bytes of each chunk are written,
                // so a short final read copies no stale bytes.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            }

        } catch (Exception e) {
            // Runs for failures in creating directories, opening either stream or copying.
            new File(targetLocation + fileName).delete();
        }
    }

    /**
     * onPreExecute shows the wait dialog on the UI thread, doInBackground copies the file, and
     * onPostExecute dismisses the dialog and checks the result.
     */
    @SuppressLint("StaticFieldLeak")
    private class CopyVideoTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            // The last "/" segment is the file name, and removing it leaves the directory:
            // /a/b/clip.mp4 gives "/a/b/" and "clip.mp4".
            copyFile(videoPath.replace(videoPath.split("/")[videoPath.split("/").length - 1], ""), videoPath.split("/")[videoPath.split("/").length - 1], outputPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Joins the temp directory with the source name to get the copied file's path.
            outputPath = outputPath + videoPath.split("/")[videoPath.split("/").length - 1];
            // A failed copy leaves no file: the user is told, and stays on this screen.
            if (!new File(outputPath).exists()) {
                toast = Toast.makeText(getApplicationContext(), R.string.smthing_wrong_msg, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Only a copy that exists reaches the editor, and this screen then closes.
            Intent intent = new Intent(TrimingActvity.this, EditSubtitleActivity.class);
            intent.putExtra(getString(R.string.path), outputPath);
            launchActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TrimingActvity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.please_wait_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

}
