/*
 * Stand-in for the Cocos2d-x engine's Java activity (the engine is not served): onCreate makes
 * the frame, adds the GL view from onCreateView and sets the frame as content. No renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	private static Context sContext;
	protected FrameLayout framelayout;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		framelayout = new FrameLayout(this);
		framelayout.addView(onCreateView());
		setContentView(framelayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
