/*
 * Small helpers of the ad wrapper: logging, downloads, files and sleeping.
 */
package com.st.ss;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AUtils {

	/**
	 * Debug logging starts off, so d drops every message until SetDebug(true) is called; debug and
	 * tag are static, so one setting holds for every caller of ALog.
	 */
	public static class ALog {
		private static boolean debug = false;
		private static String tag = "AUtils";

		public static void SetDebug(boolean on) {
			debug = on;
		}

		public static void SetTAG(String t) {
			tag = t;
		}

		public static void d(String msg) {
			if (debug) {
				Log.d(tag, msg);
			}
		}
	}

	public static class ANet {
		/**
		 * Saves url to path. A failed download leaves no file behind and returns false.
		 */
		public static boolean QuickDownload(String url, String path) {
			// The download is written to path plus ".part" and renamed to path only after the
			// whole body is copied, so a check such as AFile.ExistFile never sees a half-written
			// file at path.
			File file = new File(path);
			File part = new File(path + ".part");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						ALog.d("QuickDownload " + url + " answered " + conn.getResponseCode());
						// An answer other than 200 also deletes a file already at path, so an
						// earlier download of the same name does not stay behind.
						file.delete();
						return false;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buf = new byte[8192];
						// Copying stops at the first read that returns 0 or -1.
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					conn.disconnect();
				}
				return part.renameTo(file);
			} catch (Exception e) {
				ALog.d("QuickDownload " + url + " failed: " + e);
				part.delete();
				file.delete();
				return false;
			}
		}
	}

	public static class AFile {
		public static boolean ExistFile(String path) {
			return path != null && new File(path).isFile();
		}
	}

	public static class ATime {
		public static void SleepSecond(int seconds) {
			try {
				// The product is taken in long, so a large count of seconds cannot overflow an
				// int.
				Thread.sleep(seconds * 1000L);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again, so the caller can still see the interrupt; the
				// sleep just ends early.
				Thread.currentThread().interrupt();
			}
		}
	}
}
