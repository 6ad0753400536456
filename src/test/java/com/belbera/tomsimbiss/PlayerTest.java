/*
 * Covers the player activity's life: how it picks and starts the applet, forwards lifecycle and
 * engine calls, shows a pending error, passes back and rotation to RapaGUI windows, and resets its
 * static state on destroy. Tests start HollywoodDelegate either through startPlayer or from a
 * hand-built intent. They then check the engine call log and the static fields of
 * HollywoodActivity. Multi-threaded applets run the engine on a separate thread, so those tests
 * poll with waitForEngine; single-threaded calls run on the main looper and only need idle.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.DisplayTest.engineCallsStartingWith;
import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
	private ActivityController<HollywoodDelegate> c;

	@After
	public void tearDown()
	{
		stopPlayer(c);
	}

	private static void waitForEngine(String call) throws InterruptedException
	{
		// Polls up to 500 times at 10 ms, about five seconds in all. The assert then fails with
		// the awaited call as its message.
		for (int i = 0; i < 500 && !engineGot(call); i++) Thread.sleep(10);
		assertTrue(call, engineGot(call));
	}

	@Test
	public void startsTheAppletFromTheMenusExtrasOrAViewIntentOnTheFirstFocus() throws Exception
	{
		// a VIEW intent without data leaves the extras to name the applet
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra(".HollywoodActivity.Applet", SINGLE_THREADED);
		intent.putExtra(".HollywoodActivity.Options", "-fullscreen");
		c = Robolectric.buildActivity(HollywoodDelegate.class, intent).setup();
		assertEquals(Arrays.asList("nativeSetupJNI(320,470,320,470,80,1)", "nativeIsRapaGUIApplet(" + SINGLE_THREADED
			+ ") -> true"), engineCalls().subList(0, 2));
		// Setup prepares the engine but does not run the applet.
		assertTrue(engineCallsStartingWith("nativeRunHollywood").isEmpty());
		// Only the first focus gain runs the applet. The later gain in this sequence adds no
		// second run, as the expected list below shows.
		c.windowFocusChanged(true);
		c.windowFocusChanged(false);
		c.windowFocusChanged(true);
		assertEquals(Arrays.asList("nativeRunHollywood(" + SINGLE_THREADED + ",-fullscreen)",
			"nativeRunHollywood returns (single-threaded)"), engineCallsStartingWith("nativeRunHollywood"));
		// The single-threaded applet is set up exactly once.
		assertEquals(1, engineCallsStartingWith("nativeInitSingleThreaded").size());
		stopPlayer(c);

		// With data in the intent, the URI names the applet over the extra, and %20 is decoded to
		// a space. With no options extra, the default options are used.
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Hollywood/My%20Game.hwa"));
		intent.putExtra(".HollywoodActivity.Applet", SINGLE_THREADED);
		c = Robolectric.buildActivity(HollywoodDelegate.class, intent).setup();
		c.windowFocusChanged(true);
		waitForEngine("nativeRunHollywood(file:///sdcard/Hollywood/My Game.hwa,-keepscreenon -smoothscale)");
		// This applet runs on the engine thread that HollywoodActivity keeps in mHWThread.
		Thread engine = HollywoodActivity.mHWThread;
		assertEquals("HWThread", engine.getName());
		assertTrue(engine.isAlive());

		// later focus gains only apply the display's immersive mode again
		DisplayTest.onEngineThread(0, null, "One", 1);
		c.get().setImmersiveMode(HollywoodActivity.HWOS_IMMERSIVE_LEANBACK);
		idle();
		View decor = c.get().getWindow().getDecorView();
		// The flags are cleared so that only the next focus gain can set them again.
		decor.setSystemUiVisibility(0);
		c.windowFocusChanged(false);
		c.windowFocusChanged(true);
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		assertSame(engine, HollywoodActivity.mHWThread);
		// Two runs, one for each player in this test: refocusing did not start the applet again.
		assertEquals(2, engineCallsStartingWith("nativeRunHollywood(").size());
	}

	@Test
	public void forwardsTheLifecycleAndQuitsJoinsAndResetsOnDestroy() throws Exception
	{
		c = startPlayer(MULTI_THREADED);
		waitForEngine("nativeRunHollywood(" + MULTI_THREADED + ",-smoothscale -keepscreenon)");
		Thread engine = HollywoodActivity.mHWThread;
		c.get().resumeOrWakeup();
		// checkEvents called from another thread is posted, not run. It only reaches the engine
		// after idle below runs the main looper.
		Thread caller = new Thread(c.get()::checkEvents);
		caller.start();
		caller.join();
		assertFalse(engineGot("nativeCheckEvents()"));
		c.get().showHideKeyboard(true);
		idle();
		assertTrue(engineGot("nativeCheckEvents()"));
		// Each lifecycle step is forwarded in order, as the expected list shows after the start-up
		// calls.
		c.pause().resume().pause().stop();
		assertEquals(Arrays.asList("nativeStart()", "nativeResume()", "nativeWakeupNDK()", "onNativeKeyboardVisible(true)",
			"onNativeKeyboardVisible(false)", "nativePause()", "nativeResume()", "nativePause()", "nativeStop()"),
			calls("native(Start|Resume|Pause|Stop|WakeupNDK)\\(\\)|onNativeKeyboardVisible.*"));

		// destroy quits the engine, waits for its thread to end, cleans up JNI and then clears the
		// static fields.
		c.destroy();
		assertFalse(engine.isAlive());
		assertEquals(Arrays.asList("nativeQuit(0)", "nativeRunHollywood returns (quit)", "nativeCleanupJNI()"),
			engineCalls().subList(engineCalls().size() - 3, engineCalls().size()));
		assertNull(HollywoodActivity.mSingleton);
		assertNull(HollywoodActivity.mHWThread);
		assertNull(HollywoodActivity.mCurrentContentView);
	}

	private static ArrayList<String> calls(String regex)
	{
		ArrayList<String> calls = new ArrayList<String>();
		for (String call : engineCalls())
		{
			if (call.matches(regex)) calls.add(call);
		}
		return calls;
	}

	@Test
	public void destroyCancelsTheUiTaskTheEngineWaitsFor() throws Exception
	{
		c = startPlayer(MULTI_THREADED);
		// The call comes from the engine's thread, which destroy waits for
		final Thread engine = HollywoodActivity.mHWThread;
		// The task opens a display from a thread that stands in as the engine thread, then joins
		// the real engine thread. open waits for a UI task that HollywoodActivity keeps in
		// mCurrentFutureTask.
		FutureTask<View> open = new FutureTask<View>(() -> { View v = DisplayTest.open("One", 1, false); engine.join(); return v; });
		HollywoodActivity.mHWThread = new Thread(open);
		HollywoodActivity.mHWThread.start();
		// Waits up to about a second for that UI task to be posted, so destroy has something to
		// cancel.
		for (int i = 0; i < 500 && HollywoodActivity.mCurrentFutureTask == null; i++) Thread.sleep(2);
		c.pause().stop().destroy();
		// With the UI task cancelled, open returns null instead of a view, and the display is
		// never activated.
		assertNull(open.get());
		idle();
		assertFalse(engineGot("onNativeActivateDisplay(1)"));
	}

	@Test
	public void terminateShowsAPendingErrorBeforeFinishing()
	{
		c = startPlayer(SINGLE_THREADED);
		c.get().setErrorString("Script error");
		c.get().terminateHollywood(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With an error pending, terminate shows it and waits; the activity finishes only after
		// OK.
		assertEquals("Script error", shadowOf(dialog).getMessage());
		assertFalse(c.get().isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// This path skips nativeQuit but still cleans up JNI on destroy.
		assertFalse(engineGot("nativeQuit(0)"));
		assertTrue(engineGot("nativeCleanupJNI()"));
	}

	@Test
	public void passesBackAndRotationToARapaGUIWindowThatAskedForThem()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodDelegate a = c.get();
		Object b = RapaGUI.newObjectEntry("_Button.mui", tags(O(-2147483542, "OK")));
		Object g = RapaGUI.newObjectEntry("Group.mui", tags(O(-2143148314, b)));
		Object w = RapaGUI.newObjectEntry("Window.mui", tags(O(-2143106139, g), O(-2143113923, "Title")));
		RapaGUI.setAttrsEntry(w, tags(I(-2143122784, 1)));
		// These two calls register notifications whose last argument, 41 and 42, comes back as the
		// first argument of nativeRapaGUIEvent. The assertions below show 41 arriving on back and
		// 42 on a change of orientation.
		RapaGUI.doMethodEntry(w, new ArrayList<Object>(Arrays.asList(-2143106613, -2143098770, 0, null, 0, 0, 41L)));
		RapaGUI.doMethodEntry(w, new ArrayList<Object>(Arrays.asList(-2143106613, -2147483392, 0, null, 0, 0, 42L)));

		// Back goes to the window's notification and does not finish the activity.
		a.onBackPressed();
		assertEquals(Arrays.asList("nativeRapaGUIEvent(41,0)"), engineCallsStartingWith("nativeRapaGUIEvent"));
		assertFalse(a.isFinishing());

		// only a change of orientation is passed on
		Configuration config = new Configuration(a.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Landscape sends 42, the keyboard change sends nothing, and portrait sends 42 again. The
		// activity is kept rather than recreated.
		c.configurationChange(config);
		config = new Configuration(config);
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_YES;
		c.configurationChange(config);
		config = new Configuration(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		c.configurationChange(config);
		assertEquals(Arrays.asList("nativeRapaGUIEvent(41,0)", "nativeRapaGUIEvent(42,0)", "nativeRapaGUIEvent(42,0)"),
			engineCallsStartingWith("nativeRapaGUIEvent"));
		assertSame(a, c.get());

		// a display swallows back while its user-close flag is set
		View s = DisplayTest.open("One", 1, false);
		DisplayTest.display(5, s, false, false, true, null, 0);
		a.onBackPressed();
		assertFalse(a.isFinishing());
		DisplayTest.display(5, s, false, false, false, null, 0);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// The window's back notification still fired only once, for the first back.
		assertEquals(1, engineCallsStartingWith("nativeRapaGUIEvent(41").size());
	}

	@Test
	public void postsTheEnginesCallsAndDropsThemAfterTerminate()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodDelegate a = c.get();
		a.checkEvents();
		a.postResumeLua();
		// Calls from the engine are posted, so nothing reaches it until idle.
		assertFalse(engineGot("nativeCheckEvents()"));
		assertFalse(engineGot("nativeResumeLua()"));
		idle();
		a.refreshVideoFrames();
		a.runPipeCmd(3, 4);
		a.resumeOrWakeup();
		assertEquals(Arrays.asList("nativeCheckEvents()", "nativeResumeLua()", "nativeRefreshVideoFrames()",
			"nativeRunPipeCmd(3,4)", "nativeResumeLua()"), calls("native(CheckEvents|ResumeLua|RefreshVideoFrames|RunPipeCmd)\\(.*"));

		a.checkEvents();
		a.postResumeLua();
		a.terminateHollywood(false);
		a.refreshVideoFrames();
		a.runPipeCmd(5, 6);
		idle();
		assertTrue(a.isFinishing());
		// After terminateHollywood(false), the calls already queued and any made later are
		// dropped, so the count stays at 5.
		assertEquals(5, calls("native(CheckEvents|ResumeLua|RefreshVideoFrames|RunPipeCmd)\\(.*").size());

		a.setApplet("/sdcard/Hollywood/Next.hwa", "-window");
		assertEquals("/sdcard/Hollywood/Next.hwa", HollywoodActivity.mApplet);
		assertEquals("-window", HollywoodActivity.mOptions);
		// enterMenuMode passes the engine's version and build details to MenuActivity as extras.
		a.enterMenuMode("10.0", "2024", "Android", "1.1.2024", "arm64");
		Intent menu = shadowOf(a).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("10.0", menu.getStringExtra(".MenuActivity.hwVersion"));
		assertEquals("arm64", menu.getStringExtra(".MenuActivity.buildArch"));
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
	}
}
