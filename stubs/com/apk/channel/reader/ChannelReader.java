/*
 * Stand-in for the APK channel reader library (com.apk.channel.reader), written from its caller
 * protocol/ChannelManager; not the vendor's code.
 */
package com.apk.channel.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel id that the packager wrote into the app's own APK.
 */
public class ChannelReader {

    /** The entry of the APK that holds the channel id (the name ChannelManager uses). */
    private static final String CHANNEL_ENTRY = "META-INF/BDPChannelID.xml";

    private ChannelReader() {
    }

    /**
     * Opens the installed APK of this app and returns the text of the first element of
     * META-INF/BDPChannelID.xml that holds text, e.g. {@code <channel>1001</channel>} gives
     * "1001". Null when the APK, the entry or a channel id in it is missing, so the caller's
     * default channel applies.
     */
    public static String readChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        ZipFile apk = null;
        try {
            apk = new ZipFile(info.sourceDir);
            ZipEntry entry = apk.getEntry(CHANNEL_ENTRY);
            if (entry == null) {
                return null;
            }
            return firstElementText(apk.getInputStream(entry));
        } catch (IOException e) {
            return null;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private static String firstElementText(InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(in, "UTF-8"));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.TEXT) {
                    String text = parser.getText().trim();
                    if (text.length() > 0) {
                        return text;
                    }
                }
                event = parser.next();
            }
            return null;
        } catch (XmlPullParserException e) {
            return null;
        } finally {
            in.close();
        }
    }
}
