/*
 * Builds RapaGUI objects from tag lists with the EngineTestSupport helpers obj, group, button,
 * open, call, get and set, opens them in a window, and checks the Android views and layout that
 * result. Groups become LinearLayouts, column groups become TableLayouts of TableRows, and scroll
 * groups become ScrollViews. The tests check orientation, spacing, gravity and widths, and how
 * children change between group method calls. label, width, gravity and kids are small readers
 * over those helpers.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RapaGUIGroupTest extends RapaGUIFixture
{
	/**
	 * Puts the text under the same tag that kids reads back.
	 */
	static View label(String text)
	{
		return obj("_Label.mui", O(-2143094564, text));
	}

	static int width(View v)
	{
		return (Integer) get(v, -2143111780);
	}

	static int gravity(View v)
	{
		// The cast fails unless the view's parent gave it LinearLayout parameters.
		return ((LinearLayout.LayoutParams) v.getLayoutParams()).gravity;
	}

	static String kids(ViewGroup g)
	{
		String s = "";
		// A child without label text adds "null" through string concatenation. trim drops the
		// final space, so labels 6, 5, 4, 3 and 1 give "6 5 4 3 1".
		for (int i = 0; i < g.getChildCount(); i++) s += get(g.getChildAt(i), -2143094564) + " ";
		return s.trim();
	}

	@Test
	public void groupsLayOutTheirChildrenAsTheirTagsSay()
	{
		View one = button("One"), two = button("Two"), a = button("A"), longer = button("A much longer one");
		View left = label("left"), bottom = label("bottom");
		// The assertions below tie these tag values to the layout: the 6 appears as the divider
		// height, and the 3 as the top padding and the left label's offset.
		LinearLayout v = (LinearLayout) group(false, one, two, left, I(-2143123859, 6), I(-2143114140, 1), I(-2147483510, 3), I(-2143105948, 0));
		LinearLayout h = (LinearLayout) group(true, a, longer, bottom, I(-2143156128, 1), I(-2143109112, 2), I(-2143107503, 0));
		LinearLayout virt = (LinearLayout) obj("Virtgroup.mui", O(-2143148314, button("Five")),
				O(-2143148314, obj("TheBar.mcc", O(-143982025, list()))));
		// open lays out the window, so positions and widths are real measured values.
		open(v, h, virt);

		assertEquals(LinearLayout.VERTICAL, v.getOrientation());
		assertEquals(LinearLayout.HORIZONTAL, h.getOrientation());
		assertEquals(RapaGUI.dpToPx(6), v.getDividerDrawable().getIntrinsicHeight());
		assertNull(h.getDividerDrawable());
		assertTrue(v.getBackground() instanceof GradientDrawable);
		assertEquals(RapaGUI.dpToPx(3), v.getPaddingTop());
		assertEquals(Arrays.asList(Gravity.LEFT, Gravity.BOTTOM), Arrays.asList(gravity(left), gravity(bottom)));
		assertEquals(RapaGUI.dpToPx(3), left.getLeft());
		// sizable children stretch across a vertical group and share a same size group evenly
		assertEquals(width(one), width(two));
		assertTrue(width(one) > width(left));
		assertEquals(width(a), width(longer));
		// a toolbar is no child to lay out
		assertEquals(1, virt.getChildCount());
	}

	@Test
	public void columnGroupPutsItsChildrenInRows()
	{
		View name = label("Name"), age = label("Age of the person"), b1 = button("x"), b2 = button("a longer one");
		// The tag that gave the vertical group a 6 dp divider is 0 here, and no divider is set.
		// The four children fill two rows of two.
		TableLayout c = (TableLayout) obj("_Colgroup.mui", I(-2143095786, 2), O(-2143148314, name), O(-2143148314, b1),
				O(-2143148314, age), I(-2143123859, 0), O(-2143148314, b2));
		open(c);

		assertEquals(2, c.getChildCount());
		TableRow r1 = (TableRow) c.getChildAt(0), r2 = (TableRow) c.getChildAt(1);
		assertEquals(Arrays.asList(name, b1, age, b2), Arrays.asList(r1.getChildAt(0), r1.getChildAt(1), r2.getChildAt(0), r2.getChildAt(1)));
		assertNull(c.getDividerDrawable());
		// Only the second column stretches, so the buttons take all the spare width.
		assertEquals(Arrays.asList(false, true), Arrays.asList(c.isColumnStretchable(0), c.isColumnStretchable(1)));
		// columns line up: labels to the right, the buttons fill the second column
		assertEquals(name.getRight(), age.getRight());
		assertEquals(width(b1), width(b2));
		// b1's right edge plus the padding reaches the table's width, so the second column fills
		// the row.
		assertEquals(c.getWidth(), b1.getRight() + c.getPaddingRight());
	}

	@Test
	public void scrollgroupScrollsAVirtualGroup()
	{
		View virt = obj("Virtgroup.mui");
		// Thirty buttons make the virtual group taller than the space the scroll group gets.
		for (int i = 0; i < 30; i++) ((ViewGroup) virt).addView(button("B" + i));
		ScrollView sg = (ScrollView) obj("Scrollgroup.mui", O(-2143153567, virt));
		View w = open(label("Top"), sg);

		assertSame(virt, sg.getChildAt(0));
		assertTrue(sg.getHeight() > 0);
		assertTrue((Integer) get(virt, -2143145417) > (Integer) get(sg, -2143145417));
		assertTrue(sg.getBottom() <= w.getHeight());
		sg.scrollTo(0, 100000);
		// Scrolling past the end is clamped to the content height minus the visible height.
		assertEquals(virt.getHeight() - sg.getHeight(), sg.getScrollY());
	}

	@Test
	public void groupMethodsChangeChildrenBetweenInitChangeAndExitChange()
	{
		View b1 = label("1"), b2 = label("2"), b3 = label("3"), b4 = label("4"), b5 = label("5"), b6 = label("6");
		LinearLayout g = (LinearLayout) group(false, b1, b2);
		open(g, button("Other"));

		// As the test's name says, the first call opens the change and -2143099583 closes it; both
		// return 0.
		assertEquals(0, call(g, -2143104564));
		call(g, 265, b3);
		call(g, -2143138508, b4, b1);
		call(g, -2143100416, b5);
		call(g, 266, b2);
		call(g, 266, b1);
		call(g, -2143138508, b1, b3);
		// behind a view that is not in the group means first; removing a stranger does nothing
		call(g, -2143138508, b6, b2);
		call(g, 266, b2);
		assertEquals(0, call(g, -2143099583));
		// idle runs the layout that closing the change posted.
		idle();

		assertEquals("6 5 4 3 1", kids(g));
		for (View b : Arrays.asList(b1, b3, b4, b5, b6))
		{
			// Children added during the change get the same centring and a measured width as
			// children laid out at open.
			assertEquals(Gravity.CENTER_HORIZONTAL, gravity(b));
			assertTrue(width(b) > 0);
		}
		// b2 was removed, and removing it a second time, while it was no longer a child, had no
		// effect.
		assertNull(b2.getParent());
	}

	@Test
	public void exitChangeInsideAScrollgroupOrADialogLaysOutTheWindowOrDialog()
	{
		LinearLayout inner = (LinearLayout) group(true, label("1"));
		View sg = obj("Scrollgroup.mui", O(-2143153567, inner));
		open(sg);
		View added = label("2");
		call(inner, 265, added);
		assertEquals(0, call(inner, -2143099583));
		idle();
		// The added label is centred and measured, so closing the change laid out the window that
		// holds the scroll group.
		assertEquals(Gravity.CENTER_VERTICAL, gravity(added));
		assertTrue(width(added) > 0);

		LinearLayout box = (LinearLayout) group(true, label("Name"));
		View d = obj("_Dialog.mui", O(-2143106139, group(false, box, button("OK", I(-2147483414, 1)))));
		set(d, I(-2143122784, 1));
		View more = label("more");
		call(box, 265, more);
		assertEquals(0, call(box, -2143099583));
		idle();
		assertEquals(Gravity.CENTER_VERTICAL, gravity(more));
		// The label shown inside the still-showing dialog means the dialog was laid out again.
		assertTrue(more.isShown());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exitChangeLeavesColumnGroupsStatusBarsAndRadiosAsTheyAre()
	{
		View b1 = button("x"), b2 = button("y");
		View c = obj("_Colgroup.mui", I(-2143095786, 2), O(-2143148314, label("A")), O(-2143148314, b1),
				O(-2143148314, label("B")), O(-2143148314, b2));
		View status = obj("_Statusbar.mui", I(-2147483584, 1), O(-2147483582, list("Ready")), O(-2147483583, new int[] {-1}));
		View radio = obj("Radio.mui", O(-2143111519, list("One", "Two")));
		LinearLayout g = (LinearLayout) group(false, button("OK"));
		open(c, status, radio, g);
		// Snapshot taken before the change; the later assert shows that closing it did not resize
		// these views.
		int[] before = {width(status), width(radio), (Integer) get(radio, -2143145417), width(b1)};

		call(g, 265, label("more"));
		call(g, -2143099583);
		idle();
		// b1 keeps its TableRow parameters: the column group's children were not given
		// LinearLayout parameters.
		assertTrue(b1.getLayoutParams() instanceof TableRow.LayoutParams);
		assertArrayEquals(before, new int[] {width(status), width(radio), (Integer) get(radio, -2143145417), width(b1)});
	}

	@Test
	public void hiddenSliderHidesItsValueLabelToo()
	{
		View slider = obj("Slider.mui", I(-2143118424, 0), I(-2143113670, 7));
		open(button("OK"), slider);
		// The slider's value label is the second child of the slider's parent.
		View value = ((ViewGroup) slider.getParent()).getChildAt(1);

		// The slider was created with this tag at 0, and its value label is hidden along with it.
		assertFalse(value.isShown());
		assertEquals(0, get(slider, -2143118424));
		set(slider, I(-2143118424, 1));
		assertTrue(value.isShown() && slider.isShown());
		assertEquals(1, get(slider, -2143118424));
		set(slider, I(-2143118424, 0));
		assertFalse(value.isShown());
	}
}
