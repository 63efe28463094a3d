/*
 * Keeps one SQLite row per game download in a single table, reached through a lazily built
 * singleton. Records go in through convert2Values and come back out through cursor2DownloadRecord.
 * The read side picks values by fixed column positions, so it depends on the column order in
 * onCreate. Every write and lookup catches its own exceptions and reports DB_SUCCESS or DB_FAILED,
 * or an empty result, rather than throwing. queryAllDownloadTask also deletes rows whose non-zero
 * status points at a file that no longer exists.
 */
package com.bridetra.platform.kwdownload.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import com.baidu.platformsdk.utils.LogUtils;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDataBase extends BaseDatabase {

    public static final String TAG = "DataBase";

    public static final String DATABASE_NAME = "download";

    public static final String TABLE_DOWNLOAD_LIST = "download_list";

    public static final int VERSION = 1;

    /**
     * The INDEX_ constants are positions in a "select *" row and match the order of columns in
     * onCreate, with GAME_ID at 0 and _id last at 14. Adding or reordering a column means changing
     * both lists together, or cursor2DownloadRecord will read the wrong fields.
     */
    public interface DownloadRecordColumn {
        public static final String GAMEID = "gameid";

        public static final String TITLE = "gameName";

        public static final String PACKAGE_NAME = "package_name";

        public static final String VERSION_NAME = "version_name";

        public static final String VERSION_CODE = "version_code";

        public static final String DOWNLOAD_URL = "download_url";

        public static final String STATUS = "status";

        public static final String DOWNLOADED_LENGTH = "downloaded_length";

        public static final String FILE_LENGTH = "file_length";

        public static final String FILE_DEST_PATH = "file_dest_path";

        public static final String SIGNATURE = "signature";

        public static final String CONDITIONS = "conditions";

        public static final String DOWNLOAD_SPEED = "speed";

        public static final String ICON_URL = "icon_url";

        public static final String ID = "_id";

        public static final int GAME_ID = 0;

        public static final int INDEX_TITLE = 1;

        public static final int INDEX_PACKAGE_NAME = 2;

        public static final int INDEX_VERSION_NAME = 3;

        public static final int INDEX_VERSION_CODE = 4;

        public static final int INDEX_DOWNLOAD_URL = 5;

        public static final int INDEX_STATUS = 6;

        public static final int INDEX_DOWNLOADED_LENGTH = 7;

        public static final int INDEX_FILE_LENGTH = 8;

        public static final int INDEX_FILE_DEST_PATH = 9;

        public static final int INDEX_SIGNATURE = 10;

        public static final int INDEX_CONDITIONS = 11;

        public static final int INDEX_DOWNLOAD_SPEED = 12;

        public static final int INDEX_ICON_URL = 13;

        public static final int INDEX_ID = 14;
    }

    private static DownloadDataBase mInstance = null;

    private DownloadDataBase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Checks the instance again inside the class lock so that two threads racing on first use
     * build only one helper. The Context comes from DownloadServiceManager's application.
     */
    public static DownloadDataBase getInstance() {
        if (null == mInstance) {
            synchronized (DownloadDataBase.class) {
                if (null == mInstance) {
                    mInstance = new DownloadDataBase(DownloadServiceManager.getInstance().getApplication());
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Both gameid and package_name are UNIQUE. A second record sharing either value therefore
        // makes insert fail rather than add a row. The AUTOINCREMENT _id is put last to keep it at
        // INDEX_ID.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_DOWNLOAD_LIST).append(" (")
                .append(DownloadRecordColumn.GAMEID).append(" INTEGER UNIQUE, ")
                .append(DownloadRecordColumn.TITLE).append(" TEXT, ")
                .append(DownloadRecordColumn.PACKAGE_NAME).append(" TEXT UNIQUE, ")
                .append(DownloadRecordColumn.VERSION_NAME).append(" TEXT, ")
                .append(DownloadRecordColumn.VERSION_CODE).append(" INTEGER, ")
                .append(DownloadRecordColumn.DOWNLOAD_URL).append(" TEXT, ")
                .append(DownloadRecordColumn.STATUS).append(" INTEGER, ")
                .append(DownloadRecordColumn.DOWNLOADED_LENGTH).append(" INTEGER, ")
                .append(DownloadRecordColumn.FILE_LENGTH).append(" INTEGER, ")
                .append(DownloadRecordColumn.FILE_DEST_PATH).append(" TEXT, ")
                .append(DownloadRecordColumn.SIGNATURE).append(" TEXT, ")
                .append(DownloadRecordColumn.CONDITIONS).append(" INTEGER, ")
                .append(DownloadRecordColumn.DOWNLOAD_SPEED).append(" INTEGER, ")
                .append(DownloadRecordColumn.ICON_URL).append(" TEXT, ")
                .append(DownloadRecordColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * With VERSION at 1, SQLiteOpenHelper has no earlier schema to upgrade from, and this body
     * does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * _id is never put, so SQLite assigns it on insert. A null version name is stored as "0" and a
     * null signature as "", so those two columns never hold SQL NULL from this path.
     */
    private ContentValues convert2Values(DownloadRecord record) {
        ContentValues valuesDownLoadRecord = new ContentValues();
        valuesDownLoadRecord.put(DownloadRecordColumn.GAMEID, record.getGameId());
        valuesDownLoadRecord.put(DownloadRecordColumn.TITLE, record.getGameName());
        valuesDownLoadRecord.put(DownloadRecordColumn.PACKAGE_NAME, record.getPackageName());
        valuesDownLoadRecord.put(DownloadRecordColumn.VERSION_NAME,
                null == record.getVersionName() ? "0" : record.getVersionName());
        valuesDownLoadRecord.put(DownloadRecordColumn.VERSION_CODE, record.getVersionCode());
        valuesDownLoadRecord.put(DownloadRecordColumn.DOWNLOAD_URL, record.getDownloadUrl());
        valuesDownLoadRecord.put(DownloadRecordColumn.STATUS, record.getStatus());
        valuesDownLoadRecord.put(DownloadRecordColumn.DOWNLOADED_LENGTH, record.getDownloadedLength());
        valuesDownLoadRecord.put(DownloadRecordColumn.FILE_LENGTH, record.getFileLength());
        valuesDownLoadRecord.put(DownloadRecordColumn.FILE_DEST_PATH, record.getFileDestPath());
        valuesDownLoadRecord.put(DownloadRecordColumn.SIGNATURE,
                null == record.getSignature() ? "" : record.getSignature());
        valuesDownLoadRecord.put(DownloadRecordColumn.CONDITIONS, record.getDowloadConditions());
        valuesDownLoadRecord.put(DownloadRecordColumn.DOWNLOAD_SPEED, record.getDownloadSpeed());
        valuesDownLoadRecord.put(DownloadRecordColumn.ICON_URL, record.getIconUrl());
        return valuesDownLoadRecord;
    }

    /**
     * SQLiteDatabase.insert returns -1 when the row cannot be added, for example on a duplicate
     * gameid or package name. That maps to DB_FAILED, as does any exception, including the
     * IllegalStateException from getWritableDB.
     */
    public int insertDownloadRecord(DownloadRecord downloadRecord) {
        LogUtils.info("download", "insert :" + downloadRecord.toString());
        int ret = 0;
        try {
            long id = this.getWritableDB().insert(TABLE_DOWNLOAD_LIST, null,
                    convert2Values(downloadRecord));
            if (-1 == id) {
                ret = DB_FAILED;
            } else {
                ret = DB_SUCCESS;
            }
        } catch (Exception e) {
            ret = DB_FAILED;
        }
        return ret;
    }

    /**
     * Returns null when no row has this gameid or when the query throws.
     */
    public DownloadRecord queryDownloadRecord(final long gameid) {
        DownloadRecord downloadRecord = null;
        Cursor cursor = null;
        try {
            // The id is quoted, giving for example "where gameid = '42'". SQLite applies the
            // INTEGER column's affinity to the text literal, so it still matches the stored 42.
            String sql = String.format("select * from %s where %s = '%d'", TABLE_DOWNLOAD_LIST, DownloadRecordColumn.GAMEID, gameid);
            cursor = this.getReadableDB().rawQuery(sql, null);
            // The map is keyed by each row's gameid. Because gameid is UNIQUE it holds at most one
            // entry, and get(gameid) boxes the long to match the Long keys. If nothing matched, it
            // yields null.
            downloadRecord = cursor2DownloadArray(cursor).get(gameid);
        } catch (Exception e) {
            downloadRecord = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return downloadRecord;
    }

    /**
     * Each kept row is converted and added to the list. The fetcher, if given, is called with the
     * cursor still on that row, so it can read extra columns. A row is dropped, and deleted from
     * the table, only when its status is non-zero and its destination file is missing. The delete
     * runs while this cursor is still open.
     */
    public List<DownloadRecord> queryAllDownloadTask(DBRecordFetcher fetcher) {
        List<DownloadRecord> array = new ArrayList<DownloadRecord>();
        Cursor cursor = null;
        try {
            String sql = String.format("select * from %s", TABLE_DOWNLOAD_LIST);
            cursor = this.getReadableDB().rawQuery(sql, null);
            while(cursor.moveToNext()) {
                int status = cursor.getInt(DownloadRecordColumn.INDEX_STATUS);
                // records with a non-zero status whose file is gone are removed
                if (status == 0 || new File(cursor.getString(DownloadRecordColumn.INDEX_FILE_DEST_PATH)).exists()) {
                    DownloadRecord record = cursor2DownloadRecord(cursor);
                    array.add(record);
                    if (fetcher != null ) {
                        fetcher.fetch(cursor);
                    }
                } else {
                    long gameId = cursor.getLong(DownloadRecordColumn.GAME_ID);
                    deleteDownloadTask(gameId);
                }
            }
        } catch (Exception e) {
            // return the records read so far
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Matches rows with the same quoted-gameid form as queryDownloadRecord. Only the columns
     * present in values change. Zero matched rows and an exception both give DB_FAILED, so a
     * missing record cannot be told apart from an error.
     */
    public int updateDownloadRecord(long gameid,
                                    ContentValues values) {
        int ret = 0;

        try {
            int retCount = this.getWritableDB().update(TABLE_DOWNLOAD_LIST,
                    values, DownloadRecordColumn.GAMEID + "='" + gameid + "'",
                    null);
            if (retCount <= 0) {
                ret = DB_FAILED;
            } else {
                ret = DB_SUCCESS;
            }
        } catch (Exception e) {
            ret = DB_FAILED;
        }
        return ret;

    }

    /**
     * Writes progress in one update: downloaded length, file length, status and speed together.
     */
    public int updateDownloadRecord(long gameid,
                                    long downLoadedLength, long fileLen, int status, long speed) {
        final ContentValues values = new ContentValues();
        values.put(DownloadRecordColumn.DOWNLOADED_LENGTH, downLoadedLength);
        values.put(DownloadRecordColumn.FILE_LENGTH, fileLen);
        values.put(DownloadRecordColumn.STATUS, status);
        values.put(DownloadRecordColumn.DOWNLOAD_SPEED, speed);
        return updateDownloadRecord(gameid, values);
    }

    /**
     * Same as the overload above without speed, so the stored speed keeps its previous value.
     */
    public int updateDownloadRecord(long gameid,
                                    long downLoadedLength, long fileLen, int status) {
        final ContentValues values = new ContentValues();
        values.put(DownloadRecordColumn.DOWNLOADED_LENGTH, downLoadedLength);
        values.put(DownloadRecordColumn.FILE_LENGTH, fileLen);
        values.put(DownloadRecordColumn.STATUS, status);
        return updateDownloadRecord(gameid, values);
    }

    /**
     * Removes the row for this gameid. DB_FAILED means either no such row or an exception.
     * queryAllDownloadTask relies on this to prune stale rows.
     */
    public int deleteDownloadTask(long gameid) {
        int ret = 0;

        try {
            int retCount = this.getWritableDB().delete(TABLE_DOWNLOAD_LIST,
                    DownloadRecordColumn.GAMEID + "='" + gameid + "'", null);
            if (retCount <= 0) {
                ret = DB_FAILED;
            } else {
                ret = DB_SUCCESS;
            }
        } catch (Exception e) {
            ret = DB_FAILED;
        }
        return ret;
    }


    /**
     * Consumes the cursor from its current position to the end. If two rows ever shared a gameid,
     * the later one would replace the earlier in the map.
     */
    private ArrayMap<Long, DownloadRecord> cursor2DownloadArray(Cursor cursor) {
        ArrayMap<Long, DownloadRecord> array = new ArrayMap<>();
        while(cursor.moveToNext()) {
            array.put(cursor.getLong(DownloadRecordColumn.GAME_ID), cursor2DownloadRecord(cursor));
        }
        return array;
    }

    /**
     * Reads only the row the cursor currently points at; the caller must have moved it onto a row
     * first. Values are taken by position, for example status from column 6 and the file path from
     * column 9, and _id at column 14 is not copied into the record.
     */
    public DownloadRecord cursor2DownloadRecord(Cursor cursor) {
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.setGameId(cursor.getLong(DownloadRecordColumn.GAME_ID));
        downloadRecord.setGameName(cursor.getString(DownloadRecordColumn.INDEX_TITLE));
        downloadRecord
                .setPackageName(cursor.getString(DownloadRecordColumn.INDEX_PACKAGE_NAME));
        downloadRecord
                .setVersionName(cursor.getString(DownloadRecordColumn.INDEX_VERSION_NAME));
        downloadRecord.setVersionCode(cursor.getLong(DownloadRecordColumn.INDEX_VERSION_CODE));
        downloadRecord.setDownloadUrl(cursor.getString(DownloadRecordColumn.INDEX_DOWNLOAD_URL));
        downloadRecord.setStatus(cursor.getInt(DownloadRecordColumn.INDEX_STATUS));
        downloadRecord
                .setDownloadedLength(cursor.getLong(DownloadRecordColumn.INDEX_DOWNLOADED_LENGTH));
        downloadRecord
                .setFileLength(cursor.getLong(DownloadRecordColumn.INDEX_FILE_LENGTH));
        downloadRecord.setFileDestPath(cursor.getString(DownloadRecordColumn.INDEX_FILE_DEST_PATH));
        downloadRecord.setSignature(cursor.getString(DownloadRecordColumn.INDEX_SIGNATURE));
        downloadRecord.setDowloadConditions(cursor.getInt(DownloadRecordColumn.INDEX_CONDITIONS));
        downloadRecord.setDownloadSpeed(cursor.getLong(DownloadRecordColumn.INDEX_DOWNLOAD_SPEED));
        downloadRecord.setIconUrl(cursor.getString(DownloadRecordColumn.INDEX_ICON_URL));
        return downloadRecord;
    }

}
