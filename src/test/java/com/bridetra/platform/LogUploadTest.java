/*
 * Checks the log upload that runs when the game starts. The test seeds the server's tag 604 switch
 * with flag 1 and storage credentials, and writes a log file where the SDK reads it. It then runs
 * init and waits until the file is gone. It checks the tag 605 report's task id, state and URL
 * path (built from bucket and appid), and checks that the server received the file's bytes at that
 * path.
 */
package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.baidu.gamesdk.example.GameApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * At the game's start the SDK asks the server whether to upload its log (S1 tag 604); when
 * the server asks for it, the log file goes to cloud storage with the credentials of that answer,
 * tag 605 reports the task and the file's address, and the local log is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LogUploadTest {

    @Test
    public void theServerAsksForTheLogAndGetsItsAddress() throws Exception {
        // serve without init, so the switch and the log file are in place before init sends its
        // request.
        GameStart start = GameStart.serve();
        try {
            start.server.logSwitch.put("flag", 1).put("taskId", "task7").put("appid", "1250000")
                    .put("secretId", "sid").put("secretKey", "skey").put("bucket", "sdk-logs");
            // The file under external storage at the path the upload reads from.
            final File log = new File(Environment.getExternalStorageDirectory(), "baidu/platformsdk/log.txt");
            log.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(log);
            out.write("sdk log line".getBytes(StandardCharsets.UTF_8));
            out.close();

            start.init();
            // The file's deletion marks the upload as done; a timeout leaves it in place and the
            // final assert fails.
            GameStart.waitFor(() -> !log.exists());

            JSONObject report = start.server.received("unionsdk:605").get(0);
            assertEquals("task7", report.getString("taskId"));
            assertEquals("1", report.getString("state"));
            String path = new URL(report.getString("logurl")).getPath();
            // Only the directory part is compared, because the file name the SDK chooses is not
            // fixed.
            assertEquals("/unionsdk/cos/sdk-logs/sdklog/1250000/", path.substring(0, path.lastIndexOf('/') + 1));
            // The bytes stored under that path equal what was written, so the URL points at the
            // uploaded file.
            assertEquals("sdk log line", new String(start.server.upload(path), StandardCharsets.UTF_8));
            assertFalse(log.exists());
        } finally {
            start.stop();
        }
    }
}
