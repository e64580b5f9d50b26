/*
 * Talks to the fallback ad server at NGdtCore.API_URL: GET /api?type=&app= answers the ad's
 * JSON, or 404 when there is none for the type; GET /action?id=&action= reports a show or click.
 */
package com.dd.ngdt.core.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dd.ngdt.core.NGdtCore;
import com.st.ss.AUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ApiUtils {

	/**
	 * Returns the fallback ad of the type (1 splash, 2 insert), or null when there is none or the
	 * server can't be reached.
	 */
	public static ApiInfo getApiInfo(Context context, int type) {
		try {
			String body = get(NGdtCore.API_URL + "/api?type=" + type + "&app=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
			if (body == null) {
				return null;
			}
			JSONObject json = new JSONObject(body);
			ApiInfo api = new ApiInfo();
			api.id = json.getString("id");
			api.image_url = json.getString("image_url");
			api.click_url = json.optString("click_url", null);
			return api;
		} catch (Exception e) {
			AUtils.ALog.d("getApiInfo failed: " + e);
			return null;
		}
	}

	public static String getImagePath(Context context, ApiInfo api) {
		return new File(context.getCacheDir(), "ngdt_" + api.id.replaceAll("[^\\w.-]", "_") + ".img").getPath();
	}

	public static void UploadAdActionThread(final ApiInfo api, final String action) {
		new Thread(new Runnable() {
			public void run() {
				try {
					get(NGdtCore.API_URL + "/action?id=" + URLEncoder.encode(api.id, "UTF-8") + "&action=" + action);
				} catch (Exception e) {
					AUtils.ALog.d("UploadAdAction failed: " + e);
				}
			}
		}).start();
	}

	/**
	 * Reports the click and opens the ad's link.
	 */
	public static void DealAdInfoThread(Context context, ApiInfo api) {
		UploadAdActionThread(api, "click");
		if (api.click_url != null && api.click_url.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(api.click_url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The body of a 200 answer, else null. */
	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
