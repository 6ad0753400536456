/*
 * Drives MenuActivity under Robolectric. launch puts empty files in the external-storage applet
 * folder, can grant write permission, and starts the activity from the package's launcher intent.
 * The tests then read the list view, tap its rows and open option-menu dialogs. list, tap and open
 * are the only ways the tests reach the views, and tap and open call idle so that posted work has
 * run before anything is checked. The tests cover which files are listed and in what order, the
 * permission request path, the intent the player receives, and the options and about dialogs.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest
{
	/**
	 * The folder the menu lists. launch creates it first, so files can be placed in it even when
	 * the permission is not granted.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "Hollywood");

	/** Starts the menu from the launcher intent, with the given files in the applet folder. */
	private MenuActivity launch(boolean granted, String... files) throws Exception
	{
		// mkdirs must come before the loop because createNewFile throws an IOException when the
		// parent folder does not exist.
		dir.mkdirs();
		for (String f : files)
		{
			new File(dir, f).createNewFile();
		}
		Application app = RuntimeEnvironment.getApplication();
		// The grant must be in place before setup runs. When granted is false, the activity
		// requests the permission during setup instead, as the second test expects.
		if (granted)
		{
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and visible, so the list is
		// already filled when launch returns.
		return Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
	}

	private static ListView list(MenuActivity menu)
	{
		return menu.findViewById(R.id.menuactivity_listview);
	}

	private static void tap(MenuActivity menu, int pos)
	{
		// performItemClick goes through the list's item-click listener. idle then runs whatever
		// the click posted, such as starting the player.
		shadowOf(list(menu)).performItemClick(pos);
		idle();
	}

	private static AlertDialog open(MenuActivity menu, int item)
	{
		shadowOf(menu).clickMenuItem(item);
		idle();
		// The cast fails if the latest dialog is not an AlertDialog. Both menu items checked here
		// show AlertDialogs.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsTheAppletsOfTheAppletFolder() throws Exception
	{
		// A folder whose name ends in .hwa must not be listed, so a matching suffix alone does not
		// make an applet.
		new File(dir, "Old.hwa").mkdirs();

		// Worked: of the six names, notes.txt, Schwa and photo.xhwa do not end in .hwa and are
		// dropped. Apple.HWA is kept, so the suffix test ignores case. The three that remain are
		// shown without their extension and sorted Apple, Schwarzwald, Zebra.
		MenuActivity menu = launch(true, "Zebra.hwa", "Apple.HWA", "Schwarzwald.hwa", "notes.txt", "Schwa", "photo.xhwa");

		ListView list = list(menu);
		assertEquals(3, list.getCount());
		assertEquals("Apple", list.getItemAtPosition(0));
		assertEquals("Schwarzwald", list.getItemAtPosition(1));
		assertEquals("Zebra", list.getItemAtPosition(2));
		// Listing the folder also creates a Plugins subfolder inside it.
		assertTrue(new File(dir, "Plugins").isDirectory());
	}

	@Test
	public void withoutPermissionAsksFirstAndAnEmptyFolderShowsAnInertPlaceholder() throws Exception
	{
		MenuActivity menu = launch(false);

		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
		// Nothing is listed until the permission result arrives.
		assertNull(list(menu).getAdapter());
		// Removes the permission dialog's intent from the queue, so the null check after the tap
		// only sees what the tap started.
		shadowOf(menu).getNextStartedActivity(); // the system's permission dialog

		// Feeding a granted result back makes the menu list the folder right away, without a
		// relaunch.
		menu.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});

		assertEquals(1, list(menu).getCount());
		assertEquals("(no applets found)", list(menu).getItemAtPosition(0));
		assertTrue(new File(dir, "Plugins").isDirectory());
		// The placeholder row starts no player and does not finish the menu.
		tap(menu, 0);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void aTapStartsThePlayerWithTheAppletAndDefaultOptions() throws Exception
	{
		MenuActivity menu = launch(true, "Game.hwa", "Schwarzwald.hwa");

		// Position 1 is Schwarzwald because the list is sorted by name.
		tap(menu, 1);

		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(HollywoodDelegate.class.getName(), started.getComponent().getClassName());
		assertEquals("Schwarzwald", started.getStringExtra(".HollywoodActivity.Applet"));
		// These are the options used when the options dialog has never been confirmed.
		assertEquals("-smoothscale -keepscreenon", started.getStringExtra(".HollywoodActivity.Options"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void optionsDialogKeepsOneScaleModeAndCancelRestores() throws Exception
	{
		MenuActivity menu = launch(true, "Game.hwa");

		AlertDialog dialog = open(menu, R.id.menuactivity_options);
		ListView items = dialog.getListView();
		items.performItemClick(null, 0, 0);
		// Checking item 1 unchecks item 0, because only one scale mode may be checked at a time.
		items.performItemClick(null, 1, 1);
		assertFalse(items.isItemChecked(0));
		assertTrue(items.isItemChecked(1));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		dialog = open(menu, R.id.menuactivity_options);
		items = dialog.getListView();
		assertTrue(items.isItemChecked(1));
		items.performItemClick(null, 0, 0);
		// These changes are made in a dialog that is then cancelled. Cancel restores what the
		// first dialog's OK saved, so the expected options string holds only that confirmed state.
		items.performItemClick(null, 7, 7);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		tap(menu, 0);
		assertEquals("-layerscale -smoothscale -keepscreenon -fitscale",
				shadowOf(menu).getNextStartedActivity().getStringExtra(".HollywoodActivity.Options"));
	}

	@Test
	public void aboutDialogShowsTheEngineVersionCentred() throws Exception
	{
		MenuActivity menu = launch(true);

		TextView message = open(menu, R.id.menuactivity_about).findViewById(android.R.id.message);
		String text = message.getText().toString();
		assertTrue(text.contains(" stand-in 1.0 (stand-in engine)\n"));
		assertTrue(text.contains("(C) Copyright 2026 by"));
		assertTrue(text.contains("Platform: Android (stand-in) [stand-in]\nBuild date: no build date (stand-in)\n"));
		assertEquals(Gravity.CENTER, message.getGravity());
	}
}
