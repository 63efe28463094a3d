/*
 * Stand-in for the Aria download library (com.arialyy.aria), in the form the code uses it
 * (gamesdk/GameUpdateHelp): written from its callers, not the vendor's code. A small working
 * downloader: HTTP GET with HttpURLConnection to the target file on a background thread, resuming
 * by Range, with the listener callbacks posted on the main Looper.
 */
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.Aria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the download records and the owners' listeners, and runs the downloads.
 */
final class DownloadScheduler {

    private static final int TIMEOUT_MS = 15 * 1000;
    /** Least time between two onTaskRunning calls of one download. */
    private static final long RUNNING_INTERVAL_MS = 200;

    private static final DownloadScheduler INSTANCE = new DownloadScheduler();

    /**
     * Download records live only in this map, so nothing survives a restart; Aria keeps them in
     * its database and reads them back.
     */
    private final Map<String, DownloadEntity> entities = new HashMap<String, DownloadEntity>();
    private final Map<String, Worker> workers = new HashMap<String, Worker>();
    private final Map<Object, Aria.DownloadSchedulerListener> listeners =
            new WeakHashMap<Object, Aria.DownloadSchedulerListener>();

    static DownloadScheduler getInstance() {
        return INSTANCE;
    }

    synchronized void setListener(Object owner, Aria.DownloadSchedulerListener listener) {
        listeners.put(owner, listener);
    }

    synchronized DownloadEntity getEntity(String url) {
        DownloadEntity entity = entities.get(url);
        if (entity == null) {
            entity = new DownloadEntity(url);
            entities.put(url, entity);
        }
        return entity;
    }

    synchronized void putEntity(DownloadEntity entity) {
        entities.put(entity.getUrl(), entity);
    }

    synchronized boolean isRunning(String url) {
        return workers.containsKey(url);
    }

    /**
     * Starts a worker for the URL unless one runs. Without a target file the download fails at
     * once.
     */
    void start(String url, boolean resume) {
        DownloadEntity entity;
        Worker worker;
        boolean added;
        synchronized (this) {
            if (workers.containsKey(url)) {
                return;
            }
            added = !entities.containsKey(url);
            entity = getEntity(url);
            worker = new Worker(entity, resume);
            workers.put(url, worker);
        }
        entity.setManualPause(false);
        if (added) {
            post(entity, Step.ADD);
        }
        worker.start();
    }

    void pause(String url) {
        Worker worker;
        synchronized (this) {
            worker = workers.get(url);
        }
        if (worker != null) {
            worker.stopRequested = true;
        }
    }

    private synchronized void finished(Worker worker) {
        if (workers.get(worker.entity.getUrl()) == worker) {
            workers.remove(worker.entity.getUrl());
        }
    }

    private enum Step {
        ADD, PRE, TASK_PRE, START, RESUME, RUNNING, STOP, FAIL, COMPLETE
    }

    private void post(DownloadEntity entity, final Step step) {
        final DownloadTask task = new DownloadTask(entity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Aria.DownloadSchedulerListener> copy;
                synchronized (DownloadScheduler.this) {
                    copy = new ArrayList<Aria.DownloadSchedulerListener>(listeners.values());
                }
                for (Aria.DownloadSchedulerListener listener : copy) {
                    dispatch(listener, step, task);
                }
            }
        });
    }

    private static void dispatch(Aria.DownloadSchedulerListener listener, Step step, DownloadTask task) {
        switch (step) {
            case ADD:
                listener.onTaskAdd(task);
                break;
            case PRE:
                listener.onPre(task);
                break;
            case TASK_PRE:
                listener.onTaskPre(task);
                break;
            case START:
                listener.onTaskStart(task);
                break;
            case RESUME:
                listener.onTaskResume(task);
                break;
            case RUNNING:
                listener.onTaskRunning(task);
                break;
            case STOP:
                listener.onTaskStop(task);
                break;
            case FAIL:
                listener.onTaskFail(task);
                break;
            case COMPLETE:
                listener.onTaskComplete(task);
                break;
            default:
                break;
        }
    }

    /**
     * One run of one download.
     */
    private final class Worker extends Thread {

        final DownloadEntity entity;
        final boolean resume;
        volatile boolean stopRequested;

        Worker(DownloadEntity entity, boolean resume) {
            super("aria-download");
            this.entity = entity;
            this.resume = resume;
        }

        @Override
        public void run() {
            Step end;
            try {
                end = download();
            } catch (IOException e) {
                end = Step.FAIL;
            }
            if (end == Step.STOP) {
                entity.setState(DownloadEntity.STATE_STOP);
            } else if (end == Step.FAIL) {
                entity.setState(DownloadEntity.STATE_FAIL);
            } else {
                entity.setState(DownloadEntity.STATE_COMPLETE);
            }
            finished(this);
            post(entity, end);
        }

        /**
         * Asks for the bytes after those already in the file (Range). A 206 answer is appended;
         * a 200 answer (the server sends the whole file) replaces the file; a 416 answer means
         * the file is already whole.
         */
        private Step download() throws IOException {
            String path = entity.getDownloadPath();
            if (path == null) {
                return Step.FAIL;
            }
            entity.setState(DownloadEntity.STATE_PRE);
            post(entity, Step.PRE);

            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = file.exists() ? file.length() : 0;

            // One connection fetches the rest of the file, whereas Aria can split a download over
            // several threads, each with its own Range.
            HttpURLConnection connection = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (existing > 0) {
                    connection.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int status = connection.getResponseCode();
                boolean append;
                long total;
                if (status == 416 && existing > 0) {
                    long whole = totalOf(connection.getHeaderField("Content-Range"));
                    if (whole == existing || (whole < 0 && entity.getFileSize() == existing)) {
                        entity.setFileSize(existing);
                        entity.setCurrentProgress(existing);
                        return Step.COMPLETE;
                    }
                    return Step.FAIL;
                } else if (status == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
                    append = true;
                    long whole = totalOf(connection.getHeaderField("Content-Range"));
                    long length = connection.getContentLength();
                    total = whole >= 0 ? whole : (length >= 0 ? existing + length : 0);
                } else if (status == HttpURLConnection.HTTP_OK) {
                    append = false;
                    existing = 0;
                    long length = connection.getContentLength();
                    total = length >= 0 ? length : 0;
                } else {
                    return Step.FAIL;
                }

                entity.setFileSize(total);
                entity.setCurrentProgress(existing);
                entity.setState(DownloadEntity.STATE_RUNNING);
                post(entity, Step.TASK_PRE);
                post(entity, resume ? Step.RESUME : Step.START);

                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    long progress = existing;
                    long lastReport = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        progress += n;
                        entity.setCurrentProgress(progress);
                        if (stopRequested) {
                            return Step.STOP;
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= RUNNING_INTERVAL_MS) {
                            lastReport = now;
                            post(entity, Step.RUNNING);
                        }
                    }
                    if (total <= 0) {
                        entity.setFileSize(progress);
                    } else if (progress != total) {
                        return Step.FAIL;
                    }
                    return Step.COMPLETE;
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * The whole size from a Content-Range value such as "bytes 100-199/200";
     * -1 when it gives none.
     */
    private static long totalOf(String contentRange) {
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
