/*
 * Robolectric tests of the display dispatcher. They cover opening, refreshing, showing, hiding and
 * closing displays, both from the UI thread and from a second thread, along with the title bar,
 * fullscreen, immersive, orientation and keyboard controls and the toolbar menus built for each
 * display. Calls go through displayDispatcherEntry with an op code. Results are read from the
 * content view, the support action bar, the toolbar menu and the engine calls logged in ShadowLog.
 * Each test keeps its controller in c so tearDown can stop the player.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest
{
	private ActivityController<HollywoodDelegate> c;

	@After
	public void tearDown()
	{
		stopPlayer(c);
	}

	/** The engine's displayDispatcherEntry call for op on view. */
	static View display(int op, View view, boolean activate, boolean hideTitle, boolean usercw, String title, long osd)
	{
		// Fixes the size at 640x480 and leaves the other flags off; the size comes back in the
		// refresh call, e.g. nativeRefreshDisplay(11,640,480).
		return HollywoodActivity.displayDispatcherEntry(op, view, 640, 480, activate, hideTitle, false, false, false,
			usercw, 0, title, null, null, osd);
	}

	static HollywoodSurface open(String title, long osd, boolean hideTitle)
	{
		// Op 0 opens a new display and returns its surface.
		return (HollywoodSurface)display(0, null, true, hideTitle, false, title, osd);
	}

	private View shown()
	{
		// The root view currently set as the activity's content, that is, the display being shown.
		return ((ViewGroup)c.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void opensShowsHidesAndClosesDisplaysOnTheUiThread()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodSurface one = open("One", 11, false);
		// A display with a title bar sits in a LinearLayout whose first child is its Toolbar.
		LinearLayout root = (LinearLayout)one.getParent();
		assertEquals(11, one.getOSD());
		assertEquals("One", ((Toolbar)root.getChildAt(0)).getTitle());
		assertSame(root, shown());
		assertEquals("One", c.get().getSupportActionBar().getTitle());
		assertTrue(engineGot("onNativeActivateDisplay(11)"));

		HollywoodSurface two = open("Two", 22, true);
		// With hideTitle the surface is the root's first child and there is no action bar.
		assertSame(two, ((ViewGroup)shown()).getChildAt(0));
		assertNull(c.get().getSupportActionBar());
		assertTrue(engineGot("onNativeDeactivateDisplay(11)"));
		assertTrue(engineGot("onNativeActivateDisplay(22)"));
		// Opening without activate leaves the current display in front and sends no activation for
		// 33.
		HollywoodSurface three = (HollywoodSurface)display(0, null, false, true, false, "Three", 33);
		assertSame(two.getParent(), shown());
		assertFalse(engineGot("onNativeActivateDisplay(33)"));

		// Op 1 refreshes the display and passes its OSD and size to the engine; op 2 below shows
		// it.
		display(1, one, false, false, false, null, 11);
		assertTrue(engineGot("nativeRefreshDisplay(11,640,480)"));
		display(2, one, false, false, false, null, 0);
		assertSame(root, shown());

		// hiding the first brings the second forward, hiding any other brings the previous one forward
		display(3, one, false, false, false, null, 0);
		assertSame(two.getParent(), shown());
		// Besides the cases above, repeating op 4 on a display already removed, or closing a
		// display in the background, leaves the front one as it is.
		display(2, three, false, false, false, null, 0);
		display(4, three, false, false, false, null, 0);
		assertSame(two.getParent(), shown());
		display(4, three, false, false, false, null, 0);
		display(4, one, false, false, false, null, 0);
		assertSame(two.getParent(), shown());
		assertFalse(shadowOf(c.get()).isTaskMovedToBack());

		// the last one leaves the dummy display and sends the task back
		display(4, two, false, false, false, null, 0);
		assertSame(HollywoodActivity.mDummyDisplay.RootView, shown());
		assertTrue(shadowOf(c.get()).isTaskMovedToBack());
		assertTrue(HollywoodActivity.mOpenWindows.isEmpty());
	}

	@Test
	public void opensAndHidesDisplaysFromTheEnginesThread() throws Exception
	{
		c = startPlayer(MULTI_THREADED);
		// The call waits for the UI thread to build the display, so onEngineThread idles the main
		// looper while it runs.
		HollywoodSurface one = (HollywoodSurface)onEngineThread(0, null, "One", 5);
		assertEquals(5, one.getOSD());
		assertSame(one.getParent(), shown());
		assertEquals("One", c.get().getSupportActionBar().getTitle());
		assertNull(onEngineThread(1, one, null, 5));
		assertTrue(engineGot("nativeRefreshDisplay(5,640,480)"));
		onEngineThread(3, one, null, 0);
		assertSame(HollywoodActivity.mDummyDisplay.RootView, shown());
		assertTrue(shadowOf(c.get()).isTaskMovedToBack());
		// Hiding with op 3 keeps the display in mOpenWindows, unlike the op 4 closes of the test
		// above, though the task is still sent back.
		assertEquals(1, HollywoodActivity.mOpenWindows.size());
		assertTrue(engineCalls().containsAll(Arrays.asList("onNativeActivateDisplay(5)", "onNativeDeactivateDisplay(5)")));
	}

	@Test
	public void setsTitlesBarsImmersiveModeOrientationAndKeyboard()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodDelegate a = c.get();
		HollywoodSurface one = open("One", 1, false);
		HollywoodSurface two = open("Two", 2, true);
		assertNull(a.getSupportActionBar());
		// Showing the bar on a display opened without a title inserts a Toolbar as its root's
		// first child.
		a.showHideActionBar(true);
		assertTrue(((ViewGroup)two.getParent()).getChildAt(0) instanceof Toolbar);
		assertEquals("Two", a.getSupportActionBar().getTitle());
		assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		a.setActionBarTitle(two, "Second", "Sub");
		assertEquals("Second", a.getSupportActionBar().getTitle());
		assertEquals("Sub", a.getSupportActionBar().getSubtitle());
		// Hiding the bar sets the window's FULLSCREEN flag; showing it cleared that flag.
		a.showHideActionBar(false);
		assertFalse(a.getSupportActionBar().isShowing());
		assertTrue(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		// Bar state belongs to each display: bringing back one restores its visible bar with its
		// own title and clears FULLSCREEN.
		display(2, one, false, false, false, null, 0);
		assertEquals("One", a.getSupportActionBar().getTitle());
		assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));

		a.setImmersiveMode(HollywoodActivity.HWOS_IMMERSIVE_STICKY);
		int sticky = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(sticky, a.getWindow().getDecorView().getSystemUiVisibility() & sticky);
		a.showHideStatusBar(false);
		assertFalse(shadowOf(a.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		// The sticky flags are cleared by hand while two is shown, and showing one sets them
		// again, so immersive mode is reapplied on a display switch.
		display(2, two, false, false, false, null, 0);
		a.getWindow().getDecorView().setSystemUiVisibility(0);
		display(2, one, false, false, false, null, 0);
		assertEquals(sticky, a.getWindow().getDecorView().getSystemUiVisibility() & sticky);

		a.switchToOrientation(HollywoodActivity.HWOS_ORIENTATION_LANDSCAPE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// An unknown orientation value falls back to SCREEN_ORIENTATION_SENSOR.
		a.switchToOrientation(99);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());

		InputMethodManager imm = (InputMethodManager)a.getSystemService(Context.INPUT_METHOD_SERVICE);
		one.surfaceChanged(one.getHolder(), 0, 640, 480);
		a.showHideKeyboard(true);
		// The keyboard state is read after the looper has run, and each change is also reported to
		// the engine.
		idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		a.showHideKeyboard(false);
		idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertTrue(engineCalls().containsAll(Arrays.asList("onNativeKeyboardVisible(true)", "onNativeKeyboardVisible(false)")));
	}

	@Test
	public void givesADisplayWithoutItsOwnMenuTheFullscreenEntries()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodSurface one = open("One", 1, false);
		// Each menu check follows an idle, which lets the main looper finish filling the toolbar
		// menu.
		idle();
		Menu menu = menu(one);
		// A display without an engine menu gets two fixed entries, 50001 and 50002.
		assertEquals("Fullscreen", menu.findItem(50001).getTitle());
		assertEquals("Fullscreen (keep title bar)", menu.findItem(50002).getTitle());
		// Choosing 50002 sends nativeMobileModeSwitch(1) and relabels both entries for the new
		// mode.
		menu.performIdentifierAction(50002, 0);
		idle();
		assertTrue(engineGot("nativeMobileModeSwitch(1)"));
		assertEquals("Hide title bar", menu.findItem(50001).getTitle());
		assertEquals("Quit fullscreen mode", menu.findItem(50002).getTitle());

		// the choice is kept on the display
		HollywoodSurface two = open("Two", 2, false);
		idle();
		// A new display starts with the default labels, while one keeps its own labels when shown
		// again.
		assertEquals("Fullscreen", menu(two).findItem(50001).getTitle());
		display(2, one, false, false, false, null, 0);
		idle();
		assertEquals("Hide title bar", menu.findItem(50001).getTitle());
		// Choosing 50002 in the changed state sends nativeMobileModeSwitch(2) and restores the
		// default labels.
		menu.performIdentifierAction(50002, 0);
		idle();
		assertTrue(engineGot("nativeMobileModeSwitch(2)"));
		assertEquals("Fullscreen", menu.findItem(50001).getTitle());

		// a display that hides the options menu gets none
		HollywoodSurface three = (HollywoodSurface)HollywoodActivity.displayDispatcherEntry(0, null, 640, 480, true,
			false, true, false, false, false, 0, "Three", null, null, 3);
		idle();
		// Setting the seventh argument to true gives the display an empty options menu.
		assertEquals(0, menu(three).size());
	}

	@Test
	public void buildsTheEnginesMenuAndSendsItsChoices()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodDelegate a = c.get();
		HollywoodSurface one = open("One", 1, false);
		HollywoodSurface two = open("Two", 2, false);
		HWMenuItem go = new HWMenuItem("Go", "go", null, 0);
		// An item with an image is placed as an action button in the toolbar, as checked below.
		go.Image = new BitmapDrawable(a.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Leaf entries get ids from 1 in order, and the separator takes 2 though it is not in the
		// menu. That makes Save 3, Grid 4, Small 5, Large 6 and Go 7. A leading underscore is
		// dropped from titles.
		ArrayList<HWMenuItem> items = new ArrayList<HWMenuItem>(Arrays.asList(
			new HWMenuItem("_File", null, new ArrayList<HWMenuItem>(Arrays.asList(
				new HWMenuItem("_Open", "open", null, HollywoodActivity.HWOS_MENUFLAGS_AUTOKEY),
				new HWMenuItem("__separator__", null, null, 0),
				new HWMenuItem("Save", "save", null, HollywoodActivity.HWOS_MENUFLAGS_DISABLED))),
				HollywoodActivity.HWOS_MENUFLAGS_AUTOKEY),
			new HWMenuItem("Grid", "grid", null, HollywoodActivity.HWOS_MENUFLAGS_TOGGLE),
			new HWMenuItem("Small", "small", null, HollywoodActivity.HWOS_MENUFLAGS_RADIO | HollywoodActivity.HWOS_MENUFLAGS_SELECTED),
			new HWMenuItem("Large", "large", null, HollywoodActivity.HWOS_MENUFLAGS_RADIO),
			go));
		// The menu is set on one while two is shown, and two keeps its fullscreen entries.
		a.setUserMenu(one, items);
		idle();
		assertEquals("Fullscreen", menu(two).findItem(50001).getTitle());
		display(2, one, false, false, false, null, 0);
		idle();

		Menu menu = menu(one);
		assertEquals("File", menu.getItem(0).getTitle());
		SubMenu file = menu.getItem(0).getSubMenu();
		assertEquals(2, file.size());
		assertEquals("Open", file.findItem(1).getTitle());
		assertFalse(file.findItem(3).isEnabled());
		assertTrue(menu.findItem(4).isCheckable());
		assertTrue(menu.findItem(5).isChecked());
		// Radio items share one group, so only one of them is checked.
		assertEquals(menu.findItem(5).getGroupId(), menu.findItem(6).getGroupId());
		assertNotNull(menu.findItem(7).getIcon());
		assertTrue(((MenuItemImpl)menu.findItem(7)).requiresActionButton());

		menu.performIdentifierAction(1, 0);
		menu.performIdentifierAction(3, 0);
		menu.performIdentifierAction(4, 0);
		menu.performIdentifierAction(4, 0);
		menu.performIdentifierAction(6, 0);
		menu.performIdentifierAction(6, 0);
		menu.performIdentifierAction(7, 0);
		// The disabled Save sends nothing, the toggle sends its new state 1 and then 0, and the
		// second choice of the already checked Large sends nothing.
		assertEquals(Arrays.asList("nativeTriggerMenuItem(open,0,1)", "nativeTriggerMenuItem(grid,1,1)",
			"nativeTriggerMenuItem(grid,0,1)", "nativeTriggerMenuItem(large,1,1)", "nativeTriggerMenuItem(go,0,1)"),
			engineCallsStartingWith("nativeTriggerMenuItem"));
		assertTrue(menu.findItem(6).isChecked());
		assertFalse(menu.findItem(5).isChecked());
		// Choosing Large also cleared SELECTED from Small in the engine's item list.
		assertEquals(HollywoodActivity.HWOS_MENUFLAGS_RADIO, items.get(2).Flags);

		HWMenuItem hidden = new HWMenuItem("Hidden", "hidden", null, HollywoodActivity.HWOS_MENUFLAGS_RADIO);
		a.setUserMenu(two, new ArrayList<HWMenuItem>(Arrays.asList(hidden))); // never shown
		HollywoodActivity.selectMenuItem(hidden, true);
		assertEquals(HollywoodActivity.HWOS_MENUFLAGS_RADIO | HollywoodActivity.HWOS_MENUFLAGS_SELECTED, hidden.Flags);
		// Selecting the radio item in two's menu leaves Large selected, so radio selection stays
		// within one menu.
		assertEquals(HollywoodActivity.HWOS_MENUFLAGS_RADIO | HollywoodActivity.HWOS_MENUFLAGS_SELECTED, items.get(3).Flags);
	}

	@Test
	public void cyclesBetweenTwoOrMoreWindows()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodSurface one = open("One", 1, false);
		idle();
		// A lone display has only the two fullscreen entries; a Windows submenu appears once a
		// second display is open.
		assertEquals(2, menu(one).size());
		HollywoodSurface two = open("Two", 2, false);
		c.get().setActionBarTitle(one, "First", null);
		idle();
		SubMenu windows = menu(two).getItem(2).getSubMenu();
		assertEquals("Windows", menu(two).getItem(2).getTitle());
		// Each open display gets an entry, here 100001 for one and 100002 for two, labelled with
		// its current action bar title and checked when it is the shown one.
		assertEquals("First", windows.findItem(100001).getTitle());
		assertFalse(windows.findItem(100001).isChecked());
		assertTrue(windows.findItem(100002).isChecked());

		menu(two).performIdentifierAction(100001, 0);
		idle();
		assertSame(one.getParent(), shown());
		assertTrue(menu(one).findItem(100001).isChecked());
		// Choosing another display's entry shows that display and activates it once more.
		assertEquals(2, engineCallsStartingWith("onNativeActivateDisplay(1)").size());

		// a display that asks for no cycler gets none
		HollywoodSurface three = (HollywoodSurface)HollywoodActivity.displayDispatcherEntry(0, null, 640, 480, true,
			false, false, false, true, false, 0, "Three", null, null, 3);
		idle();
		// With the ninth argument true, the new display's menu keeps only the two fullscreen
		// entries.
		assertEquals(2, menu(three).size());
	}

	private static Menu menu(HollywoodSurface s)
	{
		// Expects the display's Toolbar to be the first child of the surface's parent, so it only
		// works for displays opened with a title bar.
		return ((Toolbar)((ViewGroup)s.getParent()).getChildAt(0)).getMenu();
	}

	static List<String> engineCallsStartingWith(String prefix)
	{
		List<String> calls = new ArrayList<String>();
		for (String call : engineCalls())
		{
			if (call.startsWith(prefix)) calls.add(call);
		}
		return calls;
	}

	/** Calls displayDispatcherEntry from another thread, as the engine does, idling the UI thread while it waits. */
	static View onEngineThread(final int op, final View view, final String title, final long osd) throws Exception
	{
		FutureTask<View> task = new FutureTask<View>(() -> display(op, view, true, false, false, title, osd));
		new Thread(task).start();
		// Robolectric's main looper runs only when the test thread idles it, so waiting on
		// task.get() alone would never end; the 2 ms sleep keeps the loop from spinning.
		while (!task.isDone())
		{
			idle();
			Thread.sleep(2);
		}
		// Rethrows any exception from the call, wrapped in ExecutionException.
		return task.get();
	}
}
