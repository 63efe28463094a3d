/*
 * Loads JSON configuration from raw resources or app-private files and writes JSON back to private
 * files as UTF-8 text, for subclasses that keep a stored version code through the two overridable
 * hooks. Raw resources can be passed through PassportDataCodec before parsing, while files are
 * always read as plain UTF-8. Read failures of any kind are swallowed and come back as null, and
 * write failures come back as false. A single executor is shared by all instances for background
 * work.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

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
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.protocol.codec.PassportDataCodec;

public class BaseErrorResolver {

	private static ExecutorService executor = com.baidu.platformsdk.utils.ThreadUtils.getExecutor();
	private final static String CHARSET_UTF8 = "utf-8";
	
	protected BaseErrorResolver() {
	}

	/**
	 * 本地已保存的配置版本号；子类按各自的存储覆写，默认 0
	 */
	protected int getStoredCode(Context context) {
		// Zero means no version is stored, so any configuration version compares as newer.
		return 0;
	}

	/**
	 * 保存配置版本号；子类按各自的存储覆写
	 */
	protected void saveStoredCode(Context context, String configKey) {
	}
	
	protected static void runOnExecutor(Runnable runnable) {
		// Every call goes through the same static executor taken from ThreadUtils when the class
		// loads, and the returned Future is not kept.
		executor.submit(runnable);
	}
	
	private static JSONObject readJson(Context context, InputStream in, boolean needDecrypt) {
		JSONObject result = null;
		try {
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			// Copies the stream in 128-byte chunks until read returns -1, so a stream of any
			// length is fully buffered before decoding.
			byte[] buffer = new byte[128];
			int count = -1;
			while ((count = in.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, count);
			}
			in.close();
			String json = null;
			// needDecrypt picks the decoding: PassportDataCodec decodes the raw bytes, otherwise
			// the bytes are read as UTF-8 text.
			if (needDecrypt) {
				json = PassportDataCodec.decode(arrayOutputStream.toByteArray());
			} else {
				json = new String(arrayOutputStream.toByteArray(), CHARSET_UTF8);
			}
			result = new JSONObject(json);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		// Null if reading, decoding or parsing failed, including when the content is not a JSON
		// object.
		return result;
	}
	
	/**
	 * The raw resource id is looked up by name at runtime, and needECB is passed on as the decode
	 * flag.
	 */
	protected static JSONObject readRawResource(Context context, String resourceName, boolean needECB) {
		InputStream raw = context.getResources().openRawResource(
				ResourceUtils.getRawId(context, resourceName));
		return readJson(context, raw, needECB);
	}
	
	protected static JSONObject readFile(Context context, String fileName) {
		// Null when the file does not exist or cannot be parsed, so callers can fall back to the
		// raw resource.
		JSONObject result = null;
		try {
			FileInputStream fileInputStream = context
					.openFileInput(fileName);
			result = readJson(context, fileInputStream, false);
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Replaces any existing file of that name with a private one, and returns true only after both
	 * the write and the close succeed.
	 */
	protected static boolean writeFile(Context context, JSONObject rootObject, String fileName) {
		boolean result = false;
		FileOutputStream output = null;
		try {
			output = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			output.write(rootObject.toString().getBytes(
					CHARSET_UTF8));
			output.close();
			result = true;
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return result;
	}
}
