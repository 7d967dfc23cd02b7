/*
 * Plain data holder for one queued job. Setters fill the video path, the view size and the
 * subtitle list; getters read back only the list and the path.
 */
package com.cyvelia.videosubtitle.datalayers.model;

import java.util.ArrayList;

/**
 * A queued merge job, stored as JSON in VideoData: the video, its view size and its subtitles.
 */
public class DbModel {

    private float videoHeight;
    private float videoWidth;
    private ArrayList<TimeAndImageView> lstAllData;
    private String videoFilePath;

    public void setVideoHeight(float videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(float videoWidth) {
        this.videoWidth = videoWidth;
    }

    public ArrayList<TimeAndImageView> getLstAllData() {
        return lstAllData;
    }

    /**
     * The caller's list is stored, not a copy, so later changes to that list show in this model.
     */
    public void setLstAllData(ArrayList<TimeAndImageView> lstAllData) {
        this.lstAllData = lstAllData;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }
}
