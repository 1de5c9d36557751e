package com.taltator.mahjong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taltator.addapptr.AATKit;

import de.brasavo.mahjong.lite.MahjongLite;

import java.time.Duration;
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
		idle();
		return controller;
	}

	private static void idle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	private static ViewGroup frame(mahjong activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static <T extends View> T child(ViewGroup frame, Class<T> type) {
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (type.isInstance(frame.getChildAt(i)))
				return type.cast(frame.getChildAt(i));
		}
		return null;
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

	@Test
	public void backButtonReachesTheGame() {
		launch(MahjongLite.class).get().onBackPressed();
		assertTrue(log("cocos2dcpp").contains("nativeButtonBackPressed"));
	}

	@Test
	public void fullscreenAdPausesTheGameAndKeepsTheBannerOffUntilTheRescueTap() {
		ActivityController<? extends mahjong> controller = launch(MahjongLite.class);
		ViewGroup frame = frame(controller.get());
		assertEquals("yes", mahjong.showFullScreenBanner());
		idle();
		assertTrue(log("cocos2dcpp").contains("nativePauseGameForFullScreenBanner"));
		mahjong.showBottomBanner();
		idle();
		controller.pause().resume();
		assertTrue(log("cocos2dcpp").contains("nativeShouldAddBanner: no"));
		assertNull(AATKit.getPlacementView(mahjong.plmB).getParent());
		child(frame, Button.class).performClick();
		assertNull(child(frame, Button.class));
		assertTrue(log("cocos2dcpp").contains("nativeResumeGameForFullScreenBanner"));
	}

	@Test
	public void spinnerShowsCentredOnThePointAndAgainAfterAHide() {
		ViewGroup frame = frame(launch(MahjongLite.class).get());
		View spinner = child(frame, ProgressBar.class);
		mahjong.showSpinnerAt(100, 200);
		idle();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) spinner.getLayoutParams();
		assertEquals(100 - spinner.getWidth() / 2, params.leftMargin);
		assertEquals(frame.getHeight() - 200 - spinner.getHeight() / 2, params.topMargin);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		mahjong.hideSpinner();
		idle();
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		mahjong.showSpinnerAt(100, 200);
		idle();
		assertEquals(View.VISIBLE, spinner.getVisibility());
	}
}
