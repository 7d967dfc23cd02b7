/*
 * Runs queued video jobs one after another. Each row of the Room table holds a JSON DbModel with a
 * source video and a list of images, each drawn over the frame for a time window. init reads the
 * first row into lstTime and videoFilePath, and generateVideoFile builds an ffmpeg command and
 * starts it with a foreground progress notification. The RxFFmpeg callbacks then delete that row
 * and call init again, so the current job is always index 0 of lstVideoData. Progress and
 * completion go out as notification updates and broadcasts, and the service stops itself once the
 * table is empty.
 */
package com.cyvelia.videosubtitle.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.activities.AlertDialogActivity;
import com.cyvelia.videosubtitle.activities.BaseActivity;
import com.cyvelia.videosubtitle.activities.VideoMagreActivity;
import com.cyvelia.videosubtitle.activities.VideoSavedListActivity;
import com.cyvelia.videosubtitle.application.BaseApplication;
import com.cyvelia.videosubtitle.datalayers.model.DbModel;
import com.cyvelia.videosubtitle.datalayers.model.TimeAndImageView;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoData;
import com.cyvelia.videosubtitle.datalayers.storage.database.VideoDatabase;
import com.google.gson.Gson;

import shared.base.app.utils.AdUtils;
import shared.base.app.utils.AppUtils;
import shared.base.app.utils.logging.DebugLog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ForegroundService extends Service {

    NotificationManager notificationManager;
    NotificationCompat.Builder sBuilder;

    private VideoDatabase videoDatabase;

    /**
     * Overlays of the current job, in the order their inputs and filter steps are built.
     */
    ArrayList<TimeAndImageView> lstTime = new ArrayList<>();

    /**
     * Source of the current job; it is deleted after a successful run.
     */
    private String videoFilePath;
    /**
     * Output file of the current job; its last path segment also becomes the notification title.
     */
    private String finalVideoPath;
    /**
     * Save folder from AppUtils.getSavedVideoPath, set only in generateVideoFile and read by
     * deleteTempFile.
     */
    private String path;


    private String channelId;
    /**
     * Static; holds the current output file name, and the field below holds the last percent
     * shown.
     */
    public static String name;
    public static int progress;
    /**
     * Snapshot of the queue table; index 0 is the job being processed.
     */
    ArrayList<VideoData> lstVideoData;
    private NotificationChannel notificationChannel;
    /**
     * Source duration in whole seconds, 0 when unknown; used to derive the percent when ffmpeg
     * reports 0.
     */
    long totalDuration;

    private void deleteTempFile() {
        // Removes each file in the temp_file folder under path, then the folder, then the partial
        // output; a folder can only be deleted once it is empty, so the children go first.
        File dir = new File(path + File.separator + getString(R.string.temp_file));
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String s : children) {
                    File file = new File(dir, s);
                    file.delete();
                }
            }
        }
        dir.delete();
        deleteFinalVideoFile();
    }

    private void deleteCropFile(String filePath) {
        File file = new File(filePath);
        file.delete();
    }

    private void deleteFinalVideoFile() {
        File file = new File(finalVideoPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Builds the full command for one overlay: the source as input 0, the image as input 1, and a
     * filter that draws input 1 at the top-left corner only while t lies between the start and end
     * times. Audio is copied unchanged, and the array starts with the word "ffmpeg" itself, unlike
     * getCommand.
     */
    private String[] getCommandForSingle() {
        List<String> imageCommand = new ArrayList<>();
        imageCommand.add("ffmpeg");
        imageCommand.add("-i");
        imageCommand.add(videoFilePath);
        imageCommand.add("-i");
        imageCommand.add(lstTime.get(0).getImagePath());
        imageCommand.add("-threads");
        imageCommand.add("6");
        imageCommand.add("-filter_complex");
        imageCommand.add("[0:v][1:v] overlay=0:0:enable='between(t," + AdUtils.formatTime(lstTime.get(0).getStartTime()) + ","
                + AdUtils.formatTime(lstTime.get(0).getEndTime()) + ")'");
        imageCommand.add("-preset");
        imageCommand.add("ultrafast");
        imageCommand.add("-g");
        imageCommand.add("25");
        imageCommand.add("-c:a");
        imageCommand.add("copy");
        imageCommand.add("-crf");
        imageCommand.add("24");
        // -shortest ends the output when the shortest input stream ends.
        imageCommand.add("-shortest");
        imageCommand.add(finalVideoPath);
        return imageCommand.toArray(new String[0]);
    }

    private void generateVideoFile() {
        File file = new File(videoFilePath);

        if (!file.exists()) {
            if (videoFilePath == null) {
                finalVideoPath = "";
            }
        } else {
            // Reached only for an existing source, which init checks before calling.
            path = AppUtils.getSavedVideoPath();
            file = new File(path);
            if (!file.exists())
                file.mkdir();
            // Names are "Video_" plus local time to the millisecond, so two jobs that start within
            // the same second get different output names. Locale.US keeps the digits ASCII.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
            String fileName = "/Video_" + dateFormat.format(new Date()) + "." + "mp4";
            finalVideoPath = file + fileName;


            // Several overlays use the chained filter from getCommand, which lacks the leading
            // "ffmpeg" word, so it is added here.
            if (lstTime.size() > 1) {
                List<String> imageCommand = new ArrayList<>();
                imageCommand.add("ffmpeg");
                imageCommand.addAll(Arrays.asList(getCommand()));
                ffmpegCommandExecute(imageCommand.toArray(new String[0]));
            } else {
                ffmpegCommandExecute(getCommandForSingle());
            }
            // Runs after the command is started; it sets name from finalVideoPath and posts the
            // foreground notification with id 1 that the progress updates rewrite.
            initAndShowScanningProgressNotification();
        }
    }

    /**
     * Lays out 2n+13 slots for n overlays: the source input, n image inputs, the filter graph, two
     * maps, preset, keyframe interval and output. With n=2 the inputs fill slots 0 to 5,
     * "-filter_complex" is slot 6, the graph slot 7, "-map [v2]" slots 8 and 9, "-map 0:a?" slots
     * 10 and 11, and the output path slot 16.
     */
    private String[] getCommand() {
        String[] command = new String[2 * lstTime.size() + 13];
        command[0] = "-i";
        command[1] = videoFilePath;
        // i writes "-i" at even slots from 2, and k+2 puts image j right after it, at odd slots
        // from 3.
        for (int i = 2, j = 0, k = 1; i < 2 * lstTime.size() + 2; i += 2, j++, k += 2) {
            command[i] = "-i";
            command[k + 2] = lstTime.get(j).getImagePath();
        }

        command[2 * lstTime.size() + 2] = "-filter_complex";
        command[2 * lstTime.size() + 4] = "-map";
        command[2 * lstTime.size() + 5] = "[v" + lstTime.size() + "]";
        command[2 * lstTime.size() + 6] = "-map";
        // The question mark makes the audio map optional, so a source with no audio stream still
        // encodes.
        command[2 * lstTime.size() + 7] = "0:a?";
        command[2 * lstTime.size() + 8] = "-preset";
        command[2 * lstTime.size() + 9] = "ultrafast";
        command[2 * lstTime.size() + 10] = "-g";
        command[2 * lstTime.size() + 11] = "25";
        command[2 * lstTime.size() + 12] = finalVideoPath;

        String filterComplex = "";
        int length = lstTime.size();
        // Each step overlays input i+1 on the previous result and labels it [v(i+1)], so the last
        // label is [vn], which the -map above selects. For n=2 the graph is
        // "[0][1]overlay=...[v1];[v1][2]overlay=...[v2]", with ';' between steps but none after
        // the last.
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                filterComplex += "[" + i + "]" + "[" + (i + 1) + "]overlay=0:0:enable='between(t," + AdUtils.formatTime(lstTime.get(i).getStartTime()) + "," + AdUtils.formatTime(lstTime.get(i).getEndTime()) + ")'[v" + (i + 1) + "];";
            } else if (i == length - 1) {
                filterComplex = filterComplex + "[v" + i + "]" + "[" + (i + 1) + "]overlay=0:0:enable='between(t," + AdUtils.formatTime(lstTime.get(i).getStartTime()) + "," + AdUtils.formatTime(lstTime.get(i).getEndTime()) + ")'[v" + (i + 1) + "]";
            } else {
                filterComplex = filterComplex + "[v" + i + "]" + "[" + (i + 1) + "]overlay=0:0:enable='between(t," + AdUtils.formatTime(lstTime.get(i).getStartTime()) + "," + AdUtils.formatTime(lstTime.get(i).getEndTime()) + ")'[v" + (i + 1) + "];";
            }
        }
        command[2 * lstTime.size() + 3] = filterComplex;

        return command;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // allowMainThreadQueries is needed because init, and with it fetchAllData, runs from
        // onCreate on the main thread, where Room otherwise throws.
        RoomDatabase.Builder<VideoDatabase> databaseBuilder = Room.databaseBuilder(getApplicationContext(), VideoDatabase.class, "drawing_db");
        databaseBuilder.fallbackToDestructiveMigration();
        databaseBuilder.allowMainThreadQueries();
        videoDatabase = databaseBuilder.build();
        // The channel object exists only on API 26 and above, and
        // initAndShowScanningProgressNotification uses it under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getPackageName().concat("ANDROID");
            notificationChannel = new NotificationChannel(channelId, getResources().getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
        }
        // All work starts here, not in onStartCommand.
        init();

    }

    @Override
    public void onDestroy() {
        // Stops any running ffmpeg command when the service is destroyed.
        RxFFmpegInvoke.getInstance().exit();
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ffmpegCommandExecute(String[] command) {
        DebugLog.log("command", ":" + Arrays.deepToString(command));
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // On success the source file itself is deleted, along with the finished job's
                    // row.
                    deleteCropFile(videoFilePath);
                    videoDatabase.daoAccess().deleteData(lstVideoData.get(0));
                    // Read again from the table, so the isEmpty check below also sees a job that
                    // was queued while this one ran.
                    lstVideoData = (ArrayList<VideoData>) videoDatabase.daoAccess().fetchAllData();
                    AppUtils.refreshMediaStore(getApplicationContext(), finalVideoPath);
                    // The completion notification, and the dialog shown when notifications are
                    // off, are skipped while the saved-list or VideoMagre screen is on top of the
                    // activity stack; with an empty stack both are shown.
                    if (!BaseActivity.activityStack.isEmpty()) {
                        if (!BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1).equalsIgnoreCase(VideoSavedListActivity.class.getName()) && !BaseActivity.activityStack.get(BaseActivity.activityStack.size() - 1).equalsIgnoreCase(VideoMagreActivity.class.getName())) {
                            showCompleteNotification();
                            sendIntentForDialogIfNotificationIsDisable();
                        }
                    } else {
                        sendIntentForDialogIfNotificationIsDisable();
                        showCompleteNotification();

                    }
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    sendBroadcastForComplete();
                    // Removes the progress notification with id 1 posted by startForeground.
                    notificationManager.cancel(1);
                    // isNavigate tells receivers whether this was the last queued job; otherwise
                    // init starts the next one at once.
                    if (lstVideoData.isEmpty()) {
                        Intent intent = new Intent("com.cyvelia.videosubtitle.progress");
                        intent.putExtra("isfinish", true);
                        intent.putExtra("isNavigate", true);
                        sendBroadcast(intent);
                        stopForeground(true);
                        stopSelf();
                    } else {
                        Intent intent = new Intent("com.cyvelia.videosubtitle.progress");
                        intent.putExtra("isfinish", true);
                        intent.putExtra("isNavigate", false);
                        sendBroadcast(intent);
                        init();
                    }

                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    // When ffmpeg reports 0, the percent is computed as progressTime / 10 /
                    // totalDuration in integer arithmetic; for example progressTime 30000 with
                    // totalDuration 60 gives 3000 / 60 = 50. Results outside 1 to 100 are not
                    // shown, and a totalDuration of 0 skips the step.
                    if (progress == 0) {
                        if (totalDuration != 0) {
                            progress = (int) ((progressTime / 10) / totalDuration);
                            ForegroundService.progress = progress;
                            if (progress > 0 && progress <= 100) {
                                setContentProgress(progress);
                                sendBroadcastForProgress();
                            }
                        }
                    } else if (progress > 0 && progress <= 100) {
                        ForegroundService.progress = progress;
                        setContentProgress(progress);
                        sendBroadcastForProgress();
                    }

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {
                    Log.e("error", message);
                    // Removes the temp directory and the partial output, then the failed job's row,
                    // and goes on with the next queued job (init stops the service when none is left).
                    deleteTempFile();
                    videoDatabase.daoAccess().deleteData(lstVideoData.get(0));
                    init();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendBroadcastForComplete() {
        sendBroadcast(new Intent("com.cyvelia.videosubtitle.complete"));
    }

    private void setVideoFileData() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(getApplicationContext(), Uri.parse(videoFilePath));
            String strDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long videoDurationTime = Long.parseLong(strDuration);
            // Milliseconds are cut to whole seconds, so 59,999 ms gives 59 and a clip under one
            // second gives 0.
            totalDuration = videoDurationTime / 1000;
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException th) {
            // An unreadable source or a missing duration (parseLong throws) leaves totalDuration
            // at 0, which disables the derived progress; the retriever is still released.
            th.printStackTrace();
            totalDuration = 0;
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void getDataFromDb() {
        // The first row returned is taken as the current job; its JSON is parsed with Gson into a
        // DbModel.
        lstVideoData = (ArrayList<VideoData>) videoDatabase.daoAccess().fetchAllData();
        if (!lstVideoData.isEmpty()) {
            VideoData videoData = lstVideoData.get(0);
            Gson gson = new Gson();
            DbModel dbModel = gson.fromJson(videoData.getData(), DbModel.class);
            lstTime = dbModel.getLstAllData();
            videoFilePath = dbModel.getVideoFilePath();
        }
    }

    /**
     * Picks the next job and starts it, or stops the service. It runs from onCreate and again
     * after each job's row is deleted, so it always works on a fresh read of the table.
     */
    private void init() {
        getDataFromDb();
        if (!lstVideoData.isEmpty()) {
            File file = new File(videoFilePath);
            if (file.exists()) {
                setVideoFileData();
                generateVideoFile();
            } else {
                // The row of a job whose source is gone is removed, and the next queued job starts.
                videoDatabase.daoAccess().deleteData(lstVideoData.get(0));
                // Recurses until a job with an existing source is found or the table is empty.
                init();
            }
        } else {
            // Nothing is left to do, for example after a failed or skipped last job.
            stopForeground(true);
            stopSelf();
        }
    }

    private void initAndShowScanningProgressNotification() {
        Intent notificationIntent = new Intent(getApplicationContext(), VideoMagreActivity.class);
        notificationIntent.putExtra("IS_FROM_NOTIFICATION", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the progress notification opens VideoMagreActivity with IS_FROM_NOTIFICATION
        // set; CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new
        // one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            notificationChannel.setDescription(getApplicationContext().getString(R.string.scheduled_notification));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        sBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        // The title is the last path segment of the output, e.g. "/x/y/Video_a.mp4" gives
        // "Video_a.mp4"; it is also kept in name for the completion notification.
        int lastIndex = finalVideoPath.split("/").length - 1;
        name = finalVideoPath.split("/")[lastIndex];
        sBuilder.setContentTitle(name);
        sBuilder.setSmallIcon(R.drawable.ic_notification);
        sBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        sBuilder.setAutoCancel(true);
        sBuilder.setOngoing(true);
        sBuilder.setContentIntent(pendingIntent);
        sBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        // Id 1 matches the updates in setContentProgress and the cancel in onFinish.
        startForeground(1, sBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // reads the table again.
        return Service.START_STICKY;
    }

    private void setContentProgress(int progress) {
        // Determinate bar out of 100; the message repeats the same percent.
        sBuilder.setProgress(100, progress, false);
        String notificationMsg = getString(R.string.preparing_video) + " " + progress + "%";
        sBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMsg));
        notificationManager.notify(1, sBuilder.build());
    }


    private void sendBroadcastForProgress() {
        Intent intent = new Intent("com.cyvelia.videosubtitle.progress");
        sendBroadcast(intent);
    }

    private void sendIntentForDialogIfNotificationIsDisable() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        boolean isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled();
        Log.e("complete1", String.valueOf(isNotificationEnabled));
        // When the app's notifications are off, a dialog activity is opened instead;
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service.
        if (!isNotificationEnabled) {
            Log.e("complete", "intent");
            Intent intent = new Intent(getApplicationContext(), AlertDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void showCompleteNotification() {
        channelId = getPackageName().concat("ANDROID");
        Intent intent = new Intent(getApplicationContext(), VideoSavedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("launchedFromNotif", true);
        String message = "Video created successfully";
        // Each completion gets an id from BaseApplication.generateId rather than the fixed id 1 of
        // the progress notification.
        int notificationId = ((BaseApplication) getApplicationContext()).generateId();
        AppUtils.showNotification(getApplicationContext(), channelId, notificationId, name, message, intent);
    }
}
