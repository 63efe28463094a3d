/*
 * Checks that an interrupted download resumes from its offsets file. The test builds the partial
 * download by hand: the first 200 KiB of the file and a memory-mapped ".cfg" file of longs. A
 * loopback HttpServer answers Range requests from a known byte pattern and logs every Range header
 * it receives. The task runs through DownloadManager, and the test thread waits on a latch that
 * only onComplete releases. The test then checks the single request, the lengths reported, the
 * file bytes and that the ".cfg" file is removed.
 */
package com.bridetra.platform.kwdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A stopped download goes on from the offsets kept in its ".cfg" file: it asks the server only for
 * the missing bytes (HTTP Range) and reports the bytes it already had.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskResumeTest {

    /**
     * 300 KiB, 307200 bytes; the handler clamps every range end to LENGTH - 1 and reports this
     * total in Content-Range.
     */
    private static final int LENGTH = 300 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] content = new byte[LENGTH];
    /**
     * Synchronized because the HttpServer handler adds to it on a server thread while the test
     * thread reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startFileHost() throws Exception {
        // Each byte is its offset times 31, cut to a byte; 31 is odd, so the pattern repeats every
        // 256 bytes, and the final array compare catches bytes written at a wrong offset unless
        // the shift is a multiple of 256.
        for (int i = 0; i < LENGTH; i++) {
            content[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free loopback port; the download URL reads it back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Recorded before parsing, as "null" when the header is absent, so the test can check
            // both the value and how many requests came.
            ranges.add(String.valueOf(range));
            // Expects "bytes=start-end" with both ends; e.g. "bytes=204800-307199" gives start
            // 204800 and end 307199, so 102400 bytes with status 206 and "bytes
            // 204800-307199/307200".
            String[] bounds = range.substring("bytes=".length()).split("-");
            int start = Integer.parseInt(bounds[0]);
            // An end past the file is cut to the last byte, so the body length always matches what
            // is written.
            int end = Math.min(Integer.parseInt(bounds[1]), LENGTH - 1);
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + end + "/" + LENGTH);
            exchange.sendResponseHeaders(206, end - start + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(content, start, end - start + 1);
            out.close();
        });
        server.start();
    }

    @After
    public void stopFileHost() {
        server.stop(0);
    }

    @Test
    public void resumesFromTheSavedOffset() throws Exception {
        // 204800 bytes already on disk, which leaves 102400 for the server to send.
        int saved = 200 * 1024;
        File dest = new File(folder.getRoot(), "game.apk");
        RandomAccessFile part = new RandomAccessFile(dest, "rw");
        // The partial file holds exactly the first saved bytes of content, as a stopped download
        // would have written them.
        part.write(content, 0, saved);
        part.close();
        // the state a stopped one-worker download leaves: worker 0 still has [saved, LENGTH)
        FileChannel channel = new RandomAccessFile(dest.getPath() + ".cfg", "rw").getChannel();
        // 9 longs are 72 bytes; mapping that region grows the new file to 72 bytes, and slots not
        // set below stay zero.
        LongBuffer cfg = channel.map(FileChannel.MapMode.READ_WRITE, 0, 9 * 8).asLongBuffer();
        // Slot 3 holds the resume offset and slot 4 the end; the Range assertion checks that the
        // request starts at slot 3's value, 204800.
        cfg.put(0, 1).put(1, LENGTH).put(2, LENGTH).put(3, saved).put(4, LENGTH);
        channel.close();

        DownloadRecord record = new DownloadRecord();
        record.setGameId(7);
        record.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
        record.setFileDestPath(dest.getPath());
        // Slot 0 gets downloadedLength and slot 1 gets fileLength from onReceiveFileLength.
        final long[] received = new long[2];
        // Only onComplete counts this down; onError is empty, so a failed download shows up as the
        // 20-second await returning false.
        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager manager = new DownloadManager("test", 15);
        DownloadTask task = manager.createDownloadTask(record, new OnDownloadStateChangeListener() {
            public void onPrepare(DownloadRecord r) {
            }

            public void onResume(DownloadRecord r) {
            }

            public void onReceiveFileLength(long downloadedLength, long fileLength) {
                received[0] = downloadedLength;
                received[1] = fileLength;
            }

            public void onProgressUpdate(DownloadRecord r) {
            }

            public void onComplete(DownloadRecord r) {
                done.countDown();
            }

            public void onError(DownloadRecord r, Exception e) {
            }
        });
        manager.startDownload(task);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Exactly "bytes=204800-307199": a restart from zero or a different end fails here, and
        // the next line rules out a second request.
        assertEquals("bytes=" + saved + "-" + (LENGTH - 1), ranges.get(0));
        assertEquals(1, ranges.size());
        // The bytes already on disk (204800) must be reported as already downloaded, not 0.
        assertEquals(saved, received[0]);
        assertEquals(LENGTH, received[1]);
        assertEquals(LENGTH, record.getDownloadedLength());
        byte[] file = java.nio.file.Files.readAllBytes(dest.toPath());
        // Passes only if the first 204800 bytes on disk were left alone and the fetched 102400
        // were appended right after them.
        assertArrayEquals(content, file);
        // the task deletes its offsets file right after it reports completion
        File cfgFile = new File(dest.getPath() + ".cfg");
        // Polls at most 50 times 20 ms, about one second, so a deletion that lands just after
        // onComplete still counts.
        for (int i = 0; i < 50 && cfgFile.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(!cfgFile.exists());
    }
}
