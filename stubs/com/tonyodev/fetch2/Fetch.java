package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Fetch download library: a small HTTP download engine. Each enqueued request
 * is downloaded on a background thread into its file; its events reach the listeners on the main
 * looper.
 */
public class Fetch {
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    public void enqueue(final Request request, final Func<Request> onEnqueued, final Func<Error> onError) {
        File file = new File(request.file);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            main.post(() -> onError.call(Error.FILE_NOT_CREATED.with(null, null)));
            return;
        }
        final Item item = new Item(request.getId());
        main.post(() -> {
            onEnqueued.call(request);
            for (FetchListener l : listeners) l.onAdded(item);
            for (FetchListener l : listeners) l.onQueued(item, false);
        });
        // Priority, network type and enqueue action are never read, so a WIFI_ONLY request
        // downloads on any network in this stub, whereas the Fetch library holds it until Wi-Fi is
        // available.
        executor.execute(() -> run(request, file, item));
    }

    private void run(Request request, File file, Item item) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Only a 2xx answer is the file; a redirect that is not followed is an error too.
            if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                post(item, Error.REQUEST_NOT_SUCCESSFUL.with(null, new Downloader.Response(code)), null);
                return;
            }
            item.total = connection.getContentLengthLong();
            main.post(() -> {
                for (FetchListener l : listeners) l.onStarted(item, Collections.emptyList(), 1);
            });
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    item.downloaded += n;
                    main.post(() -> {
                        // ETA and speed are always -1 in this stub, whereas the Fetch library
                        // passes its estimates and uses -1 only while they are unknown.
                        for (FetchListener l : listeners) l.onProgress(item, -1, -1);
                    });
                }
            }
            main.post(() -> {
                for (FetchListener l : listeners) l.onCompleted(item);
            });
        } catch (UnknownHostException e) {
            post(item, Error.UNKNOWN_HOST.with(e, null), e);
        } catch (SocketTimeoutException e) {
            post(item, Error.CONNECTION_TIMED_OUT.with(e, null), e);
        } catch (FileNotFoundException e) {
            post(item, Error.FILE_NOT_CREATED.with(e, null), e);
        } catch (IOException e) {
            post(item, Error.UNKNOWN.with(e, null), e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(Item item, Error error, Throwable throwable) {
        main.post(() -> {
            for (FetchListener l : listeners) l.onError(item, error, throwable);
        });
    }

    static final class Item implements Download {
        final int id;
        volatile long downloaded;
        volatile long total = -1;

        Item(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public long getDownloaded() {
            return downloaded;
        }

        public long getTotal() {
            return total;
        }
    }
}
