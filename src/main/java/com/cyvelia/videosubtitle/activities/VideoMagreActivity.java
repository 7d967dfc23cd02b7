/*
 * Queues a video job in a Room table and shows the background service's progress for it. Unless
 * the screen is opened from a notification, onCreate reads the drawn items, video path and view
 * size from the launching intent and packs them as Gson JSON into a VideoData row. VideoSaveTask
 * inserts that row off the main thread and then starts ForegroundService if no instance is
 * running. Progress comes back through a broadcast receiver registered in onCreate and removed in
 * onDestroy, and the receiver reads the service's static progress and name fields. When a
 * broadcast carries "isNavigate" and the job table is empty, the screen moves to the saved list.
 */
package com.cyvelia.videosubtitle.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationManagerCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.DbModel;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoData;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDatabase;
import com.cyvelia.videosubtitle.notification.service.ForegroundService;
import com.google.gson.Gson;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.ActivityHelper;

import java.util.ArrayList;

public class VideoMagreActivity extends BaseActivity implements ActivityContract {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.vvFinalVideo)
    VideoView vvFinalVideo;
    @BindView(R.id.videoProgressLottieAnimation)
    LottieAnimationView videoProgressLottieAnimation;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;
    @BindView(R.id.rlShowVideo)
    RelativeLayout rlShowVideo;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.ivSelect)
    AppCompatImageView ivSelect;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.tvNotice)
    AppCompatTextView tvNotice;
    @BindView(R.id.pbScanning)
    ProgressBar pbScanning;

    /**
     * videoFilePath, viewWidth and viewHeight are filled by readIntentData and copied into the
     * DbModel; the size is read from int extras, so it holds whole numbers and is 0 when an extra
     * is missing.
     */
    public String videoFilePath;
    public float viewWidth;
    public float viewHeight;
    /**
     * Replaced by the intent's "list" extra in readIntentData, so it is null when that extra is
     * absent; its items are serialized inside the job's JSON.
     */
    public ArrayList<TimeAndImageView> timeAndImageList = new ArrayList<>();
    /**
     * processingName and progressPercent cache the last values that updateProgressUi read from
     * ForegroundService.
     */
    String processingName = "";
    int progressPercent = 0;
    /**
     * Kept so onDestroy can cancel the queued-job notice if it is still on screen.
     */
    Toast progressToast;
    /**
     * The job row built in onCreate and inserted by VideoSaveTask; it stays null when the screen
     * is opened from a notification.
     */
    VideoData videoData;
    private VideoDatabase database;

    /**
     * Runs on each "com.cyvelia.videosubtitle.progress" broadcast. If the broadcast carries
     * "isNavigate" and the job table is empty, no jobs remain, so the user is sent to the saved
     * list. The progress text is refreshed in every case.
     */
    BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("isNavigate")) {
                // This query runs on the main thread, which the builder permits through
                // allowMainThreadQueries.
                if (database.daoAccess().fetchAllData().size() == 0) {
                    navigateToSavedList();
                }
            }
            updateProgressUi();
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video_magre;
    }

    /**
     * Navigates to the MainActivity, clearing the activities above it.
     */
    private void navigateToMain() {
        Intent i = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, activities above an existing MainActivity in the task are finished, so
        // no second MainActivity is stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchActivity(i);
        ActivityHelper.onLeaveScreen(this);
    }

    /**
     * Navigates to the VideoSavedListActivity, clearing the activities above it.
     */
    private void navigateToSavedList() {
        Intent intent = new Intent(this, VideoSavedListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchActivity(intent);
    }

    /**
     * Sets up the window through ActivityHelper.
     */
    private void setupWindowFlags() {
        ActivityHelper.setUpWindow(this);
    }

    /**
     * Handles the back button press by navigating to the main screen and finishing this activity.
     */
    @Override
    public void onBackPressed() {
        navigateToMain();
        // finish covers the case where no MainActivity lies beneath this screen, so CLEAR_TOP has
        // nothing to remove.
        finish();
    }

    @Override
    public void onComplete() {
        // Re-applies the same window setup that onCreate applies.
        setupWindowFlags();
    }

    /**
     * Displays the processing state UI for video operations.
     */
    private void showProcessingState() {
        ivBack.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(R.string.progressing_video);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags();
        // Destructive fallback drops and recreates the tables when the schema version changes
        // without a migration, which discards queued rows. allowMainThreadQueries lets
        // fetchAllData run synchronously here and in the receiver.
        RoomDatabase.Builder<VideoDatabase> databaseBuilder = Room.databaseBuilder(getApplicationContext(), VideoDatabase.class, "drawing_db");
        databaseBuilder.fallbackToDestructiveMigration();
        databaseBuilder.allowMainThreadQueries();
        database = databaseBuilder.build();

        // A launch from the notification only reattaches to work already queued, so no new row is
        // built and the toolbar title is not changed.
        if (!getIntent().hasExtra("IS_FROM_NOTIFICATION")) {
            readIntentData();
            videoData = new VideoData();
            videoData.setCreatedDate(System.currentTimeMillis());
            videoData.setPath(videoFilePath);
            DbModel dbModel = new DbModel();
            dbModel.setVideoHeight(viewHeight);
            dbModel.setVideoWidth(viewWidth);
            dbModel.setLstAllData(timeAndImageList);
            dbModel.setVideoFilePath(videoFilePath);
            // The whole DbModel is stored as one JSON string in the row's data field.
            videoData.setData(new Gson().toJson(dbModel));
            showProcessingState();
            // The count is taken before this job is inserted, so a non-zero count means rows from
            // earlier jobs already exist, and the user is told this one is queued.
            if (database.daoAccess().fetchAllData().size() > 0) {
                progressToast = Toast.makeText(getApplicationContext(), "One video is under process, once it will be completed next video will be processed.", Toast.LENGTH_LONG);
                progressToast.show();
            }
            new VideoSaveTask().execute();
        }
        // Registered on both launch paths, which matches the unconditional unregister in
        // onDestroy.
        registerReceiver(progressReceiver, new IntentFilter("com.cyvelia.videosubtitle.progress"));
        // The notice changes with whether this app may post notifications: the progress note when
        // it may, the blocked-notifications message otherwise.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            tvNotice.setText(getString(R.string.video_merging_is_under_progress_if_you_wish_you_can_exit_from_the_app_you_will_be_notified_once_the_process_is_completed));
        } else {
            tvNotice.setText(R.string.txt_notification_block_msg);
        }
    }

    /**
     * Asynchronous task for saving video data to the database.
     */
    private class VideoSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The service is started only from onPostExecute, after this insert returns, so the
            // row exists before the service starts.
            database.daoAccess().insertOnlySingleData(videoData);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            Log.e("onPostExecute", "onPostExecute");
            startServiceIfNotRunning(ForegroundService.class);
        }
    }

    /**
     * Starts video playback and updates the play button background.
     */
    private void startVideoPlayback() {
        // Setting the play button's background to transparent hides the icon while the video
        // plays; pauseVideoPlayback puts ic_play back.
        if (vvFinalVideo != null) {
            vvFinalVideo.start();
            ivPlay.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Toggles between play and pause states for video playback.
     */
    private void togglePlayback() {
        if (vvFinalVideo.isPlaying()) {
            pauseVideoPlayback();
        } else {
            startVideoPlayback();
        }
    }

    /**
     * Pauses video playback and updates the play button background.
     */
    private void pauseVideoPlayback() {
        if (vvFinalVideo != null) {
            vvFinalVideo.pause();
            ivPlay.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /**
     * Handles click events for back and play/pause buttons.
     */
    @OnClick({R.id.ivBack, R.id.ivPlay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivPlay:
                togglePlayback();
                break;
        }
    }


    /**
     * Updates the processing progress UI based on the service state.
     */
    private void updateProgressUi() {
        // Reads static fields on ForegroundService rather than intent extras, so the text shows
        // whatever the service last stored. For name "clip" and progress 40, the text is "clip", a
        // newline, then " Processing 40%", and the bar is set to 40.
        progressPercent = ForegroundService.progress;
        processingName = ForegroundService.name;
        tvProgress.setText(processingName + "\n Processing " + progressPercent + "%");
        pbScanning.setProgress(progressPercent);
    }

    /**
     * Reads intent data and populates the activity's fields.
     */
    private void readIntentData() {
        // The cast is unchecked; it assumes the sender put an ArrayList of TimeAndImageView under
        // "list".
        timeAndImageList = (ArrayList<TimeAndImageView>) getIntent().getSerializableExtra("list");
        videoFilePath = getIntent().getStringExtra("videoFilePath");
        viewHeight = getIntent().getIntExtra("viewHeight", 0);
        viewWidth = getIntent().getIntExtra("viewWidth", 0);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(progressReceiver);
        if (progressToast != null) {
            progressToast.cancel();
        }
        super.onDestroy();
    }

    /**
     * Matches running services by class name through ActivityManager and calls startService only
     * when none matches. It returns without starting anything when the system service is
     * unavailable.
     */
    public void startServiceIfNotRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return;

        boolean isRunning = false;
        // Integer.MAX_VALUE asks for as many running services as the call will report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
        }

        if (!isRunning) {
            startService(new Intent(this, serviceClass));
        }
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }
}
