/*
 * Stand-in for the AATKit ad SDK (an ad service, not rebuilt here). It keeps the delegate and
 * one placeholder view per created placement, a solid colour of the placement's size. Starting
 * auto-reload loads an ad and reports it to the delegate; showing a placement with a loaded ad
 * asks the delegate to pause for it, without one reports it empty. The rest only logs.
 */
package com.taltator.addapptr;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class AATKit {

	public interface Delegate {
		void aatkitHaveAd(int placement);

		void aatkitNoAd(int placement);

		void aatkitObtainedAdRules(boolean showingFullScreenProbability);

		void aatkitPauseForAd(int placement);

		void aatkitResumeAfterAd(int placement);

		void aatkitShowingEmpty(int placement);

		void aatkitUnknownBundleId();

		void aatkitUserEarnedIncentive(int placement);
	}

	private static final String TAG = "AATKit";
	private static Application application;
	private static Delegate delegate;
	private static final List<View> views = new ArrayList<View>();
	private static final BitSet loaded = new BitSet();

	public static void init(Application app, Delegate d) {
		Log.v(TAG, "init");
		application = app;
		delegate = d;
	}

	public static String getFullVersion() {
		return "0.0.0-stand-in";
	}

	public static void preparePromo() {
		Log.v(TAG, "preparePromo");
	}

	public static void enablePromo() {
		Log.v(TAG, "enablePromo");
	}

	public static int createPlacement(String name, PlacementSize size) {
		Log.v(TAG, "createPlacement " + name + " " + size);
		float density = application.getResources().getDisplayMetrics().density;
		TextView view = new TextView(application);
		view.setWidth((int) (size.width * density));
		view.setHeight((int) (size.height * density));
		view.setBackgroundColor(Color.rgb(0x1f, 0x4e, 0x9c));
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText("Ad");
		views.add(view);
		return views.size() - 1;
	}

	public static View getPlacementView(int placement) {
		return views.get(placement);
	}

	public static void onActivityResume(Activity activity) {
		Log.v(TAG, "onActivityResume");
	}

	public static void onActivityPause(Activity activity) {
		Log.v(TAG, "onActivityPause");
	}

	public static void startPlacementAutoReload(int placement) {
		Log.v(TAG, "startPlacementAutoReload " + placement);
		loaded.set(placement);
		delegate.aatkitHaveAd(placement);
	}

	public static void stopPlacementAutoReload(int placement) {
		Log.v(TAG, "stopPlacementAutoReload " + placement);
	}

	public static void showPlacement(int placement) {
		Log.v(TAG, "showPlacement " + placement);
		if (loaded.get(placement)) {
			loaded.clear(placement);
			delegate.aatkitPauseForAd(placement);
		} else {
			delegate.aatkitShowingEmpty(placement);
		}
	}
}
