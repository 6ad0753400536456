/*
 * Runs the whole app in one Robolectric test, with steps that depend on each other: the applets
 * are copied into simulated storage, the launcher activity is built, its permission request is
 * answered, and the first list row is clicked. The intent the menu records from that click is then
 * used to build the player, so the player gets the menu's extras. save draws each activity's
 * window into a PNG. Nothing is asserted, so the test fails only when a step throws.
 */
package com.belbera.tomsimbiss;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (README): Robolectric plays the device. It starts the launcher activity from
 * the manifest on an applet folder holding stubs/applets, grants the storage permission when
 * asked, taps the first applet, runs the player it starts until the user leaves it with back,
 * and saves a PNG of each screen under target/start/. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// The copy happens before the menu is built, so the files already exist when the menu's
		// lifecycle callbacks run.
		File applets = new File(Environment.getExternalStorageDirectory(), "Hollywood");
		applets.mkdirs();
		// The path is relative to the working directory, which is the module root under Maven; if
		// the folder is missing, listFiles returns null and the loop throws.
		for (File applet : new File("stubs/applets").listFiles())
		{
			// REPLACE_EXISTING stops Files.copy from throwing FileAlreadyExistsException when a
			// file of that name is already there.
			Files.copy(applet.toPath(), new File(applets, applet.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		// The launcher starts the manifest's launcher activity
		Application app = RuntimeEnvironment.getApplication();
		// This resolves the manifest's MAIN/LAUNCHER activity, so the menu receives the same
		// intent a home screen would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, postCreate, resume and visible, so any permission request
		// made in those callbacks is already recorded below.
		ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class, launch).setup();
		MenuActivity menu = menuController.get();

		// The user grants the storage permission that the menu asks for
		ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
		// This is null when the menu requested nothing; the grant and the callback are then
		// skipped.
		if (request != null)
		{
			shadowOf(app).grantPermissions(request.requestedPermissions);
			menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		}

		ListView list = menu.findViewById(R.id.menuactivity_listview);
		for (int i = 0; i < list.getCount(); i++)
		{
			System.out.println("MenuActivity lists: " + list.getItemAtPosition(i));
		}
		save(menu, "menu");

		// The user taps the first applet; the menu starts the player
		shadowOf(list).performItemClick(0);
		// This pops the recorded intent; if no activity was started it is null, and the next line
		// throws.
		Intent playerIntent = shadowOf(menu).getNextStartedActivity();
		System.out.println("MenuActivity starts: " + playerIntent.getComponent().getClassName() + " with applet "
			+ playerIntent.getStringExtra(".HollywoodActivity.Applet") + ", options "
			+ playerIntent.getStringExtra(".HollywoodActivity.Options"));
		menuController.pause().stop().destroy();

		ActivityController<HollywoodDelegate> playerController = Robolectric.buildActivity(HollywoodDelegate.class, playerIntent).setup();
		// setup() does not send window focus, so onWindowFocusChanged is delivered here
		// explicitly.
		playerController.windowFocusChanged(true);
		// Running the main looper's queued tasks lets posted work finish before the screen is
		// captured.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		HollywoodDelegate player = playerController.get();
		save(player, "player");

		// The user leaves the player with the back key
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both events are needed because Activity acts on back at key up, and only after a
		// matching key down.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The player is torn down only if back made it finish itself.
		if (player.isFinishing())
		{
			playerController.pause().stop().destroy();
		}

		// ShadowLog keeps android.util.Log calls, so the HollywoodStub lines show what the player
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HollywoodStub"))
		{
			System.out.println("engine stand-in: " + item.msg);
		}
	}

	private static void save(Activity activity, String name) throws Exception
	{
		View decor = activity.getWindow().getDecorView();
		// The exact 480 by 800 measure and layout give every view bounds before drawing, and the
		// bitmap is the same size, so nothing is clipped.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start/" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + png.getAbsolutePath());
	}
}
