/*
 * Stand-in for Cocos2d-x's GL view: a plain GLSurfaceView (the engine's renderer is not part of
 * this project).
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
