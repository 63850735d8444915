package com.rennolor.testrecorder.utils;

import android.app.DownloadManager;
import android.content.Context;

/**
 * Holds the system DownloadManager for a screen. HomeActivity builds one; its downloads go
 * through DownloadManager directly.
 */
public class Downloader {

    private final DownloadManager downloadManager;

    public Downloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
