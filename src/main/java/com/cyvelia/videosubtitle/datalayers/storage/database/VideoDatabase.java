package com.cyvelia.videosubtitle.datalayers.storage.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Holds the merge queue; callers open it as "drawing_db".
 */
@Database(entities = {VideoData.class}, version = 1, exportSchema = false)
public abstract class VideoDatabase extends RoomDatabase {
    public abstract VideoDao daoAccess();
}
