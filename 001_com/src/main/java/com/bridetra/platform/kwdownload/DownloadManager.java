/*
 * Schedules download tasks through two queues. createDownloadTask parks each new task in an
 * unbounded cache queue. startDownload or startNextTask then moves a task into a running queue
 * capped at two entries and runs it on its own thread. Each task is built with this manager, and
 * both queues and one shared HttpClient are exposed through getters. The client is built once in
 * the constructor with a thread-safe connection pool and plain HTTP plus TLS schemes, and quit
 * shuts that pool down.
 */
package com.bridetra.platform.kwdownload;

import com.baidu.platformsdk.utils.LogUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadManager {
    /**
     * Capacity of the running queue; once it holds two tasks, offer returns false and nothing more
     * starts.
     */
    public final int MAX_TASK_COUNT = 2;
    /**
     * Tasks that have been started; this class only adds to it, so its size never exceeds
     * MAX_TASK_COUNT.
     */
    private BlockingQueue<Object> mBlockingQueue;
    /**
     * Tasks waiting to start, in FIFO order; unbounded, so put never waits for space.
     */
    private BlockingQueue<Object> mCacheQueue;
    private HttpClient mHttpClient;

    public BlockingQueue<Object> getBlockingQueue() {
        return mBlockingQueue;
    }

    public BlockingQueue<Object> getCacheQueue() {
        return mCacheQueue;
    }

    /**
     * maxdoadtasks limits pooled HTTP connections, not how many tasks run at once, which stays at
     * MAX_TASK_COUNT.
     */
    public DownloadManager(String userAgent, final int maxdoadtasks) {
        mBlockingQueue = new ArrayBlockingQueue<Object>(MAX_TASK_COUNT);

        mCacheQueue = new LinkedBlockingQueue<Object>();
        HttpParams params = new BasicHttpParams();

        // Connect and read both give up after 20000 ms, i.e. 20 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, userAgent);

        // With maxdoadtasks = 3, at most three connections are open in total and at most three to
        // any single host.
        ConnManagerParams.setMaxTotalConnections(params, maxdoadtasks);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
            public int getMaxForRoute(HttpRoute arg0) {
                return maxdoadtasks;
            }
        });

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initialises an empty key store, which must happen before
            // it can be passed on.
            trustStore.load(null, null);
            MySSLSocketFactory sslsf = new MySSLSocketFactory(trustStore);
            sslsf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslsf, 443));
            // The thread-safe manager lets the separate task threads share one client
            // concurrently.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            mHttpClient = new DefaultHttpClient(manager, params);
        } catch (Exception e) {
        }
    }

    /**
     * If two tasks are already running, offer fails and the task stays in the cache queue
     * unstarted. On success it is taken out of the cache queue and run on a new thread.
     */
    public void startDownload(DownloadTask task) {
        if (mBlockingQueue.offer(task)) {
            mCacheQueue.remove(task);
            final DownloadTask dt = task;
            new Thread() {
                public void run() {
                    dt.runTask(true);
                }
            }.start();
        }
    }

    /**
     * onPrepare fires on the caller's thread before queueing. The task is only parked, so
     * startDownload or startNextTask must follow to run it.
     */
    public DownloadTask createDownloadTask(DownloadRecord record, OnDownloadStateChangeListener listener) {
        DownloadTask dt = new DownloadTask(this, record, listener);

        listener.onPrepare(record);
        try {
            mCacheQueue.put(dt);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return dt;
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * After this the shared client's connections are closed and it cannot issue further requests.
     */
    public void quit() {
        mHttpClient.getConnectionManager().shutdown();
    }

    /**
     * Overrides both socket factories so that every TLS socket comes from its own TLS context
     * rather than the parent's.
     */
    public static class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Created before the constructor body runs; getInstance can throw
         * NoSuchAlgorithmException, which the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Sockets come from this context, which checks servers against the system's trusted certificates
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
                UnknownHostException {
            // Layers TLS over an already-connected socket. verify throws on a host mismatch, so
            // the socket is never returned in that case.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Starts at most one task per call, and only the head of the cache queue. With one task
     * running and task T at the head, T moves to the running queue and starts. With two running,
     * nothing changes.
     */
    public void startNextTask() {
        // peek() leaves the head in the cache queue; the remove() below takes it out only once
        // the task starts.
        Object o = mCacheQueue.peek();
        if (o != null && o instanceof DownloadTask) {
            if (mBlockingQueue.size() < MAX_TASK_COUNT) {
                if (mBlockingQueue.offer(o)) {
                    mCacheQueue.remove(o);
                    final Object task = o;
                    new Thread() {
                        public void run() {
                            ((DownloadTask) task).runTask(true);
                        }
                    }.start();
                }
            }
        }
        // Logs the running and waiting counts after each attempt.
        LogUtils.info("download", "startNextTask--end--queue---->exec-->" + mBlockingQueue.size() + "--->cache--->"
                + mCacheQueue.size());
    }
}
