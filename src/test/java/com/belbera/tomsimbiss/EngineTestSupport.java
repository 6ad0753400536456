/*
 * Test helpers that drive the player and RapaGUI the way the engine would. startPlayer builds
 * HollywoodDelegate with the applet extras and idles, and stopPlayer ends it. The other helpers
 * build tag lists, create objects, call methods, and set or get attributes through RapaGUI's entry
 * points. What reached the engine is read back from ShadowLog under one tag. engineCalls,
 * engineGot and both events methods all see that same shared log, which events() clears.
 */
package com.belbera.tomsimbiss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Plays the engine's and the device's part in tests: starts the player as MenuActivity does,
 * reads what reached the engine's stand-in, and builds, changes and reads RapaGUI objects as
 * the engine does.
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
		// Reports window focus, then idles so everything posted during setup has run before the
		// test goes on.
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
			// sCache is a private static map of FileProvider, so it is reached by reflection.
			cache.setAccessible(true);
			((Map<?, ?>)cache.get(null)).clear();
		}
		catch (ReflectiveOperationException e)
		{
			// The checked reflection exceptions are rethrown unchecked, so callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
		if (HollywoodActivity.mSingleton != null)
		{
			// The controller is only driven through the rest of its lifecycle while
			// HollywoodActivity.mSingleton is set.
			controller.pause().stop().destroy();
		}
	}

	static void idle()
	{
		// Runs every task queued on the main looper now; in these tests that is where UI work
		// posted by the player waits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The calls that reached the engine's stand-in, oldest first, e.g. "nativeQuit(0)". */
	static List<String> engineCalls()
	{
		List<String> calls = new ArrayList<String>();
		// Each call the engine receives is logged under tag HollywoodStub, one call per message.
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

	static final HWTagItem NONOTIFY = I(-2143143943, 1);

	static View obj(String cls, HWTagItem... t)
	{
		return (View) RapaGUI.newObjectEntry(cls, tags(t));
	}

	static View button(String text, HWTagItem... t)
	{
		ArrayList<HWTagItem> l = tags(t);
		// The text tag is added after the caller's tags.
		l.add(O(-2147483542, text));
		return (View) RapaGUI.newObjectEntry("_Button.mui", l);
	}

	/** A group of the children; children that are tags go to the group's own tags. */
	static View group(boolean horiz, Object... children)
	{
		ArrayList<HWTagItem> l = tags(I(-2143136917, horiz ? 1 : 0));
		// Any child that is not an HWTagItem is wrapped as an object tag, keeping the order given.
		for (Object c : children) l.add(c instanceof HWTagItem ? (HWTagItem) c : O(-2143148314, c));
		return (View) RapaGUI.newObjectEntry("Group.mui", l);
	}

	static View window(View root, HWTagItem... t)
	{
		ArrayList<HWTagItem> l = tags(t);
		l.add(O(-2143106139, root));
		return (View) RapaGUI.newObjectEntry("Window.mui", l);
	}

	/** Puts the widgets in a vertical group in a window and opens it, as the engine does. */
	static View open(Object... widgets)
	{
		View w = window(group(false, widgets), O(-2143113923, "W"));
		set(w, I(-2143122784, 1));
		return w;
	}

	static Object call(Object o, Object... args)
	{
		return RapaGUI.doMethodEntry(o, new ArrayList<Object>(Arrays.asList(args)));
	}

	/** Asks for the object's events of attr (in column col), with callback cb, as the engine does. */
	static void listen(Object o, int attr, int col, long cb)
	{
		// The arguments reach doMethodEntry in this fixed order, with the callback last.
		call(o, -2143106613, attr, col, null, 0, 0, cb);
	}

	static void listen(Object o, int attr, long cb)
	{
		listen(o, attr, 0, cb);
	}

	/** Sets the attributes and lets the main thread run what they posted. */
	static int set(Object o, HWTagItem... t)
	{
		int result = RapaGUI.setAttrsEntry(o, tags(t));
		idle();
		return result;
	}

	static Object get(Object o, int attr)
	{
		return RapaGUI.getAttrEntry(o, attr);
	}

	/** How many events with this callback (and data 0) reached the engine so far. */
	static int events(long callback)
	{
		// Only exact matches with data 0 are counted, so an event with other data is missed.
		return Collections.frequency(engineCalls(), "nativeRapaGUIEvent(" + callback + ",0)");
	}

	/** The events that reached the engine since the last call, e.g. "1,0" for callback 1, data 0. */
	static List<String> events()
	{
		List<String> got = new ArrayList<String>();
		// Cuts the 19 characters of "nativeRapaGUIEvent(" and the closing parenthesis, so
		// nativeRapaGUIEvent(1,0) gives 1,0.
		for (String c : engineCalls())
			if (c.startsWith("nativeRapaGUIEvent(")) got.add(c.substring(19, c.length() - 1));
		// Clears the whole log, so engineCalls and engineGot also lose every earlier call.
		ShadowLog.clear();
		return got;
	}

	@SafeVarargs
	static <T> ArrayList<T> list(T... items)
	{
		return new ArrayList<T>(Arrays.asList(items));
	}

	static BitmapDrawable image(int w, int h)
	{
		// Takes its resources from HollywoodActivity.getContext(), so the player is started first.
		return new BitmapDrawable(HollywoodActivity.getContext().getResources(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** Robolectric's TabHost shadow is a fake: these call through to the real TabHost and TabSpec. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}
}
