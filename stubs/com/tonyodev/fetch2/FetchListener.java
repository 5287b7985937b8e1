package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * Stand-in for the Fetch download library's listener. a: added, b: cancelled, c: completed,
 * d: deleted, e: paused, f: removed, g: resumed.
 */
public interface FetchListener {
    void a(Download download);

    void onQueued(Download download, boolean waitingOnNetwork);

    void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onError(Download download, Error error, Throwable throwable);

    void b(Download download);

    void c(Download download);

    void d(Download download);

    void e(Download download);

    void f(Download download);

    void g(Download download);
}
