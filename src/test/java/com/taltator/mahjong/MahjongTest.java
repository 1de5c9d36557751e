package com.taltator.mahjong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.brasavo.mahjong.lite.MahjongLite;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MahjongTest {

	private static ActivityController<? extends mahjong> launch(Class<? extends mahjong> app) {
		ActivityController<? extends mahjong> controller = Robolectric.buildActivity(app).setup();
		shadowOf(getMainLooper()).idle();
		return controller;
	}

	private static ViewGroup frame(mahjong activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchLiteShowsGameAndSpinnerAndCreatesBothPlacements() {
		ViewGroup frame = frame(launch(MahjongLite.class).get());
		assertEquals(2, frame.getChildCount());
		assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(frame.getChildAt(1) instanceof ProgressBar);
		assertEquals(View.INVISIBLE, frame.getChildAt(1).getVisibility());
		assertTrue(log("AATKit").contains("createPlacement Mahjong_Google_Banner Banner320x53"));
		assertTrue(log("AATKit").contains("createPlacement Mahjong_Google_Fullscreen Fullscreen"));
		assertTrue(log("FlurryAgent").contains("build YOUR_FLURRY_API_KEY, log enabled"));
	}
}
