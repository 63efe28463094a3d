/*
 * Callback given the cursor positioned on each download-table row that is kept.
 */
package com.bridetra.platform.kwdownload.database;

import android.database.Cursor;

/**
 * Called with the cursor on each row that queryAllDownloadTask keeps.
 */
public interface DBRecordFetcher {

    void fetch(Cursor cursor);
}
