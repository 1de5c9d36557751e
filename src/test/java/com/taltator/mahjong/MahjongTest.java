/*
 * Robolectric tests that launch the game activity, either the full mahjong class or its lite
 * subclass, and then call its static bridge methods the way the game would. Each test checks the
 * result through the children of the content frame, the Android shadows, or the log lines that the
 * AATKit, FlurryAgent and AppEventsLogger classes here write under their own tags. Many bridge
 * calls only post work to the main looper, so a test calls idle() before checking their effect.
 * The AATKit class keeps its views and loaded flags in static state that each test builds up again
 * by launching.
 */
package com.taltator.mahjong;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.Gravity;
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
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MahjongTest {

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible. The idle
	 * afterwards runs whatever those callbacks posted.
	 */
	private static ActivityController<? extends mahjong> launch(Class<? extends mahjong> app) {
		ActivityController<? extends mahjong> controller = Robolectric.buildActivity(app).setup();
		idle();
		return controller;
	}

	private static void idle() {
		// Advances the paused main looper's clock by one millisecond and runs every task that is
		// due by then. Without it, work posted through a Handler would not be visible to the
		// assertions.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	private static ViewGroup frame(mahjong activity) {
		// The activity's content view holds the FrameLayout that Cocos2dxActivity sets as content,
		// and that layout holds the game view at index 0.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Returns the first child of the given type, or null if there is none. Tests rely on the null
	 * to prove that a view was removed.
	 */
	private static <T extends View> T child(ViewGroup frame, Class<T> type) {
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (type.isInstance(frame.getChildAt(i)))
				return type.cast(frame.getChildAt(i));
		}
		return null;
	}

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		// Keeps only the message texts, in the order they were logged, so that tests can compare
		// them with exact lists.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchLiteShowsGameAndSpinnerAndCreatesBothPlacements() {
		ViewGroup frame = frame(launch(MahjongLite.class).get());
		// The two children are the GL view and a hidden spinner. No banner is in the frame yet
		// because showBottomBanner has not been called.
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
		// The answer is "yes" because resuming started auto-reload, which in AATKit here marks the
		// placement loaded. showPlacement then calls aatkitPauseForAd.
		assertEquals("yes", mahjong.showFullScreenBanner());
		idle();
		assertTrue(log("cocos2dcpp").contains("nativePauseGameForFullScreenBanner"));
		mahjong.showBottomBanner();
		idle();
		// The activity is paused and resumed while the fullscreen ad is up. The banner must stay
		// out of the frame, and the game is told "no".
		controller.pause().resume();
		assertTrue(log("cocos2dcpp").contains("nativeShouldAddBanner: no"));
		assertNull(AATKit.getPlacementView(mahjong.plmB).getParent());
		// The Button appears in the frame while the fullscreen ad is up. Clicking it removes the
		// Button and resumes the game.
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
		// The y coordinate is measured from the bottom of the frame. For example, with a 48x48
		// spinner and a frame 800 high, the point (100, 200) gives leftMargin 76 and topMargin
		// 800-200-24 = 576.
		assertEquals(100 - spinner.getWidth() / 2, params.leftMargin);
		assertEquals(frame.getHeight() - 200 - spinner.getHeight() / 2, params.topMargin);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Show and hide are both posted before idling and run in that order, so the spinner ends
		// up hidden.
		mahjong.showSpinnerAt(100, 200);
		mahjong.hideSpinner();
		idle();
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		mahjong.showSpinnerAt(100, 200);
		idle();
		assertEquals(View.VISIBLE, spinner.getVisibility());
	}

	/**
	 * Takes the Amazon branch of the lite app by overriding isAmazon. The class is public and
	 * static so that Robolectric can build it.
	 */
	public static class AmazonLite extends MahjongLite {
		@Override
		public boolean isAmazon() {
			return true;
		}
	}

	@Test
	public void amazonBuildUsesTheAmazonPlacementsAndStore() {
		mahjong activity = launch(AmazonLite.class).get();
		assertTrue(log("AATKit").contains("createPlacement Mahjong_Amazon_Banner Banner320x53"));
		assertTrue(log("AATKit").contains("createPlacement Mahjong_Amazon_Fullscreen Fullscreen"));
		mahjong.buttonMoreGamesOnClik();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.amazon.com/"));
	}

	@Test
	@Config(qualifiers = "w800dp")
	public void wideScreenGetsTheWideBanner() {
		launch(MahjongLite.class);
		assertTrue(log("AATKit").contains("createPlacement Mahjong_Google_Banner Banner768x90"));
	}

	@Test
	public void launchFullCreatesNoPlacementAndBuildsFlurryWithTheNullKey() {
		ViewGroup frame = frame(launch(mahjong.class).get());
		assertEquals(2, frame.getChildCount());
		// toString joins all the messages into one string, so this finds "createPlacement" in any
		// logged line.
		assertFalse(log("AATKit").toString().contains("createPlacement"));
		assertTrue(log("FlurryAgent").contains("build null, log enabled"));
	}

	@Test
	public void analyticsSessionRunsFromStartToStop() {
		// The exact list shows that the session started once during setup and ended on stop.
		launch(MahjongLite.class).pause().stop();
		assertEquals(asList("build YOUR_FLURRY_API_KEY, log enabled", "onStartSession YOUR_FLURRY_API_KEY",
				"onEndSession"), log("FlurryAgent"));
	}

	@Test
	public void resumeAndPauseDriveTheAdsInLiteOnly() {
		ActivityController<? extends mahjong> lite = launch(MahjongLite.class);
		View banner = AATKit.getPlacementView(mahjong.plmB);
		lite.pause();
		// The log is cleared after the pause so that only the output of resume is compared. The
		// banner placement reloads before the fullscreen placement.
		ShadowLog.clear();
		lite.resume();
		assertEquals(frame(lite.get()), banner.getParent());
		assertEquals(asList("activateApp YOUR_FACEBOOK_APP_ID"), log("AppEventsLogger"));
		assertEquals(asList("nativeShouldAddBanner: yes"), log("cocos2dcpp"));
		assertEquals(asList("onActivityResume", "startPlacementAutoReload " + mahjong.plmB,
				"startPlacementAutoReload " + mahjong.plmF), log("AATKit"));
		ShadowLog.clear();
		lite.pause();
		assertNull(banner.getParent());
		assertEquals(asList("stopPlacementAutoReload " + mahjong.plmB, "stopPlacementAutoReload " + mahjong.plmF,
				"onActivityPause"), log("AATKit"));
		// In the full app, resume only forwards to AATKit.onActivityResume. There is no app-event
		// activation and no auto-reload.
		ActivityController<? extends mahjong> full = launch(mahjong.class).pause();
		ShadowLog.clear();
		full.resume();
		assertTrue(log("AppEventsLogger").isEmpty());
		assertEquals(asList("onActivityResume"), log("AATKit"));
	}

	@Test
	public void bottomBannerComesAndGoesInLiteOnly() {
		ViewGroup frame = frame(launch(MahjongLite.class).get());
		View banner = AATKit.getPlacementView(mahjong.plmB);
		mahjong.showBottomBanner();
		idle();
		assertEquals(frame, banner.getParent());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		mahjong.hideBottomBanner();
		idle();
		assertNull(banner.getParent());
		ViewGroup full = frame(launch(mahjong.class).get());
		mahjong.showBottomBanner();
		idle();
		// The full app adds no banner, so the frame keeps its game view and spinner.
		assertEquals(2, full.getChildCount());
	}

	@Test
	public void fullscreenShowsOncePerReadyAdInLiteOnly() {
		launch(MahjongLite.class);
		launch(mahjong.class);
		// The full activity was launched last, and the call answers "no" and shows nothing, even
		// though a lite activity was launched before it.
		assertEquals("no", mahjong.showFullScreenBanner());
		idle();
		assertFalse(log("AATKit").toString().contains("showPlacement"));
		ViewGroup frame = frame(launch(MahjongLite.class).get());
		assertEquals("yes", mahjong.showFullScreenBanner());
		idle();
		assertTrue(log("AATKit").contains("showPlacement " + mahjong.plmF));
		// One loaded ad allows one show. A second call before another aatkitHaveAd for the
		// fullscreen placement answers "no".
		assertEquals("no", mahjong.showFullScreenBanner());
		// The tap removes the Button so that the game is not left paused.
		child(frame, Button.class).performClick();
	}

	@Test
	public void onlyAFullscreenAdMakesTheFullscreenReady() {
		ActivityController<? extends mahjong> controller = launch(MahjongLite.class);
		mahjong.showFullScreenBanner();
		idle();
		child(frame(controller.get()), Button.class).performClick();
		// A report of a banner ad does not make the fullscreen ready. After resume, auto-reload
		// reports the fullscreen placement, and that sets the flag.
		controller.get().aatkitHaveAd(mahjong.plmB);
		assertFalse(mahjong.isFullScreenReady);
		controller.pause().resume();
		assertTrue(mahjong.isFullScreenReady);
	}

	@Test
	public void emptyFullscreenResumesTheGameAndEmptyBannerDoesNothing() {
		mahjong activity = launch(MahjongLite.class).get();
		mahjong.showFullScreenBanner();
		idle();
		child(frame(activity), Button.class).performClick();
		ShadowLog.clear();
		// An empty banner sends nothing to the game, so the log stays empty.
		activity.aatkitShowingEmpty(mahjong.plmB);
		assertTrue(log("cocos2dcpp").isEmpty());
		// This sets the ready flag, but AATKit's loaded bit for plmF was cleared by the earlier
		// show. showPlacement therefore calls aatkitShowingEmpty, which resumes the game without
		// adding a Button.
		activity.aatkitHaveAd(mahjong.plmF);
		assertEquals("yes", mahjong.showFullScreenBanner());
		idle();
		assertNull(child(frame(activity), Button.class));
		assertEquals(asList("nativeResumeGameForFullScreenBanner"), log("cocos2dcpp"));
	}

	@Test
	public void alertDialogShowsTheLatestTextAndItsButtonTellsTheGame() {
		launch(MahjongLite.class);
		// Both calls are posted before idling. The assertions show that the dialog on top carries
		// the latest text.
		mahjong.showAlertDialog("Try again?", "Retry");
		mahjong.showAlertDialog("Level cleared", "OK");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level cleared", shadowOf(dialog).getMessage());
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("OK", ok.getText());
		ok.performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(log("cocos2dcpp").contains("nativeAlertButtonPressed"));
	}

	@Test
	public void liteFlagAnswersYesOrNo() {
		launch(MahjongLite.class);
		assertEquals("yes", mahjong.isLiteJNI());
		launch(mahjong.class);
		assertEquals("no", mahjong.isLiteJNI());
	}

	@Test
	public void aatkitVersionIsTheSdks() {
		launch(MahjongLite.class);
		assertEquals(AATKit.getFullVersion(), mahjong.getAATKitVersion());
	}

	@Test
	public void versionComesFromTheManifestOrFallsBack() {
		mahjong activity = launch(MahjongLite.class).get();
		assertEquals("1.1", mahjong.getVersion());
		// Once the package is removed, the package manager can no longer give the manifest
		// version, and getVersion falls back to "1.0".
		shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
		assertEquals("1.0", mahjong.getVersion());
	}

	@Test
	public void languageIsTheDefaultLocales() {
		launch(MahjongLite.class);
		Locale before = Locale.getDefault();
		// The default locale is JVM-wide, so it is restored afterwards.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("de", mahjong.getLanguage());
		Locale.setDefault(before);
	}

	@Test
	public void moreGamesOpensTheGoogleStorePage() {
		mahjong activity = launch(MahjongLite.class).get();
		mahjong.buttonMoreGamesOnClik();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://goo.gl/example", intent.getDataString());
	}

	@Test
	public void facebookOpensTheAppWhenInstalledElseThePage() {
		mahjong activity = launch(MahjongLite.class).get();
		mahjong.buttonFBOnClik();
		assertEquals("http://www.facebook.com/1000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo katana = new PackageInfo();
		katana.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(katana);
		mahjong.buttonFBOnClik();
		assertEquals("fb://profile/1000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void enablePromoGoesThroughTheHandler() {
		launch(MahjongLite.class);
		ShadowLog.clear();
		mahjong.enablePromo();
		// enablePromo only posts its work, so nothing reaches AATKit until the looper runs.
		assertTrue(log("AATKit").isEmpty());
		idle();
		assertEquals(asList("enablePromo"), log("AATKit"));
	}
}
