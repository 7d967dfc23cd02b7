/*
 * Room queries for the video_data table: fetch returns rows sorted by id, and insert and delete
 * each handle one row.
 */
package com.cyvelia.videosubtitle.datalayers.storage.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The merge queue, oldest job first.
 */
@Dao
public interface VideoDao {

    @Query("SELECT * FROM video_data ORDER BY id")
    List<VideoData> fetchAllData();

    @Insert
    void insertOnlySingleData(VideoData videoData);

    @Delete
    void deleteData(VideoData videoData);
}
