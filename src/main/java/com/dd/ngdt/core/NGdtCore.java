/*
 * Entry point of the ad wrapper. start keeps the application for the api calls, and the
 * constants name the GDT app and splash position. API_URL is the fallback ad server's address,
 * taken from the ngdt.api setting.
 */
package com.dd.ngdt.core;

import android.app.Application;

import com.st.ss.AUtils;

public class NGdtCore {

	public static final String APPID = "YOUR_GDT_APP_ID";
	public static final String SPLASHID = "YOUR_GDT_SPLASH_POSITION_ID";

	public static String API_URL = System.getProperty("ngdt.api", "http://localhost:8765");

	public static Application app = null;

	public static void start(Application application) {
		app = application;
		AUtils.ALog.d("NGdtCore start " + application.getPackageName() + " api:" + API_URL);
	}
}
