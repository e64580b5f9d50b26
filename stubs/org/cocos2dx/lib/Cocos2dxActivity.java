/*
 * Stand-in for the Cocos2d-x engine's activity: a plain activity that shows a GL view. It loads
 * no native library and runs no engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private Cocos2dxGLSurfaceView glSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(glSurfaceView);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return glSurfaceView;
	}
}
