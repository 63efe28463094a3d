/*
 * Small download helpers: user-agent text, unique run ids, and closing of streams and HTTP
 * entities that never throws.
 */
package com.bridetra.platform.kwdownload.utils;

import android.content.Context;
import android.os.Build;

import java.io.Closeable;
import java.util.UUID;

import org.apache.http.HttpEntity;

public class Utils {

	/**
	 * "packageName/versionName (Linux; Android release; model)".
	 */
	public static String gennerateUserAgent(Context context) {
		String versionName = "";
		try {
			// If the package lookup fails, the version stays empty and the result reads "pkg/
			// (Linux; ...".
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ignored) {
		}
		return context.getPackageName() + "/" + versionName
				+ " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * A new id for one download run (kept as the record's signature).
	 */
	public static String getOnlyId() {
		// Dropping the dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static void closeCloseable(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static void closeHttpEntity(HttpEntity entity) {
		if (entity != null) {
			try {
				// Consumes any remaining content. Errors are ignored, so cleanup never throws.
				entity.consumeContent();
			} catch (Exception ignored) {
			}
		}
	}
}
