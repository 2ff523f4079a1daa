package com.fendatec.haowai.android;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fendatec.haowai.android.activity.IntroduceActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README): the manifest's launcher activity against the server stand-in; the splash
 * runs out, then the texts of the screen it lands on are printed and a PNG of it is written to
 * target/start.png. A first start goes through the guide by its close image. Run with:
 * mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(StartApp.Runner.class)
public class StartApp extends AppTestBase {

	/**
	 * Robolectric with the server stand-in of AppTestRunner, without its reset of the app's statics:
	 * the start runs once, in a sandbox of its own where they are new, and the reset would load
	 * classes that draw (BasePopup) before the native graphics that this start needs are loaded.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
			AppTestRunner.SERVER.getStore();
		}
	}

	@Test
	public void start() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity splash = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
		settle();
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		Activity screen = start(shadowOf(splash).getNextStartedActivity());
		// A first start shows the guide: its close image leads from page to page, and from the
		// last one to the main screen.
		while (screen instanceof IntroduceActivity) {
			ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_start);
			layout(screen);
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
					System.out.println("Guide page " + (pager.getCurrentItem() + 1) + ": close");
					pager.getChildAt(i).findViewById(R.id.iv_right_close).performClick();
					break;
				}
			}
			settle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = start(next);
			}
		}
		// the update banner closes by itself after 4 s; meanwhile the pictures arrive
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		settle();
		View root = layout(screen);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printVisibleTexts(root);
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		settle();
		return activity;
	}

	/** Prints the texts of the shown TextViews that are on the screen, in order. */
	private static void printVisibleTexts(View root) {
		printVisibleTexts(root, root, new Rect(0, 0, root.getWidth(), root.getHeight()));
	}

	/** clip: what the parent shows of the screen, in the root's coordinates. */
	private static void printVisibleTexts(View root, View view, Rect clip) {
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		if (view != root) {
			((ViewGroup) root).offsetDescendantRectToMyCoords(view, rect);
		}
		if (view.getVisibility() != View.VISIBLE || !rect.intersect(clip)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printVisibleTexts(root, ((ViewGroup) view).getChildAt(i), rect);
			}
		}
	}

	/** Lays the screen out as a 480x800 phone shows it. */
	private static View layout(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}
}
