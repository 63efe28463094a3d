package com.baidu.platformsdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.platformsdk.protocol.ProtocolClient;
import com.baidu.platformsdk.account.RequestContext;
import com.baidu.platformsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Process-wide singleton that batches tags and sends them in up to four attempts. Scheduling runs
 * on the main looper; network sends run on the executor.
 */
public class TagRecorder {

    /**
     * Replaced only in recordInitTag and shut down only in releaseResources. Both run on the main
     * thread, which is also where RetryTask.run reads this field.
     */
    private ExecutorService executor = ThreadUtils.newExecutor(); // 发送tag到服务器的执行器

    private Object lock = new Object();
    /**
     * Guarded by lock. drainPendingTags swaps in a new list, so never keep a reference to this
     * field outside the lock.
     */
    private List<Tag> pendingTags = new ArrayList<Tag>();

    /* for posting messages */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Example: a batch went out at t=0 and tags are still pending. A tag added at t=10000 only
     * joins the list; one added at t=30000 posts a new send.
     */
    private static final long RETRY_WINDOW_MS = 25000; // 距上次发送超过此时长，新的 tag 直接触发发送
    /**
     * Starts at singleton creation, then is set whenever a batch actually goes out after the token
     * check.
     */
    private volatile long lastSendTime = SystemClock.elapsedRealtime();
    /**
     * Indexed by attempt: attempt 0 runs at once, then after 1 s, 3 s and 9 s. Its size caps a
     * batch at four attempts.
     */
    private static List<Long> RETRY_DELAYS_MS = new ArrayList<Long>(4);
    static {
        Collections.addAll(RETRY_DELAYS_MS, // 重试时间间隔
            0L, 1000L, 3000L, 9000L
        );
    };

    private TagRecorder() {
    }

    /**
     * the singleton holder. it will not be released and will exist in all
     * Activity instances during an android process.
     */
    private static class InstanceHolder {
        static final TagRecorder INSTANCE = new TagRecorder();
    };

    /**
     * private singleton instance getter
     */
    private static TagRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化逻辑, 在主线程执行
     */
    private void initOnMainThread() {
        // Posting keeps the executor swap on the main thread, the same thread that reads the field
        // in RetryTask.run.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recordInitTag();
                }
            });
        } else {
            recordInitTag();
        }
    }

    /**
     * 记录 sdk 初始化 tag
     */
    private void recordInitTag() {
        if (this.executor.isShutdown()) {
            this.executor = ThreadUtils.newExecutor();
        }
        // This only queues the tag. Nothing is sent until a later scheduleRetry posts a RetryTask.
        getInstance().addPendingTag(Tag.create(1));
    }

    /**
     * 在主线程释放无用资源
     */
    private void destroyOnMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                }
            });
        } else {
            releaseResources();
        }
    }

    /**
     * 释放无用资源
     */
    private void releaseResources() {
        // The drained tags are dropped, not sent. shutdownNow interrupts a running sendTags, which
        // then returns without re-queuing or retrying.
        drainPendingTags();
        this.executor.shutdownNow();
    }

    // ##########################################################################
    // #### STATIC METHODS FOR CONVENIENCE: NO NEED TO GET INSTANCE FIRST
    // ##########################################################################

    public static void init(Context context) {
        getInstance().initOnMainThread();
    }

    /**
     * 记录 tag, 当前为空实现.
     * @param context 上下文
     * @param tag 记录的 tag
     */
    public static void onTag(Context context, Tag tag) {
        getInstance().recordTag(context, tag);
    }

    /**
     * 重试 tag 上报
     * @param context
     */
    public static void retryTag(Context context) {
        onTag(context, null);
    }

    /**
     * 释放无用资源
     */
    public static void destroy() {
        getInstance().destroyOnMainThread();
    }

    // ##########################################################################
    // ##########################################################################

    /**
     * 记录 tag.
     * @param context 上下文
     * @param tag 记录的 tag
     */
    private void recordTag(Context context, Tag tag) {
        // A null tag leaves tags null, so the posted RetryTask only flushes what is already
        // pending.
        List<Tag> tags = null;
        if (tag != null) {
            tags = new ArrayList<Tag>(1);
            tags.add(tag);
        }
        scheduleRetry(context, 0, tags);
    }

    /**
     * 缓存 tag 列表
     * @param tags
     * @return 当缓存前为空时， 返回 true, 否则返回 false
     */
    private boolean addPendingTags(List<Tag> tags) {
        boolean isInitial;
        synchronized (lock) {
            // True means no send was waiting on the list, so the caller should start one. An empty
            // argument adds nothing but can still return true.
            isInitial = (this.pendingTags.size() == 0);
            this.pendingTags.addAll(tags);
        }
        return isInitial;
    }

    /**
     * 缓存 tag
     * @param tag
     * @return 当缓存前为空时，返回 true, 否则返回 false
     */
    private boolean addPendingTag(Tag tag) {
        boolean isInitial;
        synchronized (lock) {
            isInitial = (this.pendingTags.size() == 0);
            this.pendingTags.add(tag);
        }
        return isInitial;
    }

    /**
     * 倾尽所有待发送的 tag
     * @return 待发送的 tag 列表
     */
    private List<Tag> drainPendingTags() {
        List<Tag> tags = null;
        synchronized (lock) {
            // Tags added after the swap land in the new list. The returned list belongs to the
            // caller alone and is never null.
            tags = this.pendingTags;
            this.pendingTags = new ArrayList<Tag>();
        }
        return tags;
    }

    /**
     * Tag 上报重试任务
     */
    private class RetryTask implements Runnable {
        private Context context; // 上下文
        private int attempt; // 重试次数

        /**
         * @param context 上下文
         * @param attempt 重试次数
         */
        RetryTask(Context context, int attempt) {
            this.context = context;
            this.attempt = attempt;
        }

        @Override
        public void run() {
        	// True once destroy has shut the executor down, so delayed tasks posted earlier stop
        	// here.
        	if (TagRecorder.this.executor.isShutdown()) {
        		return;
        	}
            // sendBatch blocks on the network, so it runs on the executor instead of the main
            // thread.
            TagRecorder.this.executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        sendTags();
                    }
                }
            );
        }

        private boolean isInterrupted() {
            if (Thread.currentThread().isInterrupted()) {
                return true;
            }
            return false;
        }

        /**
         * 发送 tag.
         * 此方法必须在工作线程执行
         */
        private void sendTags() {

            /* final check before drain pending tasks and send them */
            if (isInterrupted()) {
                return;
            }

            List<Tag> tags = null;
            tags = TagRecorder.this.drainPendingTags();

            // Empty when an earlier task already drained the list.
            if (tags.size() <= 0) {
                return;
            }

            /* check access_token */
            if (RequestContext.getInstance().getAccessToken() == null) { // 未登录用户不上报
                TagRecorder.this.addPendingTags(tags);
                return;
            }

            // Stamped before the request, so the window counts from the start of the last attempt,
            // retries included.
            TagRecorder.this.lastSendTime = SystemClock.elapsedRealtime();
            final boolean done = sendBatch(this.context, this.attempt, tags);
            if (done) {
                return;
            }

            /* interrupted during network request and response? */
            if (isInterrupted()) {
                return;
            }

            // scheduleRetry re-queues these tags, so the retry also carries any tags added in the
            // meantime.
            int nextAttempt = ++this.attempt;
            TagRecorder.this.scheduleRetry(this.context, nextAttempt, tags);
        }
    }

    /**
     * 同步上报此次的 tags
     * 此方法必须在工作线程执行
     * @param context 上下文
     * @param attempt 重试次数
     * @param tags 此次上报的 tag 列表
     * @return 发送成功，返回 true, 否则返回 false
     */
    private static boolean sendBatch(Context context, int attempt, List<Tag> tags) {
        ProtocolClient nm = ProtocolClient.getInstance();
        TagRequest request = TagRequest.create(context, attempt, tags);
        nm.executeSync(
            request, null
        ); // 同步请求
        return request.getResultCode() == 0;
    }

    /**
     * 调度发送 tag 任务
     *
     * @param context 上下文
     * @param attempt 重试次数
     * @param tags 上报的 tag 列表
     */
    private void scheduleRetry(Context context, int attempt, List<Tag> tags) {

        // A batch that failed its last attempt is dropped here, before it is re-queued.
        if (attempt >= RETRY_DELAYS_MS.size()) { // 达到最多重试次数
            return;
        }

        boolean needStartRetry = true;

        if (tags != null && tags.size() > 0) {
            if (attempt == 0) { // 最早尝试将 tag 加入到待发送列表
                // 待发送列表原本为空时直接发送；
                // 否则仅当距上次发送超过 RETRY_WINDOW_MS 时才发送
                needStartRetry = addPendingTags(tags);
                // A non-empty list means a send is already posted or is waiting for a token. Start
                // another only after RETRY_WINDOW_MS without a send.
                if (!needStartRetry
                        && SystemClock.elapsedRealtime() - this.lastSendTime >= RETRY_WINDOW_MS) {
                    needStartRetry = true;
                }
            } else { // 重试时，将 tag 列表重新加入待发送列表
                // Retries are always posted, whatever the list held before.
                addPendingTags(tags);
            }
        }

        if (!needStartRetry) {
            return;
        }
        // Example: attempt 2 runs after 3000 ms on the main looper.
        this.handler.postDelayed(new RetryTask(context, attempt), RETRY_DELAYS_MS.get(attempt));
    }
}
