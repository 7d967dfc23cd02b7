/*
 * Lets the user enter or edit a title over a video preview and hands the title back to the calling
 * activity as a result. onCreate reads the video path, an optional list position and an optional
 * existing title from the launching intent. It then sets up the text field, a layout listener that
 * recentres the video while the soft keyboard is open, and the player. Tapping done returns the
 * title with RESULT_OK, plus the position when one was passed; back returns RESULT_CANCELED with
 * no data. Play, pause and completion callbacks start and stop a self-reposting runnable on a
 * handler that onDestroy clears.
 */
package com.cyvelia.videosubtitle.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.utils.view.VideoPlayView;

import shared.base.app.interfaces.ActivityContract;
import shared.base.app.utils.ActivityHelper;
import shared.base.app.utils.AppUtils;

public class AddTextActivity extends BaseActivity implements ActivityContract, VideoPlayView.VideoPlayStateListener {
    @BindView(R.id.icBack)
    ImageView icBack;
    @BindView(R.id.edtTitle)
    AppCompatEditText edtTitle;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.videoplayer)
    VideoPlayView videoPlayer;
    @BindView(R.id.ivPlay)
    AppCompatImageView ivPlay;
    @BindView(R.id.rlvideoview)
    RelativeLayout rlvideoview;
    /**
     * Kept so onDestroy can cancel a "Please Enter title" message that is still on screen.
     */
    Toast toast;
    @BindView(R.id.rlRootLayout)
    RelativeLayout rlRootLayout;
    String videoPath = "";
    /**
     * -1 means the caller passed no "pos" extra, and in that case "pos" is left out of the result.
     */
    int selectedPosition = -1;
    private Handler handler = new Handler();
    /**
     * Set when playback reaches the end and cleared when a tap restarts it; ProgressTicker stops
     * reposting while it is true.
     */
    private boolean completed;
    private Runnable progressTicker = new ProgressTicker();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_text;
    }


    @Override
    public void onBackPressed() {
        // Cancelled result with no intent, so the caller gets no title.
        setResult(RESULT_CANCELED, null);

        finish();
    }

    @Override
    public void onComplete() {
        ActivityHelper.setUpWindow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setUpWindow(this);
        // readIntentExtras must run before setupVideoPlayer, which needs videoPath. It also writes
        // to edtTitle, so the views have to be bound by the time super.onCreate returns.
        readIntentExtras();
        setupKeyboardLayoutListener();
        setupTitleInput();
        setupVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        // Stopping playback and removing the ticker keeps queued callbacks from running against a
        // destroyed activity.
        videoPlayer.stopPlayback();
        handler.removeCallbacks(progressTicker);
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
        // Shows the play icon so a tap on the video resumes it.
        ivPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPause() {
        if (handler != null && progressTicker != null) {
            handler.removeCallbacks(progressTicker);
        }
    }

    @Override
    public void onVideoPlay() {
        startProgressTicker();
    }

    @OnClick({R.id.icBack, R.id.ivClear, R.id.ivDone, R.id.rlvideoview})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.ivClear:
                edtTitle.setText("");
                break;
            case R.id.ivDone:
                // The check trims, but the returned title keeps its spaces: "  Hi " is sent as "
                // Hi ", while "   " shows the toast and the activity stays open.
                String title = edtTitle.getText().toString();
                if (!TextUtils.isEmpty(title.trim())) {
                    Intent intent = new Intent();
                    intent.putExtra("title", title);
                    if (selectedPosition != -1) {
                        intent.putExtra("pos", selectedPosition);
                    }

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toast = Toast.makeText(getApplicationContext(), "Please Enter title", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.rlvideoview:
                // Tapping the video toggles playback, and the play icon is visible only while
                // paused.
                if (videoPlayer.isPlaying()) {
                    ivPlay.setVisibility(View.VISIBLE);
                    videoPlayer.pause();
                } else {
                    ivPlay.setVisibility(View.GONE);
                    videoPlayer.start();
                    // Reset so the ticker keeps reposting after a replay from the end.
                    completed = false;
                }
                break;
        }
    }

    @Override
    protected ActivityContract getPresenter() {
        return this;
    }

    private void setupTitleInput() {
        // Opens the keyboard and focuses the field right away, so the user can type without
        // tapping it.
        AppUtils.showKeyboard(this, edtTitle);
        edtTitle.requestFocus();
        edtTitle.setFocusable(true);
        edtTitle.setSelected(true);

        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear button shows only while the field has text; INVISIBLE keeps its space
                // in the layout.
                if (TextUtils.isEmpty(charSequence)) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setupKeyboardLayoutListener() {
        // Runs on every layout pass, so the video's position follows the keyboard as it opens and
        // closes.
        rlRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();

            rlRootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rlRootLayout.getRootView().getHeight();

            // A large gap between the root height and the visible frame means the soft keyboard is shown
            int keypadHeight = screenHeight - (r.bottom - r.top);

            // The gap is in pixels. A 2000 px root with a visible frame from 0 to 1200 gives 800,
            // which is above 500, so the video moves to the centre; a gap of 500 or less puts it
            // back at the bottom.
            if (keypadHeight > 500) {
                RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) rlvideoview.getLayoutParams();
                lparam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lparam.addRule(RelativeLayout.CENTER_IN_PARENT);


            } else {

                RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) rlvideoview.getLayoutParams();
                lparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lparam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // videoPath is null when the extra is missing, and setupVideoPlayer then loads nothing.
        videoPath = intent.getStringExtra(getString(R.string.path));
        if (intent.hasExtra("pos")) {
            // The default 0 is never used, because hasExtra has already confirmed the key.
            selectedPosition = intent.getIntExtra("pos", 0);
        }
        if (intent.hasExtra("titles")) {
            String title = intent.getStringExtra("titles");
            edtTitle.setText(title);

            // The text watcher is not attached yet, so the clear button has to be shown here for a
            // prefilled title.
            if (!TextUtils.isEmpty(edtTitle.getText().toString())) {
                ivClear.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupVideoPlayer() {
        // The activity itself receives play and pause events, which start and stop the ticker.
        videoPlayer.setOnPlayPauseListner(this);
        videoPlayer.setOnPreparedListener(new PreparedListener());
        videoPlayer.setOnCompletionListener(new CompletionListener());
        if (videoPath != null) {
            videoPlayer.setVideoURI(Uri.parse(videoPath));
            videoPlayer.seekTo(1);
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (videoPlayer != null) {
                    ivPlay.setVisibility(View.GONE);
                    videoPlayer.start();
                    mp.seekTo(100);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restores the play icon and sets completed, so a ticker that is already queued does
            // not repost.
            ivPlay.setVisibility(View.VISIBLE);
            completed = true;
            handler.removeCallbacks(progressTicker);
            if (handler != null && progressTicker != null) {
                handler.removeCallbacks(progressTicker);
            }
        }
    }

    public void startProgressTicker() {
        try {
            // Removing any pending run first keeps at most one ticker queued, however often play
            // is reported.
            handler.removeCallbacks(progressTicker);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First run comes 100 ms after playback starts, then one every second.
        handler.postDelayed(progressTicker, 100);
    }

    // Re-posts itself every second until playback has completed
    class ProgressTicker implements Runnable {
        public void run() {
            if (!completed) {
                handler.postDelayed(this, 1000);
            }
        }
    }
}
