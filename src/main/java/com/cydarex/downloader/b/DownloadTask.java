/*
 * Tracks one download's id, state, target file and byte progress, and tells every registered
 * listener after each state or progress change. A task starts NEW with its id equal to its url;
 * setFileUri makes it ACTIVE, and fail, complete and cancel set FAILED, COMPLETED or CANCELLED.
 * None of these methods checks the current state first, so whichever is called last decides the
 * state. complete also asks the media scanner to index the file when one is set.
 */
package com.cydarex.downloader.b;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One download as the app follows it. Its id starts as its url. It is active from the moment its
 * file is set until it completes, fails or is cancelled; listeners hear of every change.
 */
public class DownloadTask {
    public enum State { NEW, ACTIVE, COMPLETED, FAILED, CANCELLED }

    public interface TaskListener {
        void onTaskChanged(DownloadTask task);
    }

    protected String url;
    protected int httpCode;
    private String id;
    private State state = State.NEW;
    private int errorCode;
    private Uri fileUri;
    private long downloaded;
    /**
     * -1 marks an unknown size; it stays -1 until updateProgress passes a real total.
     */
    private long total = -1;
    private final List<TaskListener> listeners = new ArrayList<>();

    public DownloadTask(String url) {
        this.url = url;
        // The id begins as the url, and setId can later replace it, for example with a redirect
        // target or an error message.
        this.id = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public State getState() {
        return state;
    }

    public boolean isActive() {
        return state == State.ACTIVE;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
        state = State.ACTIVE;
        changed();
    }

    /**
     * Percent done, or -1 while the size is unknown.
     */
    public int getProgress() {
        // Multiplying before dividing keeps small fractions: 512 of 2048 bytes gives 51200 / 2048
        // = 25. A total of 0 or less gives -1, which also avoids dividing by zero.
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    public void updateProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
        changed();
    }

    public void fail(int errorCode) {
        this.errorCode = errorCode;
        state = State.FAILED;
        changed();
    }

    public void complete(Context context) {
        state = State.COMPLETED;
        // The scan uses only the uri's path; without a file only the state changes.
        if (fileUri != null) MediaScannerConnection.scanFile(context, new String[]{fileUri.getPath()}, null, null);
        changed();
    }

    public void cancel() {
        state = State.CANCELLED;
        changed();
    }

    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    private void changed() {
        // Iterating over a copy lets a listener remove itself inside onTaskChanged without
        // breaking the loop.
        for (TaskListener l : new ArrayList<>(listeners)) l.onTaskChanged(this);
    }
}
