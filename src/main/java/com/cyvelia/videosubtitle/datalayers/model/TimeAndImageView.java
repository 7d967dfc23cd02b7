package com.cyvelia.videosubtitle.datalayers.model;

import java.io.Serializable;

/**
 * One subtitle: its text, its range in milliseconds and, once rendered, the path of its image.
 * oldTime keeps the time a drag started from (-1 when none).
 */
public class TimeAndImageView implements Serializable {

    private String text;
    private int startTime;
    private int endTime;
    private int oldTime = -1;
    private String imagePath;

    public TimeAndImageView(String text, int startTime, int endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getOldTime() {
        return oldTime;
    }

    public void setOldTime(int oldTime) {
        this.oldTime = oldTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
