/* Stand-in for the Cocos2d-x engine's GL view: no renderer is attached, as no engine runs here. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private boolean multipleTouchEnabled = true;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setMultipleTouchEnabled(boolean enabled) {
		multipleTouchEnabled = enabled;
	}

	public boolean isMultipleTouchEnabled() {
		return multipleTouchEnabled;
	}
}
