/*
 * Builds and shows a dialog for one download, and updates its status text and progress bar from
 * two sources: DownloadStarter callbacks while the download is being set up, and DownloadTask
 * listener calls once a task is attached. A task is attached only in showErrorMessage, when the
 * message is the id of a registered task past NEW. The dialog then listens to that task and stops
 * listening when it is dismissed. onAlreadyDownloaded closes the dialog and hands the url to
 * MainActivity, so the activity passed in must be a MainActivity.
 */
package com.cydarex.downloader.ui;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.R;
import com.cydarex.downloader.b.DownloadRegistry;
import com.cydarex.downloader.b.DownloadTask;
import com.cydarex.downloader.b.a.DownloadStarter;
import com.cydarex.downloader.progress.ProgressAnimation;
import com.cydarex.downloader.ui.components.DialogHelper;
import com.cydarex.downloader.util.FileUtils;

import java.io.File;

/**
 * Shows one download: it is the DownloadStarter callback, and once it gets the task id it follows
 * the task's progress to the saved file or to the error.
 */
public class DownloadDialog implements DownloadStarter.DownloadCallback, DownloadTask.TaskListener {
    private final FragmentActivity activity;
    private final String url;
    private final DialogHelper.DialogHolder holder;
    private final TextView status;
    private final ProgressBar progressBar;
    private DownloadTask task;

    private DownloadDialog(FragmentActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        holder = DialogHelper.buildDialog(activity, R.string.download_dialog_title, R.layout.dialog_download, R.layout.dialog_buttons_ok);
        holder.setDismissOnClick(R.id.btn_dialog_single);
        ((TextView) holder.findView(R.id.textView_download_name)).setText(title != null ? title : url);
        status = (TextView) holder.findView(R.id.textView_download_status);
        progressBar = (ProgressBar) holder.findView(R.id.progressBar_download);
        status.setText(R.string.download_status_starting);
        // Removing the listener on dismiss stops a running task from updating a closed dialog;
        // task is still null here if no task was ever attached.
        holder.setOnDismissListener(d -> {
            if (task != null) task.removeListener(this);
        });
    }

    /**
     * Shows a dialog for the url; null when the activity is gone.
     */
    public static DownloadDialog show(FragmentActivity activity, String url, String title) {
        // A missing or finishing activity gets no dialog, so callers must handle null.
        if (activity == null || activity.isFinishing()) return null;
        DownloadDialog dialog = new DownloadDialog(activity, url, title);
        dialog.holder.show();
        return dialog;
    }

    /**
     * Works like show: the dialog is already visible when it is returned.
     */
    public static DownloadDialog create(FragmentActivity activity, String url, String title) {
        return show(activity, url, title);
    }

    @Override
    public void onAlreadyDownloaded() {
        close();
        ((MainActivity) activity).openDownload(url);
    }

    @Override
    public void onFailedMessage(String message) {
        showErrorMessage(message);
    }

    @Override
    public void onFailedCode(int code) {
        showErrorCode(code);
    }

    /**
     * The id of a started task hands the download over: the dialog follows that task. Any other
     * text is an error message (a failed fetch also names its unstarted task after the message).
     */
    public void showErrorMessage(String message) {
        DownloadTask found = DownloadRegistry.getInstance().findById(message);
        // found != task keeps the same task from being attached twice when its id arrives again; a
        // task still in NEW is not followed, so its message shows as an error instead.
        if (found != null && found != task && found.getState() != DownloadTask.State.NEW) {
            task = found;
            task.addListener(this);
            // Calling onTaskChanged at once shows the task's current state instead of waiting for
            // its next change.
            onTaskChanged(task);
            return;
        }
        progressBar.setVisibility(android.view.View.GONE);
        status.setText(activity.getString(R.string.download_error_message, message));
    }

    public void showErrorCode(int code) {
        progressBar.setVisibility(android.view.View.GONE);
        int text;
        // Four codes have texts of their own; any other code, such as 503, is shown through
        // download_error_http with the number filled in.
        switch (code) {
            case -98: text = R.string.download_error_no_network; break;
            case -99: text = R.string.download_error_unknown_host; break;
            case 1001: text = R.string.download_error_file; break;
            case 1000: text = R.string.download_error_failed; break;
            default:
                status.setText(activity.getString(R.string.download_error_http, code));
                return;
        }
        status.setText(text);
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        switch (task.getState()) {
            case COMPLETED:
                // Leaving indeterminate mode first lets the animation to 100 show on the bar.
                progressBar.setIndeterminate(false);
                ProgressAnimation.animateProgress(progressBar, 100);
                File file = new File(task.getFileUri().getPath());
                status.setText(activity.getString(R.string.download_status_done, FileUtils.getRelativePath(file)));
                break;
            case FAILED:
                showErrorCode(task.getErrorCode());
                break;
            case CANCELLED:
                status.setText(R.string.download_status_cancelled);
                break;
            default:
                int progress = task.getProgress();
                // A negative progress switches the bar to indeterminate and skips the animation;
                // any value from 0 up is animated to.
                progressBar.setIndeterminate(progress < 0);
                if (progress >= 0) ProgressAnimation.animateProgress(progressBar, progress);
                status.setText(R.string.download_status_running);
        }
    }

    public void close() {
        holder.dismiss();
    }
}
