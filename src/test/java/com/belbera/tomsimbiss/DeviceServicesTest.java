/*
 * Robolectric tests of the device services the player offers the engine: anchored toasts, the
 * clipboard, opening web, app and file URLs, vibration, the notification beep, keep-screen-on, and
 * the screen and locale facts. Each test starts the player and then checks what the shadows of the
 * Android services recorded.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest extends PlayerFixture
{
	/**
	 * Every check uses the toast text as its failure message, so a failing assertion names the
	 * toast it was about.
	 */
	private static void assertToast(String text, int gravity, int x, int y, int duration)
	{
		Toast t = ShadowToast.getLatestToast();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(text, gravity, t.getGravity());
		assertEquals(text, x, t.getXOffset());
		assertEquals(text, y, t.getYOffset());
		assertEquals(text, duration, t.getDuration());
	}

	@Test
	public void showToastPlacesTheMessageByAnchorAndOffset()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		// Coordinates are written relative to these values: right + 20 means 20 from the right
		// edge, and unspecified leaves that axis at its default.
		int unspecified = 200000, center = -100000, right = -80000, top = -70000, bottom = -60000;
		hw.showToast("plain", 10, 20, false);
		assertToast("plain", Gravity.LEFT | Gravity.TOP, 10, 20, Toast.LENGTH_SHORT);
		// right + 20 and bottom - 30 give RIGHT|BOTTOM with offsets 20 and -30, and the true flag
		// makes the toast long.
		hw.showToast("anchored", right + 20, bottom - 30, true);
		assertToast("anchored", Gravity.RIGHT | Gravity.BOTTOM, 20, -30, Toast.LENGTH_LONG);
		hw.showToast("centred", center, unspecified, false);
		assertToast("centred", Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, Toast.LENGTH_SHORT);
		// An unspecified x still centres the toast horizontally, while top + 5 gives a y offset of
		// 5 from the top.
		hw.showToast("only y", unspecified, top + 5, false);
		assertToast("only y", Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 5, Toast.LENGTH_SHORT);
		// The platform's own default gravity is read from a toast that is made but never shown, so
		// the last case does not depend on its value.
		int gravity = Toast.makeText(hw, "", Toast.LENGTH_SHORT).getGravity();
		hw.showToast("default", unspecified, unspecified, true);
		assertToast("default", gravity, 0, 0, Toast.LENGTH_LONG);
		// Five showToast calls give five toasts; the toast made for the default gravity is not
		// counted.
		assertEquals(5, ShadowToast.shownToastCount());
	}

	@Test
	public void clipboardCopiesReadsPeeksAndClears()
	{
		start(SINGLE_THREADED);
		assertNull(HollywoodActivity.getTextFromClipboard());
		assertEquals(4, HollywoodActivity.peekClipboard());
		HollywoodActivity.copyTextToClipboard("Hello world");
		assertEquals("Hello world", HollywoodActivity.getTextFromClipboard());
		// The peek result changes from 4 on an empty clipboard to 1 once text is on it.
		assertEquals(1, HollywoodActivity.peekClipboard());
		HollywoodActivity.clearClipboard();
		// Clearing leaves an empty string, not the null of a clipboard that was never set.
		assertEquals("", HollywoodActivity.getTextFromClipboard());
	}

	@Test
	public void openURLOpensWebAddressesAndStartsApps()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		assertEquals(0, hw.openURL("https://www.example.com/a?b=1"));
		Intent web = shadowOf(hw).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/a?b=1", web.getDataString());

		// The package name is matched regardless of case and starts this app's MenuActivity in a
		// new task.
		assertEquals(0, hw.openURL("file://COM.BELBERA.TOMSIMBISS"));
		Intent app = shadowOf(hw).getNextStartedActivity();
		assertEquals(new ComponentName(hw, MenuActivity.class), app.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, app.getFlags());
		assertEquals(1510, hw.openURL("file://com.nowhere.app"));
		assertNull(shadowOf(hw).getNextStartedActivity());
	}

	@Test
	public void openURLHandsFilesToAViewerOrTheInstallerThroughTheFileProvider() throws Exception
	{
		HollywoodDelegate hw = start(SINGLE_THREADED);
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String provider = "content://com.example.demoapp.fileprovider/storage";
		// Makes startActivity fail when no installed activity matches, so openURL reports the
		// error codes below instead of starting anything.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Each failing case has its own code: a known type with an upper-case extension, an
		// unknown extension, an empty extension, and a package file.
		assertEquals(1508, hw.openURL("file://" + dir + "/Docs/Report.PDF"));
		assertEquals(1507, hw.openURL("file://" + dir + "/Docs/data.zzq"));
		assertEquals(1055, hw.openURL("file://" + dir + "/Docs/odd."));
		assertEquals(1579, hw.openURL("file://" + dir + "/Game.apk"));

		ComponentName viewer = new ComponentName("com.viewer", "com.viewer.Pdf");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		shadowOf(hw.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(hw.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		assertEquals(0, hw.openURL("file://" + dir + "/Docs/Report.PDF"));
		Intent view = shadowOf(hw).getNextStartedActivity();
		// The file below external storage is handed out as a content URI under the FileProvider's
		// storage root, with the MIME type taken from the extension.
		assertEquals(provider + "/Docs/Report.PDF", view.getDataString());
		assertEquals("application/pdf", view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		ComponentName installer = new ComponentName("com.installer", "com.installer.Install");
		filter = new IntentFilter(Intent.ACTION_INSTALL_PACKAGE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("content");
		shadowOf(hw.getPackageManager()).addActivityIfNotPresent(installer);
		shadowOf(hw.getPackageManager()).addIntentFilterForActivity(installer, filter);
		assertEquals(0, hw.openURL("file://" + dir + "/Game.apk"));
		Intent install = shadowOf(hw).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		assertEquals(provider + "/Game.apk", install.getDataString());
	}

	@Test
	public void vibrateBeepAndKeepScreenOn()
	{
		HollywoodDelegate hw = start(MULTI_THREADED);
		HollywoodActivity.vibrateDevice(300);
		Vibrator v = (Vibrator)hw.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(v).isVibrating());
		assertEquals(300, shadowOf(v).getMilliseconds());
		MediaPlayer[] beep = new MediaPlayer[1];
		// Captures the MediaPlayer that playBeep creates, since the test has no other handle on
		// it.
		ShadowMediaPlayer.setCreateListener((p, s) -> beep[0] = p);
		// The shadow player only prepares data sources it has media info for; here that is the
		// default notification sound, with a 200 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hw, Settings.System.DEFAULT_NOTIFICATION_URI),
			new ShadowMediaPlayer.MediaInfo(200, 0));
		((AudioManager)hw.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		HollywoodActivity.playBeep();
		assertTrue(beep[0].isPlaying());
		assertEquals(0, hw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hw.enableKeepScreenOn();
		// The flag is read only after the main looper has run whatever enableKeepScreenOn posted.
		idle();
		assertTrue((hw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	@Config(qualifiers = "fr-rCA-w640dp-h360dp-land-xhdpi")
	public void deviceFactsFollowTheScreenAndLocale()
	{
		HollywoodDelegate hw = start(SINGLE_THREADED);
		assertEquals(2.0f, HollywoodActivity.getDensity(), 0);
		assertEquals(320, HollywoodActivity.getDensityDpi());
		assertEquals("fr", hw.getDeviceLanguage());
		assertEquals("CA", hw.getDeviceCountry());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, hw.getCurrentOrientation());
		assertEquals(48, hw.getStatusBarHeight());
		// A real width larger than the app area lets the true flag, which asks for the real size,
		// be told apart from false.
		shadowOf(hw.getWindowManager().getDefaultDisplay()).setRealWidth(1380);
		assertEquals(1280, hw.getDeviceScreenWidth(false));
		assertEquals(720, hw.getDeviceScreenHeight(false));
		assertEquals(1380, hw.getDeviceScreenWidth(true));
		assertEquals(720, hw.getDeviceScreenHeight(true));
	}
}
