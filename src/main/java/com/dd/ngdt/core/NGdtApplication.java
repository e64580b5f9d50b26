/*
 * Starts NGdtCore with this application object when the process creates it.
 */
package com.dd.ngdt.core;

import android.app.Application;

public class NGdtApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		NGdtCore.start(this);
	}

}
