/*
 * Hosts the cocos2d-x game as an Android activity and bridges its native code to ads, analytics
 * and dialogs. Native code calls the static methods, which only store arguments in static fields
 * and post a message whose arg1 picks an action; the static handler then runs that action against
 * the stored instance. In lite builds AATKit supplies a banner and a fullscreen placement, and its
 * delegate callbacks set isFullScreenReady and pause or resume the native game around a fullscreen
 * ad. onCreate must run before any static entry point, since it stores the instance they
 * dereference.
 */
package com.taltator.mahjong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.PlacementSize;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class mahjong extends Cocos2dxActivity implements
		AATKit.Delegate
		{

	/**
	 * Action codes carried in Message.arg1, not Message.what, and matched by the handler's switch.
	 */
	private static final int MSG_HIDE_BOTTOM_BANNER = 0;
	private static final int MSG_SHOW_BOTTOM_BANNER = 1;
	private static final int MSG_SHOW_FULLSCREEN = 2;
	private static final int MSG_SHOW_DIALOG = 3;
	private static final int MSG_SHOW_SPINNER = 4;
	private static final int MSG_HIDE_SPINNER = 5;
    private static final int MSG_STOP_SHOWING_FULLSCREEN_BANNER = 6;
	private static final int MSG_ENABLE_PROMO = 7;
	static mahjong instance;
	/**
	 * Placement ids returned by AATKit.createPlacement for the banner (plmB) and the fullscreen ad
	 * (plmF); they are assigned only in lite builds.
	 */
	static int plmB, plmF;
	/**
	 * Set by aatkitHaveAd when the fullscreen placement has loaded and cleared when a show is
	 * handled, so showFullScreenBanner only queues a show after a fresh load.
	 */
	static boolean isFullScreenReady = false;
	private boolean fullscreenAdIsShowing = false;
	/**
	 * Dialog text and button label stored by showAlertDialog for the handler to read; a second
	 * call before the message is handled overwrites the first.
	 */
	static String mMsg, mButton;
	private static float mSpinnerX, mSpinnerY;
	private Button button;

	@SuppressLint("NewApi")
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Static entry points only post here, so view and AATKit work happens when the handler
			// processes the message rather than on the caller's stack.
			switch (msg.arg1) {
			case MSG_HIDE_BOTTOM_BANNER:
				instance.removePlacementView(plmB);
				break;
			case MSG_SHOW_BOTTOM_BANNER:
				instance.addPlacementView(plmB);
				break;
			case MSG_SHOW_FULLSCREEN:
				// The transparent full-screen rescue button goes over the game before the ad is
				// shown; tapping it runs aatkitResumeAfterAd, and both resume callbacks remove it
				// again.
				instance.addRescueButton();
				AATKit.showPlacement(plmF);
				// Cleared so that another show waits for the next aatkitHaveAd for this placement.
				isFullScreenReady = false;
				break;
			case MSG_ENABLE_PROMO:
				AATKit.enablePromo();
				break;
			case MSG_SHOW_DIALOG:

				AlertDialog.Builder builder = new AlertDialog.Builder(mahjong.instance);
				builder.setMessage(mMsg).setPositiveButton(mButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Tells native code that the user confirmed the dialog, after it
								// has been dismissed.
								nativeAlertButtonPressed();
							}
						});
				builder.show();
				break;
			case MSG_SHOW_SPINNER:
				instance.showProgressBar();
				break;
			case MSG_HIDE_SPINNER:
				instance.hideProgressBar();
				break;
			}
		}
	};

	private ProgressBar mProgressBar;

	// load the libs
	static {
		// Runs on class initialisation, so the native library is present before any native method
		// here can be called.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		startAATKit();


		mProgressBar = new ProgressBar(mahjong.this);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins centre the spinner on (mSpinnerX, mSpinnerY), with y counted up from the bottom
		// of framelayout; e.g. x=200, y=100 in an 800-pixel-high layout with a 40-pixel spinner
		// gives left 180 and top 680.
		progressBarParams.leftMargin = (int) mSpinnerX
				- mProgressBar.getWidth() / 2;
		progressBarParams.topMargin = framelayout.getHeight() - (int) mSpinnerY
				- mProgressBar.getHeight() / 2;

		framelayout.addView(mProgressBar, progressBarParams);

		FlurryAgent.Builder builder = new FlurryAgent.Builder()
				.withLogEnabled(true);
		builder.build(mahjong.this, getFlurryApiKey());

	}
	
	/**
	 * These three return fixed values here; being public and non-final, a subclass can override
	 * them to select store, lite mode and Flurry key.
	 */
	public boolean isAmazon(){
		return false;
	}
	public boolean isLite(){
		return false;
	}
	
	public String getFlurryApiKey(){
		return null;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getFlurryApiKey());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// mahjong need only R,G,B color
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Facebook app activation is logged only in lite builds.
		if (instance.isLite()) {
			AppEventsLogger.activateApp(instance, "YOUR_FACEBOOK_APP_ID");
		}
		// Native code decides whether the banner view is re-added on resume.
		aatKitResume(nativeShouldAddBanner());
	}

	@Override
	protected void onPause() {
		super.onPause();
		aatKitPause();
	}

	@Override
	public void onBackPressed() {
		nativeButtonBackPressed();
	}

	/**
	 * Registers the resume with AATKit and, in lite builds, optionally re-adds the banner view and
	 * restarts auto-reload for both placements; aatKitPause undoes each of these steps.
	 */
	private void aatKitResume(boolean shouldShowBanner) {
		AATKit.onActivityResume(this);
		if (isLite()) {
			log("start placement reloading");

			if (shouldShowBanner)
				addPlacementView(plmB);

			AATKit.startPlacementAutoReload(plmB);
			AATKit.startPlacementAutoReload(plmF);

		}
	}

	private void aatKitPause() {
		if (isLite()) {
			log("stop placement reloading");
			AATKit.stopPlacementAutoReload(plmB);
			AATKit.stopPlacementAutoReload(plmF);
			
			removePlacementView(plmB);
		}
		AATKit.onActivityPause(this);
	}

	private void startAATKit() {
		// init AATKit
		AATKit.init(getApplication(), this);

		AATKit.preparePromo();
		AATKit.enablePromo();

		// banner init
		if (isLite()) {
			// Banner size follows the screen width in dp: a 1536-pixel-wide screen at density 2.0
			// is 768dp and gets the 768x90 banner, while 767dp or less gets 320x53.
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			float density = getResources().getDisplayMetrics().density;
			float dpWidth = outMetrics.widthPixels / density;
			
			String bannerPlacementName = instance.isAmazon() ? "Mahjong_Amazon_Banner" : "Mahjong_Google_Banner";
			String fullScreenPlacementName = instance.isAmazon() ? "Mahjong_Amazon_Fullscreen" : "Mahjong_Google_Fullscreen";
			
			plmB = AATKit.createPlacement(
					bannerPlacementName,
					(dpWidth >= 768) ? PlacementSize.Banner768x90
							: PlacementSize.Banner320x53);
			plmF = AATKit.createPlacement(
					fullScreenPlacementName,
					PlacementSize.Fullscreen);

			// Pausing and then resuming with the banner on starts auto-reload for the new
			// placements; the hide message posted next then removes the banner view again.
			aatKitPause();
			aatKitResume(true);

			hideBottomBanner();

		}
		// The rescue button is created in every build but only added to the layout when a
		// fullscreen ad is shown.
		initRescueButton();

	}

	private void initRescueButton() {
		button = new Button(instance);
		button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log("rescue button clicked");
				aatkitResumeAfterAd(plmF);
			}
		});
	}

	final void addRescueButton() {
		framelayout.addView(button);
	}

	private void removeRescueButton() {
		framelayout.removeView(button);
	}

	final void addPlacementView(int plm) {
		final View plmView = AATKit.getPlacementView(plm);
		// The parent check makes adding idempotent: a view already in a layout is left where it
		// is, and removePlacementView likewise does nothing for a detached view.
		if (plmView.getParent() == null) {
			// add ad
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The banner is placed at the top centre of framelayout.
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			framelayout.addView(plmView, lp);

		}
	}

	final void removePlacementView(int plm) {
		final View plmView = AATKit.getPlacementView(plm);
		if (plmView.getParent() != null) {
			((ViewGroup) plmView.getParent()).removeView(plmView);
		}

	}

	public static void enablePromo() {
		Message msg = new Message();
		msg.arg1 = MSG_ENABLE_PROMO;
		mHandler.sendMessage(msg);
	}

	public static String isLiteJNI() {
		// Native callers receive the strings yes or no rather than a boolean.
		return instance.isLite() ? "yes" : "no";
	}

	public static String getAATKitVersion() {
		return AATKit.getFullVersion();
	}

	public static String getVersion() {
		// Falls back to 1.0 when the package info lookup throws.
		String version = "1.0";
		try {
			PackageInfo pInfo = instance.getPackageManager().getPackageInfo(
					instance.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	
	public static void buttonMoreGamesOnClik()
    {
    	Context appContext = getContext();
    	Intent myIntent = null;
    	
    	// The store link depends on isAmazon; the intent is started from the context returned by
    	// getContext.
    	if (instance.isAmazon()){
    		myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/s/ref=mas_dl?_encoding=UTF8&field-brandtextbin=Example%20Games&url=search-alias=mobile-apps"));
    	}
    	else {
    		myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://goo.gl/example"));
    		
    	}
    	appContext.startActivity(myIntent);
    	
    }
	

	final void showProgressBar() {
		// Deferred by a post so the margins are recomputed, with the same formula as onCreate,
		// from the bar's current measured size before it becomes visible.
		mProgressBar.postDelayed(new Runnable() {
			public void run() {
				mProgressBar.invalidate();
				FrameLayout.LayoutParams progressBarParams = (FrameLayout.LayoutParams) mProgressBar
						.getLayoutParams();

				progressBarParams.leftMargin = (int) mSpinnerX
						- mProgressBar.getWidth() / 2;
				progressBarParams.topMargin = framelayout.getHeight()
						- (int) mSpinnerY - mProgressBar.getHeight() / 2;

				mProgressBar.setLayoutParams(progressBarParams);

				mProgressBar.setVisibility(View.VISIBLE);
			}
		}, 1);
	}

	final void hideProgressBar() {
		// Posted with the same delay as the show, so a show just before it cannot undo the hide.
		mProgressBar.postDelayed(new Runnable() {
			public void run() {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		}, 1);
	}

	static native void nativeAlertButtonPressed();

	private static native void nativeButtonBackPressed();

	private static native boolean nativeShouldAddBanner();

	private static native void nativePauseGameForFullScreenBanner();

	private static native void nativeResumeGameForFullScreenBanner();

	public static void showSpinnerAt(float x, float y) {
		mSpinnerX = x;
		mSpinnerY = y;

		Message msg = new Message();
		msg.arg1 = MSG_SHOW_SPINNER;
		mHandler.sendMessage(msg);
	}

	public static void hideSpinner() {
		Message msg = new Message();
		msg.arg1 = MSG_HIDE_SPINNER;
		mHandler.sendMessage(msg);
	}

	public static void showAlertDialog(String msg, String button) {

		mMsg = msg;
		mButton = button;
		Message message = new Message();
		message.arg1 = MSG_SHOW_DIALOG;
		mHandler.sendMessage(message);
	}

	public static void hideBottomBanner() {
		instance.log("AATKit hideBottomBanner");
		if (instance.isLite()) {
			Message msg = new Message();
			msg.arg1 = MSG_HIDE_BOTTOM_BANNER;
			mHandler.sendMessage(msg);
		}
	}

	public static void showBottomBanner() {
		instance.log("AATKit showBottomBanner");
		if (instance.isLite()) {
			Message msg = new Message();
			msg.arg1 = MSG_SHOW_BOTTOM_BANNER;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns yes only in lite builds with a loaded fullscreen ad; the caller learns whether a
	 * show was queued, not whether the ad appeared.
	 */
	public static String showFullScreenBanner() {
		String result = "no";
		instance.log("AATKit showFullScreenBanner");
		if (instance.isLite() && isFullScreenReady) {
			Message msg = new Message();
			msg.arg1 = MSG_SHOW_FULLSCREEN;
			mHandler.sendMessage(msg);

			result = "yes";
		}
		return result;
	}

	public static void buttonFBOnClik() {
		Context appContext = getContext();
		Intent myIntent = null;
		// getPackageInfo throws when the Facebook app is not installed, which switches from the
		// app's fb: profile link to the web profile.
		try {
			appContext.getPackageManager().getPackageInfo(
					"com.facebook.katana", 0);
			myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://profile/1000000000000"));
		} catch (Exception e) {
			myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/1000000000000"));
		}
		appContext.startActivity(myIntent);
	}

	/**
	 * Only the fullscreen placement is marked ready; banner loads are just logged.
	 */
	@Override
	public void aatkitHaveAd(int placement) {
		// can be called for both banner and fullscreen!

		if (placement == plmF) {
			// fullscreen ad
			isFullScreenReady = true;
			log("has fullscreen banner");

		} 
		else if(placement==plmB){
			log("has bottom banner");
			// bottom ad - no need to do anything
		}
	}

	@Override
	public void aatkitNoAd(int placement) {

	}

	@Override
	public void aatkitObtainedAdRules(boolean showingFullScreenProbability) {
	}

	@Override
	public void aatkitPauseForAd(int placement) {
		// Calls the base class pause, not this class's onPause, so aatKitPause and its auto-reload
		// stop are skipped while native code halts the game for the ad.
		super.onPause();
		log("aatkit pause for ad");
		nativePauseGameForFullScreenBanner();

	}

	@Override
	public void aatkitResumeAfterAd(int placement) {

		log("aatkit resume after ad");
		// Mirrors aatkitPauseForAd; reached from AATKit or from the rescue button, it removes that
		// button and resumes native play.
		super.onResume();
		instance.removeRescueButton();
		
		nativeResumeGameForFullScreenBanner();

	}

	@Override
	public void aatkitShowingEmpty(int placement) {
		// An empty fullscreen show removes the rescue button and resumes the game, but without
		// calling super.onResume, unlike aatkitResumeAfterAd.
		if (placement == plmF) {
			
			instance.removeRescueButton();

			nativeResumeGameForFullScreenBanner();
		}
	}

	@Override
	public void aatkitUnknownBundleId() {

	}

	private void log(String string) {
		// All logging goes to the verbose level under one fixed tag.
		Log.v("cocos2d-x debug info", string);
	}

	@Override
	public void aatkitUserEarnedIncentive(int placement) {
	}

}
