/*
 * Integer codes for an item's download, install, open, update and booking states, plus the type
 * tag for APK packages.
 */
package com.bridetra.platform.kwdownload;

public interface AppStatus {
    int DOWNLOAD_NONE = 1;
    int DOWNLOAD_PAREPARE = 2;
    int DOWNLOAD_CONNECT = 3;
    int DOWNLOAD_DOWNLOADING = 4;
    int DOWNLOAD_PAUSE = 5;
    int DOWNLOAD_ERROR = 6;
    int INSTALL_NOT = 7;
    int OPEN = 8;
    int DOWNLOAD_UPDATE = 9;
    int BOOK_NOT = 10;
    int BOOK_BOOKED = 11;

    String TYPE_APK = "apk";
}
