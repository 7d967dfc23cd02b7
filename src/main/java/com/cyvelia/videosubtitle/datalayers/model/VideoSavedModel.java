package com.cyvelia.videosubtitle.datalayers.model;

/**
 * A saved video in the list: file path, name, duration in milliseconds and selection state.
 */
public class VideoSavedModel {

    public String videoPath;
    public String videoName;
    public long duration;
    public boolean isChecked;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
