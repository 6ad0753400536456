/*
 * Exercises the player's modal requesters: system, string, list, colour, image and permission
 * requests. Each test starts the player single- or multi-threaded, triggers a request on the
 * delegate, and answers the dialog, started activity or permission prompt the way a user or the
 * system would. It then reads the results from HollywoodActivity's static getters, which stay at
 * -1 while a request is pending. The threading mode decides how the engine is resumed:
 * single-threaded requests end with nativeResumeLua and multi-threaded ones with nativeWakeupNDK,
 * and resumes counts these calls.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest extends PlayerFixture
{
	/**
	 * Counts how often the engine got the named call, which is how the tests see that each answer
	 * resumed the script exactly once.
	 */
	private static int resumes(String call)
	{
		return Collections.frequency(engineCalls(), call);
	}

	private static AlertDialog dialog()
	{
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	private static void click(View button)
	{
		button.performClick();
		// Button handlers post their work, so the looper is drained before results are read.
		idle();
	}

	@Test
	public void systemRequestReportsEachButtonAndResumesTheScript()
	{
		HollywoodDelegate hw = start(SINGLE_THREADED);
		// The arrays run in parallel: case i shows buttons[i], clicks the which[i] button (whose
		// text must be label[i]) and expects result[i].
		String[] buttons = { "OK", "Yes|No", "Yes|No", "A|B|C", "A|B|C", "A|B|C" };
		int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
			AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		String[] label = { "OK", "Yes", "No", "A", "B", "C" };
		// The first button gives 1 and the second gives 2, while the last button, on the negative
		// side, gives 0; a lone OK also gives 0.
		int[] result = { 0, 1, 0, 1, 2, 0 };

		for (int i = 0; i < buttons.length; i++)
		{
			// The call returns 0 at once, and the result stays -1 until a button is clicked.
			assertEquals(0, hw.systemRequest("Title", "Body", buttons[i]));
			assertEquals(-1, HollywoodActivity.getSystemRequestResult());
			Button b = dialog().getButton(which[i]);
			assertEquals(label[i], b.getText().toString());
			click(b);
			assertEquals(label[i], result[i], HollywoodActivity.getSystemRequestResult());
			assertEquals(i + 1, resumes("nativeResumeLua()"));
		}
		hw.systemRequest("Title", "Body", "OK");
		// With a single button, the negative button is hidden.
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void stringRequestReportsTheTextOnOkAndNothingOnCancel()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		// The limit of 5 cuts the typed "Robert" to "Rober".
		hw.stringRequest("Req", "Name?", "Bob", 0, 5, false);
		EditText et = dialog().findViewById(R.id.reqtext);
		assertEquals("Bob", et.getText().toString());
		et.setText("Robert");
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals("Rober", HollywoodActivity.getStringRequestResult());
		assertEquals(1, resumes("nativeWakeupNDK()"));

		hw.stringRequest("Req", "Age?", "", 3, 0, false);
		et = dialog().findViewById(R.id.reqtext);
		// Type 3 gives a number field, so the X key is dropped and 4 then 2 leave "42".
		assertEquals(InputType.TYPE_CLASS_NUMBER, et.getInputType());
		for (int k : new int[] { KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_2 })
		{
			et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		}
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("42", HollywoodActivity.getStringRequestResult());

		hw.stringRequest("Req", "Pin?", "secret", 0, 0, true);
		et = dialog().findViewById(R.id.reqtext);
		// The last argument true makes it a password field.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, et.getInputType());
		click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		// Cancel gives 0 and an empty string, not the default text.
		assertEquals("", HollywoodActivity.getStringRequestResult());
		assertEquals(3, resumes("nativeWakeupNDK()"));
	}

	@Test
	public void listRequestChecksTheActiveItemAndReportsTheChoice()
	{
		HollywoodDelegate hw = start(SINGLE_THREADED);
		String[] items = { "Red", "Green", "Blue" };
		hw.listRequest("Colours", "Pick one", items, 1, false);
		ListView lv = dialog().findViewById(R.id.reqlist);
		// The active index starts out checked.
		assertEquals(1, lv.getCheckedItemPosition());
		assertEquals(3, lv.getCount());
		// Picking row 2 moves the check, and OK then reports 1 together with the index.
		lv.performItemClick(null, 2, 2);
		assertEquals(2, lv.getCheckedItemPosition());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(2, HollywoodActivity.getListRequestResult());

		// With no active item and nothing picked, OK acts like cancel and reports 0 and -1.
		hw.listRequest("Colours", "Pick one", items, -1, false);
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertEquals(-1, HollywoodActivity.getListRequestResult());

		hw.listRequest("Colours", "Pick one", items, 0, false);
		// Cancel reports -1 even when an item was checked.
		click(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertEquals(-1, HollywoodActivity.getListRequestResult());
		assertEquals(3, resumes("nativeResumeLua()"));

		hw.listRequest("Colours", "Pick one", items, 0, true);
		// The last argument true hides Cancel, so OK returns the preselected 0.
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, HollywoodActivity.getListRequestResult());
	}

	private static ColorPickerView colorView()
	{
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The dialog's layout puts the ColorPickerView first and a row of buttons second; the
		// tests use button 0 as OK and button 1 as Cancel.
		return (ColorPickerView)((ViewGroup)content.getChildAt(0)).getChildAt(0);
	}

	private static Button colorButton(int index)
	{
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		return (Button)((ViewGroup)((ViewGroup)content.getChildAt(0)).getChildAt(1)).getChildAt(index);
	}

	private static void touch(View v, int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// Builds an event at the view's own coordinates, timestamped now.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void colorRequestReportsTheColourWithoutAlphaOrCancel()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		// The 0x80 alpha is stripped, so OK returns 0x336699 through the list result.
		hw.colorRequest("Colour", 0x80336699);
		click(colorButton(0));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(0x336699, HollywoodActivity.getListRequestResult());

		hw.colorRequest("Colour", 0x336699);
		ColorPickerView v = colorView();
		// Touching the ring 84 dp to the right of the 100 dp centre, at angle zero, picks pure red
		// 0xff0000.
		float c = RapaGUI.dpToPx(100), r = RapaGUI.dpToPx(84);
		touch(v, MotionEvent.ACTION_DOWN, c + r, c);
		touch(v, MotionEvent.ACTION_UP, c + r, c);
		click(colorButton(0));
		assertEquals(0xff0000, HollywoodActivity.getListRequestResult());

		hw.colorRequest("Colour", 0x00ff00);
		click(colorButton(1));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		// Each of the three requests woke the engine once, including the cancelled one.
		assertEquals(3, resumes("nativeWakeupNDK()"));
	}

	@Test
	public void aTapOnTheCentreDiscCommitsTheColourAndResumesTheScript()
	{
		HollywoodDelegate hw = start(SINGLE_THREADED);
		hw.colorRequest("Colour", 0x123456);
		ColorPickerView v = colorView();
		float c = RapaGUI.dpToPx(100);
		// A tap on the centre disc commits the current colour without OK and closes the dialog.
		touch(v, MotionEvent.ACTION_DOWN, c, c);
		touch(v, MotionEvent.ACTION_UP, c, c);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(0x123456, HollywoodActivity.getListRequestResult());
		assertEquals(1, resumes("nativeResumeLua()"));
	}

	@Test
	public void imageRequestPicksFromTheGalleryOrCancels()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		Uri image = Uri.parse("content://media/external/images/media/7");
		// Robolectric decodes this URI as a 3 by 2 bitmap, so the pixel array has 6 entries.
		ShadowBitmapFactory.provideWidthAndHeightHints(image, 3, 2);
		// As the intent shows, mode 4 starts a gallery pick.
		hw.imageRequest(4);
		Intent pick = shadowOf(hw).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(hw).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(3, HollywoodActivity.getImageReqWidth());
		assertEquals(2, HollywoodActivity.getImageReqHeight());
		assertEquals(6, HollywoodActivity.getImageReqPixels().length);
		// cleanupImageReq drops the pixels, so a later read gives null.
		HollywoodActivity.cleanupImageReq();
		assertNull(HollywoodActivity.getImageReqPixels());

		hw.imageRequest(4);
		// A cancelled pick reports 0 and still wakes the engine.
		shadowOf(hw).receiveResult(shadowOf(hw).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertEquals(2, resumes("nativeWakeupNDK()"));
	}

	@Test
	public void imageRequestTakesAPhotoIntoAFileOfTheFileProvider() throws Exception
	{
		HollywoodDelegate hw = start(SINGLE_THREADED);
		hw.imageRequest(5);
		// Mode 5 needs a camera; with no activity to handle the capture intent, nothing starts and
		// the result turns 0 after idle.
		assertNull("no camera app", shadowOf(hw).getNextStartedActivity());
		idle();
		assertEquals(0, HollywoodActivity.getSystemRequestResult());

		ComponentName camera = new ComponentName("com.camera", "com.camera.Snap");
		shadowOf(hw.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(hw.getPackageManager()).addIntentFilterForActivity(camera, filter);
		File pictures = hw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		assertTrue(pictures.delete() && pictures.createNewFile()); // no photo file can be made in it
		hw.imageRequest(5);
		assertNull(shadowOf(hw).getNextStartedActivity());
		idle();
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertTrue(pictures.delete());

		hw.imageRequest(5);
		Intent snap = shadowOf(hw).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, snap.getAction());
		// The camera app is granted write access to the output URI.
		assertTrue((snap.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		File file = new File(HollywoodActivity.getCameraReqFile());
		assertEquals(hw.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getParentFile());
		Uri out = snap.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output is the file provider's content URI for the file named by getCameraReqFile,
		// inside the pictures folder.
		assertEquals("content://com.example.demoapp.fileprovider/pictures/" + file.getName(), out.toString());
		shadowOf(hw).receiveResult(snap, Activity.RESULT_OK, null);
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		// The two failures and the photo each resumed the script once.
		assertEquals(3, resumes("nativeResumeLua()"));
	}

	/** Answers the permission dialog as the system does, with one grant result per asked permission. */
	private static String[] answer(HollywoodDelegate hw, int... grants)
	{
		// The permission prompt arrives as a started activity, and the answer echoes its names
		// with one result per name.
		Intent ask = shadowOf(hw).getNextStartedActivity();
		String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		shadowOf(hw).receiveResult(ask, Activity.RESULT_OK, new Intent()
			.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
			.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
		return names;
	}

	@Test
	public void permissionRequestAsksOnlyForWhatIsNotHeld()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		String read = Manifest.permission.READ_EXTERNAL_STORAGE, write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// True means a prompt was started, and the result stays -1 until it is answered.
		assertTrue(hw.permissionRequest(3));
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
		// Mode 3 asks for both read and write, and a single denial makes the result 0.
		assertArrayEquals(new String[] { read, write }, answer(hw, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
		// With read already held, mode 1 has nothing to ask and returns false.
		assertFalse(hw.permissionRequest(1));
		assertTrue(hw.permissionRequest(3));
		// Only the missing write permission is asked, and granting it gives 1.
		assertArrayEquals(new String[] { write }, answer(hw, PackageManager.PERMISSION_GRANTED));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(2, resumes("nativeWakeupNDK()"));
	}
}
