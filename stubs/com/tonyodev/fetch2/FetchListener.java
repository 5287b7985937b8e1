/*
 * Declares callbacks fired as a download is added, queued, progresses, fails or ends.
 */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * Stand-in for the Fetch download library's listener.
 */
public interface FetchListener {
    void onAdded(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onError(Download download, Error error, Throwable throwable);

    void onCancelled(Download download);

    void onCompleted(Download download);

    void onDeleted(Download download);

    void onPaused(Download download);

    void onRemoved(Download download);

    void onResumed(Download download);
}
