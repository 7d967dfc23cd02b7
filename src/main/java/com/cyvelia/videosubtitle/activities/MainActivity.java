/*
 * Home screen that lets the user pick a video from the gallery or record one with the camera, then
 * hands the file path to TrimingActvity. It also offers entries for ads, purchases, settings,
 * saved videos and the app center. New-video clicks need the inherited appPermissions and need the
 * Room VideoData table to hold fewer than three rows, and onResume deletes every row of that
 * table. Results come back through onActivityResult with code 10 for a camera file uri, 11 for a
 * FileProvider capture and 222 for a gallery pick. The database is built in onCreate, so clicks
 * and onResume depend on it already existing.
 */
package com.cyvelia.videosubtitle.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.serverad.OnAdLoaded;
import com.cyvelia.videosubtitle.datalayers.storage.AppPref;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoData;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDatabase;
import com.cyvelia.videosubtitle.notification.workmanager.NotificationWorkStart;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.ActivityHelper;
import shared.base.app.utils.AdUtils;
import shared.base.app.utils.PermissionUtils;
import shared.base.app.utils.DialogUtils;
import shared.base.app.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements ActivityContract, OnAdLoaded {
    /**
     * Storage read and write permissions checked only by the gallery pick, which requests them
     * with code 10011; the other entries check appPermissions instead.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    /**
     * Output uri of the latest camera request: a file uri on API 23 and below, a FileProvider
     * content uri above; request 10 reads its path back.
     */
    Uri videoUri;
    /**
     * Holds "file:" plus the absolute path of the temp file from createVideoFile, which
     * handleCapturedVideo parses for request 11.
     */
    String tempFilePath;
    /**
     * True when the launching intent carries "comeFromDemo"; adLoad then skips the redirect to
     * DemoActivity.
     */
    boolean isFromDemo = false;
    Toast toast;
    ArrayList<VideoData> videoList;
    /**
     * Built in initDatabaseAndViews with main-thread queries allowed, since clicks and onResume
     * query it directly on the UI thread.
     */
    private VideoDatabase database;

    /**
     * load the native ad into its container
     */
    private void showNativeAd() {
        ActivityHelper.loadNativeAd(flNativeAd, true, this);
    }

    /**
     * go to setting activity of the application
     */
    private void openSettings() {
        launchActivity(new Intent(MainActivity.this, SettingActivity.class));
    }

    /**
     * get captured file and open trimmer activity
     */
    private void handleCapturedVideo() {
        // Because tempFilePath starts with "file:", Uri.parse yields a file uri whose path is the
        // temp file's absolute path.
        Uri uri = Uri.parse(tempFilePath);
        String path = AdUtils.getPath(this, uri);
        // The file is handed to the media scanner before the trimmer opens, and the trimmer is
        // told the video came from the camera.
        scanMediaFile(uri);
        openTrimmer(path, true);
    }

    /**
     * show the app center dialog
     */
    private void openAppCenter() {
        DialogUtils.showAppCenterDialog(this, view -> AppUtils.openMoreApps(this));
    }

    @OnClick({R.id.ivEnd, R.id.ivInApp, R.id.ivVideoGallery, R.id.ivVideoCamera, R.id.ivSavedVideo, R.id.ivAppCenter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivEnd:
                openSettings();
                break;
            case R.id.ivInApp:
                showInAppPurchase();
                break;
            case R.id.ivVideoGallery:
                // The result is also kept in videoList; with three or more rows the msg_video_size
                // toast shows and nothing opens, while two rows let the flow continue.
                if ((videoList = (ArrayList<VideoData>) database.daoAccess().fetchAllData()).size() < 3) {
                    if (PermissionUtils.hasPermissions(this, appPermissions))
                        pickVideoFromGallery();
                    else {
                        PermissionUtils.resetPermissionRequest();
                        requestAppPermissions();
                    }
                } else {
                    toast = Toast.makeText(this.getApplicationContext(), getString(R.string.msg_video_size), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.ivVideoCamera:
                // Same row limit and permission flow as the gallery entry, but it leads to camera
                // capture.
                if ((videoList = (ArrayList<VideoData>) database.daoAccess().fetchAllData()).size() < 3) {
                    if (PermissionUtils.hasPermissions(this, appPermissions))
                        checkCameraPermissionAndCapture();
                    else {
                        PermissionUtils.resetPermissionRequest();
                        requestAppPermissions();
                    }
                } else {
                    toast = Toast.makeText(this.getApplicationContext(), getString(R.string.msg_video_size), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.ivSavedVideo:
                if (PermissionUtils.hasPermissions(this, appPermissions))
                    openSavedVideos();
                else {
                    PermissionUtils.resetPermissionRequest();
                    requestAppPermissions();
                }
                break;
            case R.id.ivAppCenter:
                openAppCenter();
                break;
        }
    }

    /**
     * check and capture video using camera
     */
    private void checkCameraPermissionAndCapture() {
        if (PermissionUtils.hasPermissions(this, appPermissions))
            captureVideo();
        else
            requestAppPermissions();
    }

    /**
     * go to the In-app Purchase Activity
     */
    private void showInAppPurchase() {
        // The purchase dialog opens only with a network connection; otherwise a no-internet dialog
        // shows and no purchase starts.
        if (AppUtils.isNetworkConnected(MainActivity.this))
            DialogUtils.showPurchaseDialog(this, view -> startPurchase());
        else
            DialogUtils.showNoInternetDialog(this);
    }

    /**
     * open the saved video list screen
     */
    private void openSavedVideos() {
        Intent intent = new Intent(this, VideoSavedListActivity.class);
        intent.putExtra("isComeFromHome", true);
        startActivity(intent);
    }

    /**
     * capture video using default camera application
     */
    private void captureVideo() {
        if (Build.VERSION.SDK_INT <= 23) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            videoUri = getOutputUri();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(cameraIntent, 10);
        } else {
            try {
                startCameraCapture();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }

    private void loadAds() {
        requestAds(this);
    }

    /**
     * scan captured file for video trimmer
     *
     * @param uri, uri of the captured file
     */
    private void scanMediaFile(Uri uri) {
        String media = uri.getPath();
        // Null mime types let the scanner infer the type from the file extension; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{media}, null, (path, scannedUri) -> {
        });
    }

    /**
     * pick video from gallery
     */
    private void pickVideoFromGallery() {
        // Without the storage permissions it requests them with code 10011, and
        // onRequestPermissionsResult calls this method again once they are granted.
        if (PermissionUtils.hasPermissions(MainActivity.this, REQUIRED_PERMISSIONS)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            startActivityForResult(intent, 222);
        } else
            PermissionUtils.requestPermissions(this, REQUIRED_PERMISSIONS, 10011);
    }

    /**
     * open trimmer activity if file found and not corrupted
     *
     * @param path,     video path
     * @param isCapture, camera capture
     */
    private void openTrimmer(String path, boolean isCapture) {
        // A null path is ignored without a message. File.length returns 0 for a missing file as
        // well as an empty one, so both show the video_currpt message.
        if (path != null) {
            if (new File(path).length() > 0) {
                Intent intent = new Intent(MainActivity.this, TrimingActvity.class);
                intent.putExtra("videoFilePath", path);
                intent.putExtra("isComeFromCapture", isCapture);
                launchActivity(intent);
            } else
                showMessage(getString(R.string.video_currpt), true);
        }
    }

    /**
     * show the in-app purchase and settings buttons
     */
    private void showAdViews() {
        ivInApp.setVisibility(View.VISIBLE);
        ivEnd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refreshUi runs for every result, cancelled ones included, before the result code is
        // checked.
        refreshUi();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Request code when the video has been captured on older devices.
                case 10:
                    // The trimmer opens only if the camera actually wrote a file at the uri's
                    // path.
                    if (videoUri != null && videoUri.getPath() != null) {
                        File file = new File(videoUri.getPath());
                        if (file.exists()) {
                            openTrimmer(videoUri.getPath(), true);
                        }
                    }
                    break;
                case 11:
                    // Request 11 reads tempFilePath, not videoUri, because videoUri is a content
                    // uri here.
                    handleCapturedVideo();
                    break;
                case 222:
                    // Open trimmer for picking video from gallery
                    if (data != null && data.getData() != null) {
                        String path = AdUtils.getPath(this, data.getData());
                        openTrimmer(path, false);
                    }
                    break;
                case 10011:
                    // pickVideoFromGallery checks the permissions again, so this either opens the
                    // picker or asks once more.
                    pickVideoFromGallery();
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // With REMOVE_ADS_KEY set, ExitActivity opens on top of this screen. Otherwise
        // StartActivity starts in a fresh task with "saved" set, and this activity finishes.
        if(AppPref.getInstance(this).getValue("REMOVE_ADS_KEY",false))
            startActivity(new Intent(MainActivity.this, ExitActivity.class));
        else {
            Intent intent = new Intent(MainActivity.this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("saved", true);
            startActivity(intent);
            MainActivity.this.finish();
        }
    }

    @Override
    public void onComplete() {
        // Same ad and purchase-icon rules as onResume, followed by the pending purchase check.
        if (AppPref.getInstance(MainActivity.this).getValue("ADS_CONSENT_SET_KEY", false))
            showNativeAd();
        else
            flNativeAd.setVisibility(View.GONE);
        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false))
            ivInApp.setVisibility(View.GONE);
        showPendingPurchaseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatabaseAndViews();
    }

    /**
     * If some pending transaction on complete,shows AlertDialog
     */
    private void showPendingPurchaseDialog() {
        // The dialog shows only while IS_PURCHASE_PENDING is true in AppPref.
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogUtils.showPendingPurchaseDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        refreshUi();
        // The gallery's request 10011 opens the pick once granted. For request 1210, if any
        // permission in the result was denied, the rationale dialog opens.
        if (requestCode == 10011 && PermissionUtils.hasPermissions(this, REQUIRED_PERMISSIONS)) {
            pickVideoFromGallery();
        }
        // Worked example: two permissions with one denied leave one granted, so 1 != 2. A
        // cancelled request returns an empty grantResults, so 0 == 0 and no rationale shows.
        if (requestCode == 1210) {
            List<String> grantedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    grantedPermissions.add(permissions[i]);
            }

            if (grantedPermissions.size() != grantResults.length) {
                showPermissionRationale(
                        requestCode,
                        getString(R.string.contact_permission_msg),
                        getString(R.string.allow_read_phone_state_permission_text_2)
                );
            }
        }
    }
    /**
     * On the positive button, if PermissionUtils.shouldShowRationale is false the app settings
     * open with this request code; otherwise appPermissions are requested again. The negative
     * button does nothing.
     */
    private void showPermissionRationale(int requestCode, String title, String message) {
        PermissionUtils.resetPermissionRequest();
        PermissionUtils.showRationaleDialog(this, title, message, view ->
        {
            if (!PermissionUtils.shouldShowRationale(this, appPermissions))
                AppUtils.openAppSettings(MainActivity.this, requestCode);
            else
                PermissionUtils.requestPermissions(MainActivity.this, appPermissions, requestCode);
        }, view -> {
        });
    }

    /**
     * Schedule the notification worker once after a delay
     */
    private void scheduleNotificationWork() {
        // The delay is in minutes, and initDatabaseAndViews runs this on every creation of the
        // activity, so each creation enqueues its own one-time request.
        long delay = AppUtils.getNotificationDelay();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationWorkStart.class)
                .setInitialDelay(delay, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(request);
    }

    @Override
    protected void onResume() {
        // The native ad loads only after ad consent was stored. The in-app icon hides when ads are
        // removed or IS_FROM_PLAY_STORE is not true.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false))
            showNativeAd();
        else
            flNativeAd.setVisibility(View.GONE);
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
            ivInApp.setVisibility(View.GONE);
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false))
            ivInApp.setVisibility(View.GONE);
        // Every stored VideoData row is deleted on each resume, so the table is empty whenever
        // this screen comes back to the front.
        videoList = (ArrayList<VideoData>) database.daoAccess().fetchAllData();
        if (!videoList.isEmpty()) {
            for (VideoData videoData : videoList) {
                database.daoAccess().deleteData(videoData);

            }
        }
        // super.onResume runs only after the UI flags and the database cleanup.
        super.onResume();
    }

    /**
     * init db and ads
     */
    private void initDatabaseAndViews() {
        isFromDemo = getIntent().hasExtra("comeFromDemo");

        // Destructive migration drops the data when the schema version changes. Main-thread
        // queries are needed because the DAO calls here are made directly on the UI thread.
        RoomDatabase.Builder<VideoDatabase> builder = Room.databaseBuilder(getApplicationContext(), VideoDatabase.class, "drawing_db");
        builder.fallbackToDestructiveMigration();
        builder.allowMainThreadQueries();

        database = builder.build();
        setupAds();
        showAdViews();
        scheduleNotificationWork();
        showPendingPurchaseDialog();
        refreshUi();

    }

    private void setupAds() {
        loadAds();
    }

    @Override
    public void adLoad(boolean isAdLoaded) {
        // The redirect happens only when the activity was not launched from the demo and
        // isStatusChanged is set; the activity then finishes.
        if (!isFromDemo) {
            if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
                startActivity(new Intent(MainActivity.this, DemoActivity.class));
                finish();
            }
        }
    }

    private File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a random part between this prefix and ".mp4", giving
        // VIP_<yyyyMMdd_HHmmss>_<random>.mp4 in the dot-prefixed temp folder, so two calls in the
        // same second still get distinct files.
        String videoFileName = "VIP_" + timeStamp + "_";
        File storageDir = new File(AppUtils.getStoragePath() + File.separator + "." + getString(R.string.temp_folder));
        if (!storageDir.exists()) storageDir.mkdirs();
        File video = File.createTempFile(
                videoFileName,  /* prefix */
                ".mp4",         /* suffix */
                storageDir      /* directory */
        );

        // The "file:" prefix lets handleCapturedVideo turn this string back into a file uri.
        tempFilePath = "file:" + video.getAbsolutePath();
        return video;
    }

    // Capturing video on newer devices through a FileProvider uri
    private void startCameraCapture() throws IOException {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            // The VID_ file here is only checked, not created; the camera writes to the file made
            // by createVideoFile.
            File videoFile = createOutputFile();
            // Continue only if the output file does not exist yet
            if (videoFile != null) {
                // The authority string must match a FileProvider the app declares, or no uri can
                // be built for the file.
                videoUri = FileProvider.getUriForFile(this, "com.cyvelia.videosubtitle.provider", createVideoFile());
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                startActivityForResult(takeVideoIntent, 11);
            }
        }
    }

    private File createOutputFile() {
        Date date = new Date();
        // The name has only second resolution, so two calls within one second give the same VID_
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
        String folderPath = AppUtils.getStoragePath() + File.separator + getString(R.string.temp_folder);
        File directory = new File(folderPath);
        if (!directory.exists()){
            directory.mkdir();
        }
        File videoFile = new File(folderPath + File.separator + "VID_" + timeStamp + ".mp4");
        // Returning null when the name is already taken tells the caller not to reuse an existing
        // file.
        if (videoFile.exists()) {
            videoFile = null;
        }
        return videoFile;
    }

    // Retrieving Uri of the output video file.
    private Uri getOutputUri() {
        return Uri.fromFile(createOutputFile());
    }
}
