/*
 * Room entity for one video_data row: a queued job with its creation time, source path and a
 * serialized payload string. Room reads and writes the private fields through the public getters
 * and setters.
 */
package com.cyvelia.videosubtitle.datalayers.storage.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A queued merge job: the source video path and the job's DbModel as JSON.
 */
@Entity(tableName = "video_data")
public class VideoData {

    /**
     * Leave at 0 before insert so Room assigns the next id; deleteData matches rows only by this
     * key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private long createdDate;
    private String path;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
