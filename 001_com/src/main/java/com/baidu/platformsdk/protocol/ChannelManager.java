/*
 * Keeps an app channel string in a private file and reconciles it with the value ChannelReader
 * reports. refreshChannel must run before getChannel: it loads the stored value, asks
 * ChannelReader, and rewrites the file when the two differ or the reader yields nothing.
 * getChannel then falls back to DEFAULT_CHANNEL while the field is null or empty. A second path
 * reads a channel from an XML entry inside the installed APK through parseChannelXml.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import com.apk.channel.reader.ChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelManager
{
    private static final String CHANNEL_FILE_NAME = "bdp_channel";
    private static final String CHANNEL_XML_PATH  = "META-INF/BDPChannelID.xml";
    
    public static final String DEFAULT_CHANNEL    = "13744";
    
    /**
     * Null until refreshChannel runs; afterwards it holds the ChannelReader value or "".
     */
    private String channel;
    
    /**
     * Example: stored "100" and reader "200" set channel to "200" and rewrite the file; stored and
     * reader both "200" leave the file alone; a null reader result sets "" and empties the file.
     */
    public void refreshChannel(Context context)
    {
        // 从本地文件读取现有渠道号
        channel = readStoredChannel(context);
        
        // 从SDK中读取新的渠道号
        String sdkChannel = readChannelFromSdk(context);
        // A null or empty reader result wipes the stored value instead of keeping the old one.
        if (!TextUtils.isEmpty(sdkChannel))
        {
            if (!sdkChannel.equals(channel))
            {
                // 如果新渠道与现有渠道号不同，更新渠道记录
                channel = sdkChannel;
                saveChannel(context, channel);
            }
        }
        else
        {
            channel = "";
            saveChannel(context, channel);
        }
    }
    
    /**
     * Before any refresh the field is null, so this also yields DEFAULT_CHANNEL.
     */
    public String getChannel(Context context)
    {
        String result = channel;
        if (TextUtils.isEmpty(result))
        {
            result = DEFAULT_CHANNEL;
        }
        
        return result;
    }
    
    private static String readStoredChannel(Context context)
    {
        try
        {
            // On first launch the file does not exist, openFileInput throws FileNotFoundException,
            // which is an IOException, and the caller gets "".
            return readStream(context.openFileInput(CHANNEL_FILE_NAME));
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            return "";
        }
    }
    
    private static String readStream(InputStream inputStream)
    {
        String result = "";
        
        try
        {
            byte[] bf = new byte[256];
            // A single read takes at most the first 256 bytes; for an empty file read returns -1,
            // the String constructor throws, and the catch leaves result as "".
            int bk = inputStream.read(bf);
            result = new String(bf, 0, bk, "utf-8");
            result = result.trim();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed here whatever the read did, so callers hand over ownership of
            // it.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    private static String readChannelFromSdk(Context context)
    {
        String channel = null;
        
        try
        {
            // Any exception from ChannelReader is swallowed and reported as null, which
            // refreshChannel treats as no channel.
            channel = ChannelReader.readChannel(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return channel;
    }
    
    @SuppressWarnings("unused")
    private static String readChannelFromApk(Context context)
    {
        String channel = null;
        ZipFile zipFile = null;
        InputStream channelStream = null;
        ZipEntry channelEntry = null;
        
        try
        {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0);
            
            String apkFilePath = packageInfo.applicationInfo.sourceDir;
            File fileApk = new File(apkFilePath);
            
            zipFile = new ZipFile(fileApk);
            
            // getEntry returns null when the archive lacks this entry, and the method then returns
            // null.
            channelEntry = zipFile.getEntry(CHANNEL_XML_PATH);
            if (channelEntry != null)
            {
                channelStream = zipFile.getInputStream(channelEntry);
                channel = parseChannelXml(channelStream);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (channelStream != null)
            {
                try
                {
                    channelStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return channel;
    }
    
    private static boolean saveChannel(Context context, String channel)
    {
        boolean result = false;
        
        try
        {
            FileOutputStream fileOutputStream =
                    context.openFileOutput(CHANNEL_FILE_NAME, 0);
            fileOutputStream.write(channel.getBytes("utf-8"));
            fileOutputStream.flush();
            fileOutputStream.close();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }
    
    private static String parseChannelXml(InputStream channelInputStream)
    {
        String channel = "";
        
        // Walks pull events until END_DOCUMENT and returns the trimmed text of the first START_TAG
        // whose name matches the literal compared below; with no match, or on a parse or read
        // error, it returns "".
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            BufferedReader bufferedReader =
                    new BufferedReader(
                            new InputStreamReader(channelInputStream));
            
            parser.setInput(bufferedReader);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        if ("".equalsIgnoreCase(parser.getName()))
                        {
                            channel = parser.nextText();
                            channel = channel.trim();
                            return channel;
                        }
                        break;
                    default:
                        break;
                }
                
                event = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return channel;
    }
}
