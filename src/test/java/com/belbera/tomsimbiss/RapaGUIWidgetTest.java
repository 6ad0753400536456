/*
 * Exercises the engine's remaining widgets under Robolectric: buttons, checkmarks, radio, cycle,
 * gauge, busy, spaces and lines, images, slider, register, pop pen, pop file requester, pop
 * object, the Hollywood surface, the HTML view, the scroll canvas and the scrollbar. Each test
 * creates objects through the fixture's factory, opens them in a window, listens to attributes
 * with numbered ids and drives them through attribute sets, engine calls, simulated clicks and
 * touch sequences. It then checks the values read back and the queued notifications. Pop widgets
 * are reached through their layout wrapper, and requesters and dialogs are answered through
 * Robolectric shadows before control returns to the widget.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RapaGUIWidgetTest extends RapaGUIFixture
{
	@After
	public void clearSpinnerProperty()
	{
		// Only the cycle test sets this property; clearing it after each test keeps the other
		// tests on the default spinner selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	static void touch(View v, int action, float x, float y)
	{
		// One pointer at (x, y), with the down time and event time both set to now and no meta
		// state.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** The view that the widget's layout wrapper holds at index i, e.g. the "..." button of a pop widget. */
	static View wrapped(Object widget, int i)
	{
		// The wrapper is the ViewGroup held in the object data of the widget's tag; index 1 is the
		// view next to the widget, such as its button or value label.
		return ((ViewGroup) RapaGUI.findWidgetTag((View) widget, -2147483419).ObjectData).getChildAt(i);
	}

	@Test
	public void buttonsAndCheckmarksSendTheirEventsAndKeepTheirState()
	{
		BitmapDrawable icon = image(8, 8);
		Button plain = (Button) obj("_Button.mui", O(-2147483542, "_OK"), O(-2147483544, icon));
		Button right = (Button) obj("_Button.mui", O(-2147483542, "Go"), O(-2147483544, icon), I(-2147483543, 1));
		// Placement 7 together with the tag set to 1 gives a button with no icon on any side.
		Button none = (Button) obj("_Button.mui", O(-2147483542, "No"), O(-2147483544, icon), I(-2147483543, 7), I(-2143144351, 1));
		Button toggle = (Button) obj("_Button.mui", O(-2147483542, "On"), I(-2147483622, 1));
		CheckBox check = (CheckBox) obj("_Checkmark.mui", O(-2147483639, "Check"), I(-2143132341, 1));
		open(plain, right, none, toggle, check);
		listen(plain, -2143144651, 1);
		listen(toggle, -2143132341, 2);
		listen(check, -2143132341, 3);
		events();

		assertEquals("OK", plain.getText().toString());
		// The default placement puts the icon on the left (index 0); placement 1 puts it on the
		// right (index 2).
		assertSame(icon, plain.getCompoundDrawables()[0]);
		assertSame(icon, right.getCompoundDrawables()[2]);
		assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(none.getCompoundDrawables()));
		assertEquals(1, get(none, -2143144351));
		set(none, I(-2143144351, 0));
		assertEquals(0, get(none, -2143144351));

		plain.performClick();
		toggle.performClick();
		check.performClick();
		idle();
		// One event each, in click order; the toggle turns on, and the checkmark that started
		// checked turns off.
		assertEquals(list("1,0", "2,0", "3,0"), events());
		assertEquals(1, get(toggle, -2143132341));
		assertEquals(0, get(check, -2143132341));

		set(check, I(-2143132341, 1));
		set(check, I(-2143132341, 0), NONOTIFY);
		check.performClick();
		assertEquals(list("3,0", "3,0"), events());
		assertEquals(1, get(check, -2143132341));
	}

	@Test
	public void radioButtonsReportTheActiveEntry()
	{
		RadioGroup radio = (RadioGroup) obj("Radio.mui", O(-2143111519, list("_A", "B", "C")), I(-2143118527, 5));
		open(radio);
		listen(radio, -2143118527, 4);
		events();
		// The active entry 5 is past the last of three entries, so it reads back as 2.
		assertEquals(2, get(radio, -2143118527));
		// The entry's label reads back without the underscore given in "_A".
		assertEquals("A", call(radio, -2147483020, 0));

		radio.getChildAt(0).performClick();
		set(radio, I(-2143118527, 1));
		set(radio, I(-2143118527, 2), NONOTIFY);
		set(radio, I(-2143118527, 7));
		// The click and the set to 1 notify; the silent set to 2 doesn't; the set to 7 also ends
		// at 2, which is no change and so no event.
		assertEquals(list("4,0", "4,0"), events());
		assertEquals(2, get(radio, -2143118527));
	}

	@Test
	public void cycleSendsOneEventPerRealChange()
	{
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The real spinner selection is switched on above, so selection changes reach the widget's
		// listener.
		Spinner cycle = (Spinner) obj("Cycle.mui", O(-2143156695, list("a", "b", "c")), I(-2143152248, 1));
		open(cycle);
		listen(cycle, -2143152248, 5);
		idle();
		events();

		cycle.setSelection(2); // the user's pick in the drop-down
		idle();
		set(cycle, I(-2143152248, -1)); // next, wraps round to the first
		assertEquals(list("5,0", "5,0"), events());
		// Traced: the pick moves to 2, and -1 then wraps from 2 to 0; each change queues one
		// event.
		assertEquals(0, get(cycle, -2143152248));

		call(cycle, -2147483422, 0, "A"); // a new adapter re-reports the same position
		idle();
		set(cycle, I(-2143152248, 0));
		set(cycle, I(-2143152248, 9));
		set(cycle, I(-2143152248, 1), NONOTIFY);
		// Across the adapter swap and the three sets, one event is queued; the silent set leaves
		// the active entry at 1.
		assertEquals(list("5,0"), events());
		assertEquals(1, get(cycle, -2143152248));
		assertEquals("A", call(cycle, -2147483424, 0));
		assertEquals(3, get(cycle, -2147483427));
	}

	@Test
	public void gaugeBusySpacesLinesRectangleAndImageTakeTheirTags()
	{
		ProgressBar gauge = (ProgressBar) obj("Gauge.mui", I(-2143109925, 50), I(-2143096611, 20));
		ProgressBar busy = (ProgressBar) obj("Busy.mcc");
		Object hspace = obj("_HSpace.mui", I(-2143116303, 30));
		Object vline = obj("_VLine.mui");
		ImageView image = (ImageView) obj("Image.mui", O(-2147483565, image(12, 6)));
		Object hline = obj("_HLine.mui");
		Object vspace = obj("_VSpace.mui", I(-2143114965, 25));
		Object rect = obj("Rectangle.mui");
		open(gauge, busy, group(true, hspace, vline, image), hline, vspace, rect);

		assertEquals(20, get(gauge, -2143096611));
		assertEquals(50, get(gauge, -2143109925));
		set(gauge, I(-2143096611, 80));
		// 80 is above the other tag's 50, so the value is held at 50.
		assertEquals(50, get(gauge, -2143096611));
		call(busy, -2147352575);
		// The first call starts the indeterminate animation, and the second stops it.
		assertTrue(busy.isIndeterminate());
		call(busy, -2147483514);
		assertFalse(busy.isIndeterminate());

		assertEquals(30, get(hspace, -2143111780));
		assertEquals(1, get(vline, -2143111780));
		// The image's width attribute follows the image's own width, 12, and below it follows the
		// new 4 by 4 image.
		assertEquals(12, get(image, -2143111780));
		assertEquals(1, get(hline, -2143145417));
		assertEquals(25, get(vspace, -2143145417));
		assertEquals(get(hline, -2143111780), get(rect, -2143111780));
		// The rectangle has the horizontal line's width, and its height reads more than 100.
		assertTrue((Integer) get(rect, -2143145417) > 100);
		set(image, O(-2147483565, image(4, 4)));
		assertEquals(4, get(image, -2143111780));
	}

	@Test
	public void sliderSendsDragEventsAndShowsItsValue()
	{
		SeekBar slider = (SeekBar) obj("Slider.mui", I(-2143099900, 0), I(-2143103094, 100), I(-2143113670, 30));
		open(slider);
		TextView label = (TextView) wrapped(slider, 1);
		listen(slider, -2147483024, 6);
		listen(slider, -2143113670, 7);
		listen(slider, -2143144651, 8);
		events();
		// The value label next to the slider shows the initial value 30.
		assertEquals("30", label.getText().toString());

		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2, 5);
		touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * 3 / 4, 5);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 3 / 4, 5);
		List<String> got = events();
		// The press queues event 6 first, moves queue 7 along the way, and the release queues 8
		// last.
		assertEquals("6,0", got.get(0));
		assertTrue(got.contains("7,0"));
		assertEquals("8,0", got.get(got.size() - 1));
		// After the drag the label shows the slider's new value, so the label follows it.
		assertEquals(label.getText().toString(), get(slider, -2143113670).toString());
		assertNotEquals("30", label.getText().toString());

		set(slider, I(-2143113670, 150));
		assertEquals(list("7,0"), events());
		// 150 is above the maximum 100, so the value is held there and the label shows "100".
		assertEquals("100", label.getText().toString());
		set(slider, I(-2143113670, 40), NONOTIFY);
		assertEquals(list(), events());
		assertEquals(40, get(slider, -2143113670));
		assertEquals("40", label.getText().toString());

		SeekBar below = (SeekBar) obj("Slider.mui", I(-2143099900, -50), I(-2143103094, 50), I(-2143113670, -20));
		open(below);
		assertEquals(-20, get(below, -2143113670));
		set(below, I(-2143113670, -80));
		// With a range of -50 to 50, -80 is held at -50, and the label shows the negative value.
		assertEquals(-50, get(below, -2143113670));
		assertEquals("-50", ((TextView) wrapped(below, 1)).getText().toString());
	}

	static Object page(String title)
	{
		// Each page is a group with a title tag and one Text child showing the same title.
		return RapaGUI.newObjectEntry("Group.mui", tags(O(-2147483574, title), O(-2143148314, obj("Text.mui", O(-2143094564, title)))));
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabSpec.class})
	public void registerSwitchesAddsInsertsAndRemovesPages()
	{
		Object p1 = page("One"), p2 = page("Two"), p3 = page("Three");
		BitmapDrawable icon = image(8, 8);
		// The first page gets a title and no icon, and the second an empty title and an icon.
		TabHost reg = (TabHost) obj("Register.mui", O(-2147483599, list(p1, p2)),
			O(-2143119380, list("One", "")), O(-2147483531, list(null, icon)),
			O(-2147483413, list("id1", "id2")), I(-2143141479, 1));
		open(reg);
		listen(reg, -2143141479, 9);
		events();
		assertEquals(2, get(reg, -2147483602));
		assertEquals(1, get(reg, -2143141479));
		assertEquals("One", get(p1, -2147483574));
		// The icon given for the second page shows in tab 1's icon view.
		assertSame(icon, ((ImageView) reg.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.icon)).getDrawable());

		reg.getTabWidget().getChildTabViewAt(0).performClick();
		set(reg, I(-2143141479, 1), NONOTIFY);
		set(reg, I(-2143141479, -1)); // the last: no change
		set(reg, I(-2143141479, 0));
		set(reg, I(-2143141479, 5));
		// The tab click and the set to 0 queue events. The silent set, the -1 that is already the
		// active last page, and the set to 5 queue none, and the page stays 0.
		assertEquals(list("9,0", "9,0"), events());
		assertEquals(0, get(reg, -2143141479));

		set(p1, O(-2147483574, "First"));
		TextView title0 = (TextView) reg.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title);
		// Changing a page's title or icon updates its tab view at once.
		assertEquals("First", title0.getText().toString());
		set(p1, O(-2147483532, icon));
		assertSame(icon, title0.getCompoundDrawables()[0]);

		call(reg, -2147483511, p3, 0, 0, "id3", null); // inserted in front, not activated
		assertEquals(3, get(reg, -2147483602));
		// Inserting in front shifts the active page from 0 to 1, so the same page stays active.
		assertEquals(1, get(reg, -2143141479));
		assertEquals("id3", call(reg, -2147483512, 0));
		assertEquals("Three", get(p3, -2147483574));
		call(reg, -2147483604, p2);
		assertEquals(2, get(reg, -2147483602));
		// After p2 is removed, the pages are p3 and p1, and the -1 call yields p1's id.
		assertEquals("id1", call(reg, -2147483512, -1));
		call(reg, -2147483605, p2, 1, "id2", null); // added at the end and activated
		// p2 is added back at index 2 and made active.
		assertEquals(2, get(reg, -2143141479));
		assertEquals("id2", call(reg, -2147483512, -2));
	}

	@Test
	public void poppenSendsTheChosenColour()
	{
		View pen = (View) obj("Poppen.mui", I(-2143116796, 0x336699), O(-2143113923, "Colour"));
		open(pen);
		listen(pen, -2143116796, 10);
		events();
		assertEquals(0x336699, get(pen, -2143116796));

		wrapped(pen, 1).performClick();
		idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		View wheel = content.getChildAt(0);
		// The touch lands 16 dp from the right edge at half height; the test expects that point to
		// pick 0xff0000.
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - RapaGUI.dpToPx(16), wheel.getHeight() / 2);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - RapaGUI.dpToPx(16), wheel.getHeight() / 2);
		((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
		idle();
		assertEquals(list("10,0"), events());
		assertEquals(0xff0000, get(pen, -2143116796));
		assertFalse(picker.isShowing());

		set(pen, I(-2143116796, 0x00ff00), NONOTIFY);
		set(pen, I(-2143116796, 0x0000ff));
		// The silent set queues nothing; the set to 0x0000ff queues one event.
		assertEquals(list("10,0"), events());
		assertEquals(0x0000ff, get(pen, -2143116796));
	}

	/** Answers the file requester that the player started as the user does (a tap on item, then Done if asked), and hands its result back. */
	static Intent request(ActivityController<HollywoodDelegate> player, String item, boolean done)
	{
		// The pop widget's click starts the requester for a result, so its intent is taken from
		// the player and used to build a FileRequest activity.
		Intent intent = shadowOf(player.get()).getNextStartedActivityForResult().intent;
		FileRequest req = Robolectric.buildActivity(FileRequest.class, intent).setup().get();
		ListView lv = req.getListView();
		for (int i = 0; i < lv.getCount(); i++)
			if (((ReqItem) lv.getItemAtPosition(i)).Name.equals(item)) shadowOf(lv).performItemClick(i);
		if (done) req.findViewById(R.id.Button01).performClick();
		// The result is handed back with the requester's code and no data, and idle() lets the
		// widget handle it before the test reads the value.
		shadowOf(player.get()).receiveResult(intent, shadowOf(req).getResultCode(), null);
		idle();
		return intent;
	}

	@Test
	public void popaslWritesTheRequestersResultBack() throws Exception
	{
		File dir = Environment.getExternalStorageDirectory();
		new File(dir, "Sub").mkdirs();
		new File(dir, "a.png").createNewFile();
		new File(dir, "b.txt").createNewFile();
		// A file requester with a mask, a drawer requester and a font requester.
		Object file = obj("Popasl.mui", O(-2143121411, "x"), O(-2146959359, "Pick"), O(-2146959350, ".png|.jpg"));
		Object drawer = obj("Popasl.mui", I(-2146959313, 1), O(-2146959359, "Dir"));
		Object font = obj("Popasl.mui", I(-2143101123, 1));
		open(file, drawer, font);
		listen(file, -2143121411, 11);
		listen(drawer, -2143121411, 12);
		events();

		wrapped(file, 1).performClick();
		Intent intent = request(player, "a.png", false);
		assertEquals(".png|.jpg", intent.getStringExtra(".FileRequest.Mask"));
		// Tapping a file ends the request without Done, and the value becomes that file's full
		// path.
		assertEquals(new File(dir, "a.png").getPath(), get(file, -2143121411));

		wrapped(drawer, 1).performClick();
		request(player, "Sub", true);
		// The drawer requester needs Done, and its value is the chosen folder's canonical path.
		assertEquals(new File(dir, "Sub").getCanonicalPath(), get(drawer, -2143121411));
		assertEquals(list("11,0", "12,0"), events());

		wrapped(font, 1).performClick();
		// The font requester starts no activity and shows an alert dialog instead.
		assertNull(shadowOf(player.get()).getNextStartedActivityForResult());
		assertEquals("Font selection unsupported on this platform!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void popobjectDropsItsListAndTakesAPick()
	{
		AutoCompleteTextView pop = (AutoCompleteTextView) obj("Popobject.mui", O(-2147483537, list("x", "y")), O(-2143121411, "x"), I(-2147483035, 0));
		open(pop);
		listen(pop, -2147483035, 13);
		listen(pop, -2143140299, 14);
		listen(pop, -2143121411, 15);
		// The insert at -3 adds "z", and the removal of entry 0 drops "x", leaving y and z.
		call(pop, -2147483423, -3, "z");
		call(pop, -2147483425, 0);
		events();
		assertEquals(2, get(pop, -2147483427));
		assertEquals("y", call(pop, -2147483424, 0));

		wrapped(pop, 1).performClick();
		idle();
		assertEquals(list("13,0"), events());
		// The button opens the list and queues event 13 with the value 1.
		assertEquals(1, get(pop, -2147483035));
		assertTrue(pop.isPopupShowing());

		pop.setListSelection(1);
		pop.performCompletion();
		idle();
		assertEquals("z", get(pop, -2143121411));
		// Picking entry 1 sets the text to "z" and queues 14, 15 and then 13, as the value returns
		// to 0.
		assertEquals(list("14,0", "15,0", "13,0"), events());
		assertEquals(0, get(pop, -2147483035));
		// The call with an out-of-range index 5 returns 0.
		assertEquals(0, call(pop, -2147483424, 5));
	}

	@Test
	public void hollywoodSurfaceIsFoundForTheKeysOfItsWindow()
	{
		Object surface = obj("_Hollywood.mui", O(-2147483497, 77L), I(-2143111780, 64), I(-2143145417, 48));
		View win = open(obj("Text.mui", O(-2143094564, "top")), group(true, surface));
		// The surface's handle 77 is found inside a nested group of the window.
		assertEquals(77L, RapaGUI.findHollywoodWidget((ViewGroup) win));

		player.get().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "hé", 0, 0));
		// A key event that carries a character string is forwarded to the engine with the text and
		// the handle 77.
		assertTrue(engineGot("onNativeUTF8Key(hé,77)"));
	}

	@Test
	public void htmlViewLoadsAndReportsItsHistory()
	{
		WebView web = (WebView) obj("HTMLview.mcc", O(-1392496599, "http://a.example/"));
		open(web);
		listen(web, -2147483523, 16);
		listen(web, -2147483524, 17);
		// The shadow's history is filled by hand, and page loads are reported by calling the
		// client's onPageFinished directly.
		shadowOf(web).pushEntryToHistory("http://a.example/");
		WebViewClient client = shadowOf(web).getWebViewClient();
		events();
		assertEquals("http://a.example/", get(web, -1392496599));
		assertEquals(0, get(web, -2147483523));

		set(web, O(-1392496599, "http://b.example/"));
		shadowOf(web).pushEntryToHistory("http://b.example/");
		client.onPageFinished(web, "http://b.example/");
		assertEquals("http://b.example/", get(web, -1392496599));
		// With two history entries, the first attribute reads 1, and finishing the page queues
		// event 16.
		assertEquals(1, get(web, -2147483523));
		assertEquals(list("16,0"), events());

		call(web, -2147483528);
		client.onPageFinished(web, "http://a.example/");
		// After the call, finishing the first page queues 16 and then 17, and the second attribute
		// reads 1.
		assertEquals(list("16,0", "17,0"), events());
		assertEquals(1, get(web, -2147483524));
	}

	@Test
	public void scrollcanvasReportsItsPositionToTheEngine()
	{
		MyScrollCanvas canvas = (MyScrollCanvas) obj("_Scrollcanvas.mui", O(-2147483497, 55L), I(-2147483496, 1000), I(-2147483495, 2000));
		open(canvas);
		canvas.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		int w = canvas.getWidth(), h = canvas.getHeight();
		// The first draw reports zero positions, the 1000 by 2000 area and the canvas's own size.
		assertTrue(engineGot("nativeScrollcanvas(55,0,0,0,0,1000,2000," + w + "," + h + ",0,0," + w + "," + h + ")"));

		// x = 5000 lies past the right edge, so the reported x is held at 1000 - w.
		call(canvas, -2147483491, 5000, 40); // x beyond the right edge
		touch(canvas, MotionEvent.ACTION_DOWN, 50, 300);
		touch(canvas, MotionEvent.ACTION_MOVE, 50, 250);
		touch(canvas, MotionEvent.ACTION_MOVE, 50, 200);
		touch(canvas, MotionEvent.ACTION_UP, 50, 200);
		canvas.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		int y = canvas.getScrollY();
		// Dragging the touch up by 100 pixels scrolls down from the y of 40, so the new y is
		// greater than 40.
		assertTrue(y > 40);
		int x = 1000 - w;
		assertTrue(engineGot("nativeScrollcanvas(55," + x + "," + y + "," + x + "," + y + ",1000,2000," + w + "," + h + ",0,0," + w + "," + h + ")"));
	}

	@Test
	public void scrollbarKeepsItsFirstAndVisibleEntries()
	{
		MyScrollCanvas bar = (MyScrollCanvas) obj("Scrollbar.mui", I(-2143095565, 1), I(-2143103822, 20), I(-2143093797, 100), I(-2143093082, 10));
		open(bar);
		listen(bar, -2143103822, 18);
		events();
		assertEquals(20, get(bar, -2143103822));
		assertEquals(10, get(bar, -2143093082));
		assertEquals(100, get(bar, -2143093797));

		set(bar, I(-2143103822, 95));
		// With 100 entries and 10 visible, 95 is held at 90.
		assertEquals(90, get(bar, -2143103822));
		set(bar, I(-2143103822, 5), NONOTIFY);
		touch(bar, MotionEvent.ACTION_DOWN, 50, 5);
		touch(bar, MotionEvent.ACTION_MOVE, 20, 5);
		// Moving the touch 30 pixels left raises the first entry from 5 to 35.
		assertEquals(35, get(bar, -2143103822));
		// The set to 95 and the drag each queue one event; the silent set queues none.
		assertEquals(list("18,0", "18,0"), events());
	}
}
