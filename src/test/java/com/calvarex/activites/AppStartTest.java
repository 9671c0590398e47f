/*
 * It finds the launcher through the package manager instead of naming a class, so a change to the
 * manifest's launcher entry is covered too. Native graphics mode makes the saved PNGs hold what
 * the views actually draw. start() and save() are package-level so GameTest can reuse them.
 */
package com.calvarex.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the phone does: the manifest's launcher activity, its splash time, then the
 * screen it opens, saved as target/main.png. With -Dstart.button=<id of a Main button> that button
 * is pressed and the screen it opens is saved as target/<id>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherOpensMain() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		Activity logo = start(new Intent(launch).setClassName(launcher.activityInfo.packageName,
				launcher.activityInfo.name));
		// Four seconds of looper time have to cover the splash delay; with a longer delay next is
		// null and the line after this one throws.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		Activity shown = start(next);
		String name = "main";
		String button = System.getProperty("start.button");
		if (button != null) {
			// getIdentifier turns the property's id name into a resource id; an unknown name gives
			// 0, findViewById returns null and the click throws.
			shown.findViewById(shown.getResources().getIdentifier(button, "id", shown.getPackageName())).performClick();
			shown = start(shadowOf(shown).getNextStartedActivity());
			// Screens that read from the network do it on their own threads.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			name = button;
		}
		save(shown.getWindow().getDecorView(), "target/" + name + ".png");
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
	}

	static void save(View view, String path) throws Exception {
		// setup() has laid the view out by now; createBitmap throws if width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
