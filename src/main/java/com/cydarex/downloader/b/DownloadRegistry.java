package com.cydarex.downloader.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks of this run, found by their current id.
 */
public final class DownloadRegistry {
    private static final DownloadRegistry instance = new DownloadRegistry();
    private final List<DownloadTask> tasks = new ArrayList<>();

    private DownloadRegistry() {
    }

    public static DownloadRegistry getInstance() {
        return instance;
    }

    public synchronized void add(DownloadTask task) {
        tasks.add(task);
    }

    /**
     * The newest task with that id, or null.
     */
    public synchronized DownloadTask findById(String id) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).getId() != null && tasks.get(i).getId().equals(id)) return tasks.get(i);
        }
        return null;
    }

    /**
     * Puts the task back in the registry when it was taken out.
     */
    public synchronized void update(DownloadTask task) {
        if (!tasks.contains(task)) tasks.add(task);
    }
}
