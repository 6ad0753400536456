package com.belbera.tomsimbiss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the engine's and the device's part in tests: starts the player as MenuActivity does,
 * reads what reached the engine's stand-in, and builds RapaGUI tag lists as the engine does.
 */
class EngineTestSupport
{
	/** Applet names that the engine's stand-in runs single-threaded (RapaGUI) or multi-threaded */
	static final String SINGLE_THREADED = "/sdcard/Hollywood/RapaGUIDemo.hwa";
	static final String MULTI_THREADED = "/sdcard/Hollywood/Game.hwa";

	/** Starts HollywoodDelegate with the applet and gives it the first window focus. */
	static ActivityController<HollywoodDelegate> startPlayer(String applet)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(".HollywoodActivity.Applet", applet);
		intent.putExtra(".HollywoodActivity.Options", "-smoothscale -keepscreenon");
		ActivityController<HollywoodDelegate> controller = Robolectric.buildActivity(HollywoodDelegate.class, intent).setup();
		controller.windowFocusChanged(true);
		idle();
		return controller;
	}

	/**
	 * Ends the player as a user leaving it does, so the engine quits and its thread ends. Also
	 * forgets the FileProvider's cached roots, since each test has its own storage folders.
	 */
	static void stopPlayer(ActivityController<HollywoodDelegate> controller)
	{
		try
		{
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>)cache.get(null)).clear();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		if (HollywoodActivity.mSingleton != null)
		{
			controller.pause().stop().destroy();
		}
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The calls that reached the engine's stand-in, oldest first, e.g. "nativeQuit(0)". */
	static List<String> engineCalls()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HollywoodStub"))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	static boolean engineGot(String call)
	{
		return engineCalls().contains(call);
	}

	static HWTagItem O(int tag, Object data)
	{
		return new HWTagItem(tag, 0, data);
	}

	static HWTagItem I(int tag, int data)
	{
		return new HWTagItem(tag, data, null);
	}

	static ArrayList<HWTagItem> tags(HWTagItem... items)
	{
		return new ArrayList<HWTagItem>(Arrays.asList(items));
	}
}
