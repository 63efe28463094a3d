/*
 * Batches TagCodes on a pending list and sends each batch in the background, making up to four
 * attempts with waits of 0, 1, 3 and 9 seconds. A main-thread Handler times the attempts and an
 * executor does the sending. Both use the pending list, which a lock guards. init starts or
 * restarts the executor and queues a code 1 tag, while destroy drops whatever is pending and shuts
 * the executor down. A batch is only sent while ProtocolContext has a keep-alive task.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TagRecorder {
    /**
     * restartExecutor replaces this once it has been shut down, so code must read the field at use
     * time instead of keeping a reference.
     */
    private ExecutorService executor = ThreadUtils.newExecutor();
    /**
     * Guards every read and swap of pendingTags. drainPending replaces the list object itself.
     */
    private Object lock = new Object();

    private List<TagCodes> pendingTags = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * If no retry has run for this long, a new batch schedules one even though tags are already
     * pending.
     */
    private static final long retryWindowMs = 25 * 1000; // 25s
    private volatile long lastRetryTime = SystemClock.elapsedRealtime();

    /**
     * The index is the attempt number. Attempt 0 runs at once, and attempts 1, 2 and 3 wait 1, 3
     * and 9 seconds. Attempt 4 and beyond are never scheduled.
     */
    private static List<Long> retryDelays = new ArrayList<>(4);
    static {
        // try count: 4
        Collections.addAll(retryDelays, 0L, 1000L, 3000L, 9000L);
    }

    private TagRecorder() {

    }

    private static class TagRecorderHolder {
        static final TagRecorder instance = new TagRecorder();
    }

    private static TagRecorder getInstance() {
        return TagRecorderHolder.instance;
    }

    /**
     * Switches to the main thread before restarting, so the executor is replaced on the thread
     * where Retry.run reads it.
     */
    private void startOnMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    restartExecutor();
                }
            });
        } else {
            restartExecutor();
        }
    }

    private void restartExecutor() {
        // The executor is only replaced once it has been shut down.
        if (executor.isShutdown()) {
            executor = ThreadUtils.newExecutor();
        }
        // The code 1 tag only joins the pending list. It goes out with the next scheduled batch.
        getInstance().appendPending(TagCodes.of(1));
    }

    private void stopOnMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopExecutor();
                }
            });
        } else {
            stopExecutor();
        }
    }

    /**
     * Pending tags are discarded. shutdownNow interrupts a running send, and retryPending checks
     * for that interrupt.
     */
    private void stopExecutor() {
        // drop the pending tags
        drainPending();

        executor.shutdownNow();
    }

    public static void init(Context context) {
        getInstance().startOnMainThread();
    }

    public static void onTag(final Context context, final TagCodes tag) {
    }

    public static void retryTag(final Context context) {
        onTag(context, null);
    }

    public static void destroy() {
        getInstance().stopOnMainThread();
    }

    private void submitTag(final Context context, final TagCodes tag) {
        List<TagCodes> tags = null;
        if (tag != null) {
            tags = new ArrayList<>(1);
            tags.add(tag);
        }

        TagRecorder.this.scheduleRetry(context, 0, tags);
    }

    /**
     * Returns whether the list was empty before the add. scheduleRetry uses this to decide whether
     * a new Retry is needed.
     */
    private boolean appendAllPending(List<TagCodes> tags) {
        synchronized (lock) {
            boolean empty = pendingTags.size() == 0;
            pendingTags.addAll(tags);

            return empty;
        }
    }

    private boolean appendPending(TagCodes tag) {
        synchronized (lock) {
            boolean empty = pendingTags.size() == 0;
            pendingTags.add(tag);
            return empty;
        }
    }

    /**
     * Swaps in a fresh list under the lock, so the caller owns the returned tags and later adds go
     * to the new list.
     */
    private List<TagCodes> drainPending() {
        synchronized (lock) {
            List<TagCodes> ready = pendingTags;
            pendingTags = new ArrayList<>();
            return ready;
        }
    }

    private class Retry implements Runnable {
        private Context context;
        private int attempt;

        Retry(Context context, int attempt) {
            this.context = context;
            this.attempt = attempt;
        }

        @Override
        public void run() {
            // we don't submit retry task for shut-down executor.
            if (executor.isShutdown()) {
                return;
            }

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    retryPending();
                }
            });
        }

        private boolean isThreadInterrupted() {
            if (Thread.currentThread().isInterrupted()) {
                return true;
            }
            
            return false;
        }

        private void retryPending() {
            if (isThreadInterrupted()) {
                return;
            }

            List<TagCodes> tags = drainPending();
            // check for there aren't any tags.
            if (tags.size() <= 0) {
                return;
            }

            // re-queue tags while there is no keep-alive task.
            if (ProtocolContext.getInstance().getKeepAliveTask() == null) {
                TagRecorder.this.appendAllPending(tags);
                return;
            }

            lastRetryTime = SystemClock.elapsedRealtime();

            boolean succeed = sendTags(context, attempt, tags);
            // exit while succeed.
            if (succeed) {
                return;
            }

            // check for thread.
            if (isThreadInterrupted()) {
                return;
            }

            // A failure moves to the next delay. After attempt 3 fails, scheduleRetry with 4
            // returns early and this batch is dropped.
            attempt++;

            TagRecorder.this.scheduleRetry(context, attempt, tags);
        }
    }

    private static boolean sendTags(Context context, int attempt, List<TagCodes> tags) {
        ProtocolClient protocolClient = ProtocolClient.getInstance();
        TagBatchRequest tagsRequest = TagBatchRequest.create(context, attempt, tags);
        protocolClient.execute(tagsRequest, null);

        // A result code of 0 read after execute counts as success, and any other code leads to a
        // retry.
        return (tagsRequest.getResultCode() == 0);
    }

    private void scheduleRetry(Context context, int attempt, List<TagCodes> tags) {
        // check the retry time
        if (attempt >= retryDelays.size()) {
            return;
        }
        
        boolean empty = true;
        // pend tags if they are not empty and keep the pend-order.
        if (tags != null && tags.size() > 0) {
            // For a new batch, a Retry is posted only if the list was empty or 25 s have passed
            // since the last retry; otherwise an already scheduled Retry drains these tags too.
            // Example: pending holds one tag and lastRetryTime is 10 s old, so nothing is posted.
            if (attempt == 0) {
                empty = appendAllPending(tags);
                // schedule anyway once the retry window has passed since the last retry.
                long current = SystemClock.elapsedRealtime();
                long elapsed = current - lastRetryTime;
                if (!empty && (elapsed >= retryWindowMs)) {
                    empty = true;
                }
            } else {
                // Retries re-queue the failed batch and always post, since empty stays true on
                // this path.
                appendAllPending(tags);
            }
        }

        if (!empty) {
            return;
        }

        handler.postDelayed(new Retry(context, attempt), retryDelays.get(attempt));
    }

}
