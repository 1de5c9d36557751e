package com.taltator.mahjong;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import de.brasavo.mahjong.lite.MahjongLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, doing the host's part: launches the lite app (mahjong itself with -Dactivity=full)
 * through create, start, resume and visible under Robolectric, idles the main looper, prints the log
 * and the views that the frame holds. Run it with mvn -B test -Dtest=MahjongLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class MahjongLauncher {

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		Class<? extends mahjong> app = "full".equals(System.getProperty("activity")) ? mahjong.class
				: MahjongLite.class;
		ActivityController<? extends mahjong> controller = Robolectric.buildActivity(app).create().start().resume();
		ViewGroup frame = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		printFrame(frame, "resumed");
		controller.visible();
		shadowOf(getMainLooper()).idle();
		printFrame(frame, "idle");
	}

	private static void printFrame(ViewGroup frame, String when) {
		for (int i = 0; i < frame.getChildCount(); i++) {
			System.out.println(when + ", frame holds: " + frame.getChildAt(i));
		}
	}
}
