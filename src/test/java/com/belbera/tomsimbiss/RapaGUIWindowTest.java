/*
 * Drives RapaGUI windows, menus, dialogs, toolbars and the about box through the fixture's
 * engine-side calls, then checks the result from the user's side: the activity's content view, its
 * support action bar and the window's toolbar menu. Objects are built with obj, window, group and
 * button, changed with set and call, and read back with get. listen ties an object's notification
 * to a numbered counter that events reads. Menu and dialog handlers post their work, so each UI
 * step is followed by idle before asserting. The static helpers at the top walk the toolbar menu
 * of a window view.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RapaGUIWindowTest extends RapaGUIFixture
{
	// ---- the user's side ----

	static Toolbar bar(View window)
	{
		// A window view keeps its own Toolbar as child 0, and every menu helper below reads items
		// from that toolbar rather than from the action bar.
		return (Toolbar) ((ViewGroup) window).getChildAt(0);
	}

	/**
	 * Searches depth-first by title, descending into submenus, and returns the first match or
	 * null; callers of click expect the title to exist.
	 */
	static MenuItem find(Menu m, String title)
	{
		for (int i = 0; i < m.size(); i++)
		{
			MenuItem it = m.getItem(i);
			if (title.equals(String.valueOf(it.getTitle()))) return it;
			MenuItem sub = it.hasSubMenu() ? find(it.getSubMenu(), title) : null;
			if (sub != null) return sub;
		}
		return null;
	}

	static boolean click(View window, String title)
	{
		Menu m = bar(window).getMenu();
		// Runs the item the way a tap would; the result is false when the menu does not handle it,
		// which is how a disabled item shows up in the tests.
		boolean done = m.performIdentifierAction(find(m, title).getItemId(), 0);
		// Handlers post their work, so the looper is drained before the caller asserts.
		idle();
		return done;
	}

	static String titles(Menu m)
	{
		String s = "";
		for (int i = 0; i < m.size(); i++)
		{
			MenuItem it = m.getItem(i);
			// Flattens the menu to one line with submenus in brackets; for example, a Project menu
			// holding Quit, followed by Cut, gives "Project[Quit] Cut".
			s += it.getTitle() + (it.hasSubMenu() ? "[" + titles(it.getSubMenu()) + "]" : "") + " ";
		}
		return s.trim();
	}

	static View content(HollywoodDelegate act)
	{
		// Returns the window view the activity currently shows, which is the first child of the
		// content frame.
		return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void windowsOpenAsContentWithTheirOwnBarAndReportTheirState()
	{
		HollywoodDelegate act = player.get();
		assertNotNull(obj("Application.mui"));
		// The toolbar object is handed to window a below, so its Cut item ends up after the
		// Project menu on a's bar.
		View tb = obj("TheBar.mcc", O(-143982025, list(new HWToolbarItem("Cut", null, null, null, false, 0, 0))));
		ArrayList<HWMenuItem> strip = list(new HWMenuItem("Project", null, list(new HWMenuItem("Quit", 9L, null, 0)), 0));
		View a = window(group(false, button("OK")), O(-2143113923, "Editor"), O(-2147483416, "draft"),
				O(-2143124130, strip), O(-2147483399, tb));
		View b = window(group(true, button("Yes"), button("No")), O(-2143113923, "Help"), I(-2143118471, 1));
		// Counters 21 and 22 count the notifications from a and b for the two attributes listened
		// to.
		listen(a, -2143122129, 21);
		listen(b, -2143098770, 22);

		// Opening a returns 0, makes it the activity content and fills the action bar from its
		// title, subtitle and menu strip, and a is notified once.
		assertEquals(0, set(a, I(-2143122784, 1)));
		assertSame(a, content(act));
		ActionBar ab = act.getSupportActionBar();
		assertEquals("Editor", ab.getTitle());
		assertEquals("draft", ab.getSubtitle());
		assertEquals("Project[Quit] Cut", titles(bar(a).getMenu()));
		assertEquals(1, events(21));
		Rect frame = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The last three values come back in dp: the bar's height, the visible frame's width, and
		// the frame's height less the bar, so the reported area leaves out the toolbar.
		assertEquals(Arrays.asList(1, 1, 0, RapaGUI.pxToDp(ab.getHeight()), RapaGUI.pxToDp(frame.width()),
				RapaGUI.pxToDp(frame.height() - ab.getHeight())),
				Arrays.asList(get(a, -2143122784), get(a, -2143122129), get(a, -2143130523), get(a, -2143126426),
						get(a, -2143101778), get(a, -2143135674)));

		// the borderless window has no bar; opening it again changes nothing
		assertEquals(0, set(b, I(-2143122784, 1)));
		assertEquals(0, set(b, I(-2143122784, 1)));
		assertSame(b, content(act));
		// Window b has no toolbar, so while b is in front there is no support action bar at all.
		assertNull(act.getSupportActionBar());
		assertEquals(0, get(b, -2143126426));
		// Bringing b forward clears a's -2143122129 and sets b's, and a's counter rises to 2 for
		// that change.
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(get(a, -2143122784), get(a, -2143122129), get(b, -2143122129)));
		assertEquals(2, events(21));

		// Back is delivered to the front window as its notification 22 instead of finishing the
		// activity.
		act.onBackPressed();
		assertEquals(1, events(22));
		assertFalse(act.isFinishing());

		// closing the window in front brings the other one back; closing the last one reports 1
		assertEquals(0, set(b, I(-2143122784, 0)));
		assertSame(a, content(act));
		assertEquals("Editor", act.getSupportActionBar().getTitle());
		assertEquals(3, events(21));
		// Closing the last window returns 1 instead of 0, and a reads back as closed.
		assertEquals(1, set(a, I(-2143122784, 0)));
		assertEquals(0, get(a, -2143122784));
	}

	static HWMenuItem item(String name, int flags)
	{
		// Builds a leaf item with no shortcut and no children; only the flags decide its kind.
		return new HWMenuItem(name, null, null, flags);
	}

	@Test
	public void menuItemsSendTheirEventsAndKeepTheirStates()
	{
		HollywoodDelegate act = player.get();
		// As the assertions bear out, flag 1 makes a toggle, 8 puts an item in a radio run with 2
		// marking the selected one, and 4 starts it disabled.
		HWMenuItem load = item("Load", 0), wrap = item("Wrap", 1), small = item("Small", 8 | 2), large = item("Large", 8),
				print = item("Print", 4), deep = item("Deep", 0);
		HWMenuItem more = new HWMenuItem("More", null, list(deep), 0);
		ArrayList<HWMenuItem> strip = list(new HWMenuItem("Project", null, list(load, wrap, small, large, print, more), 0));
		HWMenuItem[] all = {load, wrap, small, large, print, deep};
		// Each item's click counts under 11 plus its index, so Load is 11 and Deep, nested in
		// More, is 16.
		for (int i = 0; i < all.length; i++) listen(all[i], -2143129806, 11 + i);
		View a = window(group(false, button("OK")), O(-2143113923, "A"), O(-2143124130, strip));
		View b = window(group(false, button("OK")), O(-2143113923, "B"));
		set(a, I(-2143122784, 1));
		assertEquals("Project[Load Wrap Small Large Print More[Deep]]", titles(bar(a).getMenu()));

		click(a, "Load");
		// An item inside a nested submenu dispatches the same way as a top-level one.
		click(a, "Deep");
		assertEquals(Arrays.asList(1, 1), Arrays.asList(events(11), events(16)));
		// Each click on a toggle flips its state and sends one event.
		click(a, "Wrap");
		assertEquals(1, events(12));
		assertEquals(1, get(wrap, -2143136214));
		click(a, "Wrap");
		assertEquals(0, get(wrap, -2143136214));
		// a radio run keeps one item selected; the one already selected sends nothing
		click(a, "Large");
		click(a, "Large");
		assertEquals(1, events(14));
		assertEquals(Arrays.asList(0, 1), Arrays.asList(get(small, -2143136214), get(large, -2143136214)));
		// a disabled item cannot be chosen until it is enabled
		assertFalse(click(a, "Print"));
		// The refused click sent nothing, and Print reads 0 until the attribute is set to 1.
		assertEquals(0, get(print, -2143113713));
		set(print, I(-2143113713, 1));
		click(a, "Print");
		assertEquals(1, events(15));
		set(wrap, I(-2143136214, 1), O(-2143151938, "Wrap lines"));
		// Changing the state and the title in one set rebuilds the bar item, which is found again
		// under its new title and is checked.
		assertTrue(find(bar(a).getMenu(), "Wrap lines").isChecked());

		// with two windows open the "Windows" cycler switches between them
		set(b, I(-2143122784, 1));
		// A window with no menu strip of its own still gets the cycler, listing A and B with the
		// front window checked.
		assertEquals("Windows[A B]", titles(bar(b).getMenu()));
		assertTrue(find(bar(b).getMenu(), "B").isChecked());
		click(b, "A");
		// Choosing A brings a forward; its bar then shows its own strip followed by the cycler,
		// and the Wrap rename has stuck.
		assertSame(a, content(act));
		assertEquals("Project[Load Wrap lines Small Large Print More[Deep]] Windows[A B]", titles(bar(a).getMenu()));
	}

	@Test
	public void menuMethodsAddInsertAndRemoveItems()
	{
		HWMenuItem load = item("Load", 0), save = item("Save", 0), deep = item("Deep", 0);
		// The starting tree is Project[Load Save More[Deep]].
		HWMenuItem project = new HWMenuItem("Project", null, list(load, save, new HWMenuItem("More", null, list(deep), 0)), 0);
		ArrayList<HWMenuItem> strip = list(project);
		View a = window(group(false, button("OK")), O(-2143113923, "A"), O(-2143124130, strip));
		set(a, I(-2143122784, 1));

		HWMenuItem help = new HWMenuItem("Help", null, list(item("About", 0)), 0);
		// Traced against the titles below, the six calls prepend New, put Close after Load, append
		// Quit, remove Save, remove Deep from inside More (leaving it empty), and append Help to
		// the strip itself; all six return 0.
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), Arrays.asList(call(project, -2143103150, item("Quit", 0)),
				call(project, -2143100416, item("New", 0)), call(project, -2143138508, item("Close", 0), load),
				call(project, -2143094615, save), call(project, -2143094615, deep), call(strip, -2143103150, help)));
		// The bar is rebuilt from posted work, so the changes appear only after idle.
		idle();
		assertEquals("Project[New Load Close More[] Quit] Help[About]", titles(bar(a).getMenu()));
		HWMenuItem helpItem = item("Contents", 0);
		listen(helpItem, -2143129806, 17);
		// An item inserted later still gets its listener and click dispatch.
		call(help, -2143138508, helpItem, help.Children.get(0));
		idle();
		click(a, "Contents");
		assertEquals(1, events(17));

		// no item, an item not in the menu, or a top level entry without a menu: error 1055
		assertEquals(Arrays.asList(1055, 1055, 1055), Arrays.asList(call(project, -2143103150, "Quit"),
				call(project, -2143094615, save), call(strip, -2143103150, item("Edit", 0))));
		// The failed calls leave the menu exactly as it was.
		idle();
		assertEquals("Project[New Load Close More[] Quit] Help[About Contents]", titles(bar(a).getMenu()));
	}

	static void back(AlertDialog dlg)
	{
		// Dialog handles back on key up only after it has tracked the matching key down, so both
		// halves are sent before idle runs the handling.
		dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void dialogButtonsSendEventsAndOpenShowsAndHidesIt()
	{
		// The values 1, 2 and 3 on these buttons put them on the dialog's positive, negative and
		// neutral buttons, as the clicks below show.
		View ok = button("OK", I(-2147483414, 1)), no = button("Cancel", I(-2147483414, 2)), later = button("Later", I(-2147483414, 3));
		View d = obj("_Dialog.mui", O(-2143106139, group(false, obj("_Label.mui", O(-2143094564, "Save?")), group(true, ok, no, later))),
				O(-2143113923, "File"));
		listen(ok, -2143144651, 31);
		listen(no, -2143144651, 32);
		listen(later, -2143144651, 33);
		assertEquals(0, set(d, I(-2143122784, 1)));
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		// The original view is hidden once its role moves into the dialog's own button row.
		assertEquals(View.GONE, ok.getVisibility());
		assertEquals("OK", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(events(31), events(32), events(33)));
		// Button clicks only notify; they leave the dialog open.
		assertTrue(dlg.isShowing());

		back(dlg);
		// With the default close setting, back tells the engine instead of closing, and the dialog
		// is then closed through the attribute.
		assertTrue(engineGot("nativeCloseDialogEvent()"));
		set(d, I(-2143122784, 0));
		assertFalse(dlg.isShowing());
		// These two calls show and hide the dialog directly, with idle needed before it shows.
		call(d, -2147483555);
		idle();
		assertTrue(dlg.isShowing());
		call(d, -2147483554);
		assertFalse(dlg.isShowing());

		// with the close gadget off, back neither closes it nor tells the engine
		View d2 = obj("_Dialog.mui", O(-2143106139, group(false, button("OK"))), I(-2143117040, 0));
		set(d2, I(-2143122784, 1));
		AlertDialog dlg2 = (AlertDialog) ShadowDialog.getLatestDialog();
		back(dlg2);
		assertTrue(dlg2.isShowing());
		// The count stays at the single call from the first dialog.
		assertEquals(1, Collections.frequency(engineCalls(), "nativeCloseDialogEvent()"));
	}

	@Test
	public void openReadsWhetherADialogShows()
	{
		View d = obj("_Dialog.mui", O(-2143106139, group(false, button("OK"))));
		// A dialog reads as closed before its first open and again after call hides it.
		assertEquals(0, get(d, -2143122784));
		set(d, I(-2143122784, 1));
		assertEquals(1, get(d, -2143122784));
		call(d, -2147483554);
		assertEquals(0, get(d, -2143122784));
	}

	@Test
	public void titleGoesToTheWindowsOwnBar()
	{
		HollywoodDelegate act = player.get();
		View a = window(group(false, button("OK")), O(-2143113923, "A"));
		View b = window(group(false, button("OK")), O(-2143113923, "B"));
		set(a, I(-2143122784, 1));
		set(b, I(-2143122784, 1));
		set(a, O(-2143113923, "A2"));
		// Retitling a window that sits behind another leaves the visible bar alone, while get
		// returns the new title at once.
		assertEquals("B", act.getSupportActionBar().getTitle());
		assertEquals("A2", get(a, -2143113923));
		set(a, I(-2143122129, 1));
		// Bringing a forward puts its stored title on the bar.
		assertEquals("A2", act.getSupportActionBar().getTitle());
	}

	@Test
	public void subtitleAndOrientationCanBeSetWhenNotGivenAtCreation()
	{
		HollywoodDelegate act = player.get();
		View a = window(group(false, button("OK")), O(-2143113923, "A"));
		View b = window(group(false, button("OK")), O(-2143113923, "B"));
		set(a, I(-2143122784, 1));
		assertNull(act.getSupportActionBar().getSubtitle());
		set(a, O(-2147483416, "draft"), I(-2147483392, 2));
		assertEquals("draft", act.getSupportActionBar().getSubtitle());
		assertEquals("draft", get(a, -2147483416));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
		// the window keeps its orientation when it comes forward again
		set(b, I(-2143122784, 1));
		// The activity's orientation is changed behind the window's back, and bringing a forward
		// must restore landscape.
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		set(a, I(-2143122129, 1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
	}

	@Test
	public void toolbarItemsSendEventsAndKeepTheirStates()
	{
		BitmapDrawable icon = image(8, 8);
		// As the assertions show, flag 4 makes a toggle, 0x10 together with it starts it checked,
		// and 8 starts it disabled; the untitled item with true is a spacer.
		View tb = obj("TheBar.mcc", O(-143982025, list(new HWToolbarItem("Cut", null, null, icon, false, 0, 0),
				new HWToolbarItem("Wrap", null, null, null, false, 0, 4), new HWToolbarItem(null, null, null, null, true, 0, 0),
				new HWToolbarItem("Bold", null, null, null, false, 0, 4 | 0x10), new HWToolbarItem("Print", null, null, null, false, 0, 8))));
		// Registers a notification for each of the five items by index, so events 41 to 45 belong
		// to Cut, Wrap, the spacer, Bold and Print.
		for (int i = 0; i < 5; i++) call(tb, -143982023, i, -2143144651, 0, null, 0, 0, 41L + i);
		View status = obj("_Statusbar.mui", I(-2147483584, 2), O(-2147483582, list("Ready", "Line 1")), O(-2147483583, new int[] {100, -1}));
		View a = window(group(false, button("OK"), status, obj("_Accelerator.mui"), tb), O(-2143113923, "A"), O(-2147483399, tb));
		set(a, I(-2143122784, 1));

		// items on the bar and in the toolbar menu, from id 150001 on; the spacer takes an id
		Menu m = bar(a).getMenu();
		assertEquals("Cut Wrap Bold Print", titles(m));
		// Ids count from 150001 by position, so the spacer uses 150003 even though it shows no
		// menu item.
		assertEquals(Arrays.asList(150001, 150002, 150004, 150005), Arrays.asList(find(m, "Cut").getItemId(),
				find(m, "Wrap").getItemId(), find(m, "Bold").getItemId(), find(m, "Print").getItemId()));
		// The item with an icon is forced onto the bar as an action button.
		assertTrue(((MenuItemImpl) find(m, "Cut")).requiresActionButton());
		assertTrue(find(m, "Bold").isChecked());
		click(a, "Cut");
		click(a, "Wrap");
		assertFalse(click(a, "Print"));
		assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(events(41), events(42), events(45)));
		// State reads by index: Wrap gives 1 after one click, Print gives 1 and Bold gives 0 for
		// -143982034.
		assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(call(tb, -143982028, 1, -143982033),
				call(tb, -143982028, 4, -143982034), call(tb, -143982028, 3, -143982034)));

		// setting with notification tells the engine of a change only
		call(tb, -143982029, 3, -143982033, 0);
		// The second identical set changes nothing and so sends nothing, which leaves events(44)
		// at 1.
		call(tb, -143982029, 3, -143982033, 0);
		call(tb, -143982021, 4, -143982034, 0);
		idle();
		// After -143982021 on Print and an idle, its click goes through and counts under 45.
		click(a, "Print");
		assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(events(44), events(45), call(tb, -143982028, 3, -143982033)));
		assertFalse(find(bar(a).getMenu(), "Bold").isChecked());

		// the status bar's items are read and set through its children
		TextView line = (TextView) call(status, -2147483398, 1);
		// Status bar items are child TextViews reached by index, and index 1 holds the second
		// text.
		assertEquals("Line 1", get(line, -2147483586));
		set(line, O(-2147483586, "Line 2"));
		assertEquals("Line 2", get(call(status, -2147483398, 1), -2147483586));
		// Index 2 lies past the two items and gives null.
		assertNull(call(status, -2147483398, 2));
		assertEquals(3, ((ViewGroup) status.getParent()).getChildCount());
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabSpec.class})
	public void aboutShowsItsDialogWithTwoTabs()
	{
		// Passes a 16 by 8 pixel array for the image; the text is what the License tab must show.
		RapaGUI.aboutRapaGUI(new int[16 * 8], 16, 8, "Licensed under the terms");
		idle();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		TabHost th = find(dlg.getWindow().getDecorView());
		assertEquals(2, th.getTabWidget().getTabCount());
		assertEquals(0, th.getCurrentTab());
		TextView license = (TextView) th.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
		assertEquals("License", license.getText().toString());
		// The real TabHost shadows from @Config are what make this tap actually switch tabs.
		th.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals(1, th.getCurrentTab());
		assertTrue(text(th.getCurrentView()).contains("Licensed under the terms"));
	}

	static TabHost find(View v)
	{
		// Searches depth-first and returns the first TabHost, or null when there is none.
		if (v instanceof TabHost) return (TabHost) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			TabHost t = find(((ViewGroup) v).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	static String text(View v)
	{
		// Concatenates TextView text depth-first with no separator, so contains can find a phrase
		// anywhere in the tree.
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
