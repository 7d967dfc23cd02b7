/*
 * Scans the saved-video folder in a background AsyncTask, keeps only .mp4 files that MediaPlayer
 * can open with a positive duration, and hands the result to VideoSavedListAdapter. Selection
 * state lives in three places that must change together: each model's checked flag, selectedList,
 * and selectedCount. A selectedCount of zero turns selection mode off and hides the select-all box
 * and the delete button. Adapter callbacks, the select-all box and the delete dialog each change
 * that state and then call updateSelectionUi. Back leaves selection mode first; otherwise the
 * intent flags read at start decide whether back pops this screen or restarts the main screen.
 */
package com.cyvelia.videosubtitle.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.adapter.VideoSavedListAdapter;
import com.cyvelia.videosubtitle.datalayers.model.VideoSavedModel;
import com.cyvelia.videosubtitle.utils.view.CustomRecyclerView;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.ActivityHelper;
import shared.base.app.utils.DialogUtils;
import shared.base.app.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists saved .mp4 videos, newest first, and supports deleting several at once. The list reloads
 * whenever a "com.cyvelia.videosubtitle.complete" broadcast arrives.
 */
public class VideoSavedListActivity extends BaseActivity implements ActivityContract, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.rvVideoList)
    CustomRecyclerView rvVideoList;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    /**
     * Each flag is true only when the launching intent carries the matching extra, whatever its
     * value; either one makes back a plain pop.
     */
    boolean isComeFromHome = false;
    boolean isAdload = false;
    /**
     * Tracks the size of selectedList; selectItem, onCheckedChanged and clearSelection each update
     * it together with the list.
     */
    int selectedCount;

    VideoSavedListAdapter adapter;
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshVideoList();
        }
    };
    /**
     * LoadVideosTask.onPostExecute replaces this with a new list object, so other code must read
     * the field each time rather than keep a reference.
     */
    private ArrayList<VideoSavedModel> videoList = new ArrayList<>();
    /**
     * Holds the same model objects as videoList, so removeSelectedVideos can find them there.
     */
    private ArrayList<VideoSavedModel> selectedList = new ArrayList<>();

    private void readIntentFlags() {
        isComeFromHome = getIntent().hasExtra("isComeFromHome");
        isAdload = getIntent().hasExtra("isAdload");
    }

    /**
     * Runs on a worker thread from LoadVideosTask. It returns an empty list when the folder is
     * missing or cannot be listed.
     */
    private ArrayList<VideoSavedModel> loadSavedVideos() {
        ArrayList<VideoSavedModel> list = new ArrayList<>();
        String dirPath = AppUtils.getSavedVideoPath();
        File directory = new File(dirPath);

        if (directory.exists()) {
            File[] allFiles = directory.listFiles();
            if (allFiles == null) {
                return list;
            }

            // Newest files first
            Arrays.sort(allFiles, (file1, file2) -> {
                // file2 is compared with file1 to sort in descending order. If file1 was modified
                // at 200 and file2 at 100, this returns -1 and file1 comes first.
                long lastMod2 = file2.lastModified();
                long lastMod1 = file1.lastModified();

                return lastMod2 < lastMod1 ? -1 : (lastMod2 == lastMod1 ? 0 : 1);
            });
            // Files are filtered after sorting, so the result stays newest first. A file whose
            // MediaPlayer cannot be created, or whose duration is 0 or less, is left out, and an
            // exception on one file skips only that file.
            for (File file : allFiles) {
                if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".mp4")) {
                    try {
                        VideoSavedModel model = new VideoSavedModel();
                        model.setVideoName(file.getName());
                        model.setVideoPath(file.getAbsolutePath());
                        // The player is built only to read the duration and is released right
                        // after.
                        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(file.getAbsolutePath()));
                        if (mediaPlayer != null) {
                            long duration = mediaPlayer.getDuration();
                            model.setDuration(duration);
                            if (duration > 0) {
                                list.add(model);
                            }
                            mediaPlayer.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    private void refreshVideoList() {
        // THREAD_POOL_EXECUTOR runs this load beside other AsyncTasks instead of queuing it in the
        // default serial executor.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initViews() {
        // setupAdapter must run before refreshVideoList because the task's onPreExecute calls
        // adapter.notifyDataSetChanged.
        readIntentFlags();
        ActivityHelper.setUpWindow(this);
        cbSelectAll.setOnCheckedChangeListener(this);
        setupAdapter();
        refreshVideoList();
    }

    private void removeSelectedVideos() {
        // List.remove(Object) matches by equals and removes the first match, so each selected
        // model still present in videoList is removed once.
        for (VideoSavedModel selected : selectedList) {
            videoList.remove(selected);
        }
        adapter.notifyDataSetChanged();
    }

    private void openVideo(String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Using a FileProvider to get a secure URI for the file.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.cyvelia.videosubtitle.provider", new File(filePath)), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            // For older Android versions, use the old method of creating the intent.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
            startActivity(intent);
        }
    }

    private void returnToMainScreen() {
        // NEW_TASK with CLEAR_TASK empties the task and starts MainActivity fresh with "saved" set
        // to true; this screen then finishes too.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("saved", true);
        startActivity(intent);
        ActivityHelper.onLeaveScreen(this);
        finish();
    }

    public void clearSelection() {
        // The list and count are reset before updateSelectionUi, so the zero count hides the
        // selection controls; then the adapter leaves its selection mode.
        selectedList.clear();
        selectedCount = 0;
        updateSelectionUi();
        adapter.exitSelectionMode();
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_saved_video_list;
    }

    public void setupAdapter() {
        // The adapter is subclassed in place so its callbacks can reach this activity's lists and
        // views.
        adapter = new VideoSavedListAdapter(this, videoList) {


            @Override
            public void onShareClick(int pos, String path) {
                // A visible delete button means selection mode is on, and a tap then does not share
                // the file.
                if (ivDelete.getVisibility() != View.VISIBLE) {
                    AppUtils.handleVideoFile(VideoSavedListActivity.this, new File(path));
                }
            }

            @Override
            public void onVideoClick(int pos, String path) {
                openVideo(path);
            }

            @Override
            public void selectItem(int position) {
                // Toggles the tapped model. With three videos, selecting two gives selectedCount 2
                // and an unchecked select-all box; selecting the third gives 3, which equals
                // videoList.size(), so the box is checked.
                VideoSavedModel selectedItem = videoList.get(position);
                if (!selectedItem.isChecked) {
                    selectedCount++;
                    selectedList.add(selectedItem);
                    selectedItem.setChecked(true);
                } else {
                    selectedList.remove(selectedItem);
                    selectedItem.setChecked(false);
                    selectedCount--;
                }
                updateSelectionUi();
                adapter.notifyDataSetChanged();
            }
        };
        rvVideoList.setItemAnimator(new DefaultItemAnimator());
        rvVideoList.setAdapter(adapter);
        rvVideoList.setEmptyView(llEmptyViewMain);
        // Shown while the first load runs; onPostExecute replaces it with the not-found text.
        rvVideoList.setEmptyState("", "Fetching Video(s)", R.drawable.ic_notification, true);
    }

    public void updateSelectionUi() {
        if (selectedCount == 0) {
            cbSelectAll.setChecked(false);
            cbSelectAll.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        } else {
            // The listener is detached while the box is set from code. Otherwise, unchecking it
            // after one item is deselected would run onCheckedChanged and clear every selection.
            cbSelectAll.setOnCheckedChangeListener(null);
            if (selectedCount == videoList.size()) {
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
            }
            cbSelectAll.setOnCheckedChangeListener(this);
            cbSelectAll.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-zero count means selection mode is on, so back clears the selection instead of
        // leaving.
        if (selectedCount == 0) {
            if (isAdload) {
                ActivityHelper.onLeaveScreen(this);
                super.onBackPressed();
            } else if (isComeFromHome) {
                ActivityHelper.onLeaveScreen(this);
                super.onBackPressed();
            } else {
                returnToMainScreen();
            }
        } else {
            adapter.deselectAll();
            clearSelection();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The list is rebuilt in both branches: checking copies every model from videoList,
        // unchecking leaves it empty, and the adapter is told through selectAll or deselectAll.
        selectedList.clear();
        if (isChecked) {
            selectedCount = videoList.size();
            selectedList.addAll(videoList);
            adapter.selectAll();
        } else {
            selectedCount = 0;
            adapter.deselectAll();
        }
        updateSelectionUi();
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.ivBack, R.id.cbSelectAll, R.id.ivDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDelete:
                // Runs when the dialog is confirmed. isDeleted ends false if any existing file
                // fails to delete, and files already gone count as deleted. Every path gets a
                // media-scan broadcast, and the selected models leave the list in both outcomes.
                DialogUtils.showDeleteDialog(this, v -> {
                    try {
                        boolean isDeleted = true;
                        if (selectedList != null && selectedList.size() > 0) {
                            for (VideoSavedModel model : selectedList) {
                                if (new File(model.getVideoPath()).exists()) {
                                    if (!new File(model.getVideoPath()).delete()) {
                                        isDeleted = false;
                                    }
                                }

                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(model.getVideoPath()))));
                            }
                        }

                        if (!isDeleted) {
                            showMessage(getString(R.string.error_delete), true);
                        } else {
                            showMessage(getString(R.string.delete_sucess), true);
                        }

                        removeSelectedVideos();
                        clearSelection();
                    } catch (Exception e) {
                        showMessage(getString(R.string.smthing_wrong_msg), true);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before initViews starts the first load, and unregistered in onDestroy.
        registerReceiver(refreshReceiver, new IntentFilter("com.cyvelia.videosubtitle.complete"));
        initViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoSavedModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the background load starts, and the adapter, which
            // may hold this list, is told.
            videoList.clear();
            adapter.notifyDataSetChanged();
        }


        @Override
        protected ArrayList<VideoSavedModel> doInBackground(Void... voids) {
            return loadSavedVideos();
        }

        @Override
        protected void onPostExecute(ArrayList<VideoSavedModel> videos) {
            super.onPostExecute(videos);
            // The field is replaced on the UI thread, which is why the adapter is given the new
            // list.
            videoList = videos;
            if (rvVideoList != null) {
                // With no videos, the adapter is given the empty list and the empty-state message
                // changes to the not-found text.
                adapter.setVideos(videoList);
                rvVideoList.setEmptyState("", getString(R.string.no_saved_video_found_toast), R.drawable.ic_notification, false);
            }
        }
    }
}
