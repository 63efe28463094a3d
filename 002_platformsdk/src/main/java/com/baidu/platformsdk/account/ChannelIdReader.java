/*
 * Works out the app's distribution channel. It reads a value cached in a private file, then the
 * text of the first chl tag in an XML entry inside the installed APK. The APK value wins and is
 * written to the cache when it differs. If the APK gives none, the default replaces whatever was
 * cached and is written back. initChannel must run before getChannel can return anything but the
 * default.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelIdReader {
    private static final String CHANNEL_XML_PATH = "META-INF/BDPChannelID.xml";
    private static final String CHANNEL_FILE_NAME = "bdp_channel";
    /**
     * 当读不到渠道信息时使用默认值
     */
    public static final String DEFAULT_CHANNEL = "13744";
    /**
     * Null until initChannel runs; after it, holds either the non-empty APK value or
     * DEFAULT_CHANNEL.
     */
    private String channel;

    public void initChannel(Context context) {
        // The cached value only decides whether a write is needed below, since both branches leave
        // channel equal to the APK value or the default.
        channel = readChannelFile(context);

        String channelInApk = readChannelFromApk(context);
        if (!TextUtils.isEmpty(channelInApk)) {
            // Writes only when the APK value differs from the cache, so an unchanged channel costs
            // no file write on each start.
            if (!channelInApk.equals(channel)) {
                channel = channelInApk;
                writeChannelFile(context, channel);
            }
        } else {
            // Reached when the entry is absent (null), unreadable, or has an empty chl tag; a
            // channel cached earlier is overwritten with the default.
            channel = DEFAULT_CHANNEL;
            writeChannelFile(context, channel);
        }
    }

    public String getChannel(Context context) {
        String channel = this.channel;
        // Before initChannel the field is null, so callers get the default rather than null.
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL;
        }
        return channel;
    }

    private static String readChannelFile(Context context) {
        FileInputStream is = null;
        try {
            is = context.openFileInput(CHANNEL_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
            // openFileInput throws FileNotFoundException, an IOException, when the file was never
            // written, so the first run reads "".
            return "";
        }

        return readStream(is);
    }

    private static String readStream(InputStream inputStream) {
        String result = "";

        try {
            // Takes a single read of at most 256 bytes, so longer content is cut off. For an empty
            // file read returns -1, the String constructor throws, and the catch leaves result as
            // "".
            byte[] buf = new byte[256];
            int len = inputStream.read(buf);
            result = new String(buf, 0, len, "utf-8");
            result = result.trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static String readChannelFromApk(Context context) {
        String chl = null;

        InputStream is = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // sourceDir is the path of the installed APK, which is opened as a zip archive.
            String srcPath = pi.applicationInfo.sourceDir;

            File src = new File(srcPath);
            ZipFile zipFile = new ZipFile(src);
            ZipEntry entry = zipFile.getEntry(CHANNEL_XML_PATH);

            // A missing entry leaves chl null, which initChannel treats like an empty value.
            if (entry != null) {
                is = zipFile.getInputStream(entry);

                chl = parseChannelXml(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return chl;
    }

    private static boolean writeChannelFile(Context context, String channel) {
        boolean result = false;

        try {
            // MODE_PRIVATE replaces any earlier content. Any exception yields false, and both
            // callers ignore the result.
            FileOutputStream os = context.openFileOutput(CHANNEL_FILE_NAME, Context.MODE_PRIVATE);
            os.write(channel.getBytes("utf-8"));
            os.flush();
            os.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String parseChannelXml(InputStream xmlInputStream) {
        String channel = "";

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new BufferedReader(new InputStreamReader(xmlInputStream)));
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // Matches the first tag named chl in any case and at any depth; for a
                        // sample body of <root><chl> 123 </chl></root>, nextText gives " 123 " and
                        // the method returns "123".
                        if ("chl".equalsIgnoreCase(tagName)) {
                            channel = parser.nextText();
                            channel = channel.trim();
                            return channel;
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns "" when no chl tag exists or parsing fails.
        return channel;
    }
}
