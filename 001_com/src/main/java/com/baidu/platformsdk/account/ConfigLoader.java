/*
 * Provides shared helpers for JSON configuration loaders: reading a bundled raw resource, which
 * can be decoded with PassportDataCodec, and reading and writing plain UTF-8 update copies in
 * app-private files. Work passed to sync runs on one background thread shared by all subclasses.
 * Subclasses override the version methods to use their own storage.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.protocol.codec.PassportDataCodec;
import com.baidu.platformsdk.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
	
	protected ConfigLoader() {}

	/**
	 * 本地已保存的配置版本；子类按各自的存储覆写，默认 0
	 */
	protected int getStoredVersion(Context context) {
		return 0;
	}

	/**
	 * 保存配置版本；子类按各自的存储覆写
	 */
	protected void storeVersion(Context context, String version) {
	}
	
    /**
     * A static pool, so actions from every subclass share one thread and run one at a time in
     * submission order.
     */
    private static ExecutorService sSingleThreadPool = ThreadUtils.createSingleThreadPool();
    private static final String sCharset = "utf-8";
    
    protected static void sync(Runnable action) {
    	sSingleThreadPool.submit(action);
    }
    
    /**
     * Reads the whole stream in 128-byte chunks, then turns the bytes into text with
     * PassportDataCodec or as UTF-8 and parses it; any exception returns null, so callers cannot
     * tell a read error from bad JSON.
     */
    private static JSONObject loadJSONFile(Context context, InputStream is, boolean decoding) {
    	try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            int count = -1;
            while ((count = is.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            is.close();

            String content = null;
            if (decoding) {
            	content = PassportDataCodec.decode(baos.toByteArray());
            } else {
            	content = new String(baos.toByteArray(), sCharset);
            }
            return new JSONObject(content);
        } catch (FileNotFoundException e) {
        	
        } catch (IOException e) {
            
        } catch (JSONException e) {
            
        } catch (Exception e) {
            
        }
        return null;
    }
    
    protected static JSONObject loadDefaultJSONFile(Context context, String filename, boolean decoding) {
    	// The raw resource is looked up by name through ResourceHelper, and the caller's decoding
    	// flag is passed through.
    	return loadJSONFile(context, context.getResources().openRawResource(ResourceHelper.getRawId(context, filename)), decoding);
    }
    
    protected static JSONObject loadUpdateJSONFile(Context context, String path) {
        try {
        	// Update files are written as plain UTF-8 JSON, so they are read with decoding false;
        	// a missing file returns null.
        	FileInputStream fis = context.openFileInput(path);
            return loadJSONFile(context, fis, false);
        } catch (FileNotFoundException e) {
            
        } catch (Exception e) {
            
        }
        return null;
    }
    
    protected static boolean saveUpdateJSONFile(Context context, JSONObject json, String path) {
        try {
            // MODE_PRIVATE overwrites any existing file; any failure returns false.
            FileOutputStream fos = context.openFileOutput(path, Context.MODE_PRIVATE);
            fos.write(json.toString().getBytes(sCharset));
            fos.close();
            return true;
        } catch (UnsupportedEncodingException e) {
            
        } catch (IOException e) {
            
        } catch (Exception e) {
            
        }
        return false;
    }
    
}
