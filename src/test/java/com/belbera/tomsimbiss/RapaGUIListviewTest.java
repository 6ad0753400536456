/*
 * Drives the engine's listview widget under Robolectric, checking both what the engine reads back
 * and what the Android views show. The helpers build column tag lists and a listview, insert rows,
 * and read rows and header texts back. Each test then mixes engine-side calls, attribute sets and
 * simulated taps, and checks the queued notifications through events(). Rows are read through the
 * widget's own row-count attribute and per-row call rather than through the adapter, so a test
 * sees the rows in the order the engine would.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RapaGUIListviewTest extends RapaGUIFixture
{
	static ArrayList<HWTagItem> column(String title, HWTagItem... more)
	{
		// The title tag is appended after the extra tags, so a column list carries its options
		// first and its title last.
		ArrayList<HWTagItem> c = tags(more);
		c.add(O(-2147483641, title));
		return c;
	}

	@SafeVarargs
	static ListView listview(ArrayList<HWTagItem>... columns)
	{
		// The column lists are wrapped into one list and passed as a single tag, so listview(a, b,
		// c) yields a widget with three columns in that order.
		return (ListView) obj("Listview.mui", I(-2143142298, 1), O(-2147483497, list(columns)));
	}

	/**
	 * The same icon and the id 7 are repeated once per cell; the first test reads those ids back
	 * as list(7, 7, 7). The call's return value is handed back, and the first test checks it as
	 * the row's position: 0 for an insert at 0.
	 */
	static Object insert(ListView lv, int pos, BitmapDrawable icon, String... cells)
	{
		ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>(Collections.nCopies(cells.length, icon));
		ArrayList<Integer> ids = new ArrayList<Integer>(Collections.nCopies(cells.length, 7));
		return call(lv, -2143136555, list(cells), pos, icons, ids, 0L);
	}

	/** The first cell of each row, as the engine reads them. */
	@SuppressWarnings("unchecked")
	static List<String> rows(ListView lv, int col)
	{
		List<String> got = new ArrayList<String>();
		// The row count is re-read on every pass, and the per-row call's first element holds the
		// cell texts (the second holds the ids), so get(0).get(col) picks one column's text.
		for (int i = 0; i < (Integer) get(lv, -2143152556); i++)
			got.add(((List<List<String>>) call(lv, -2143125268, i)).get(0).get(col));
		return got;
	}

	static List<String> headers(ListView lv)
	{
		List<String> got = new ArrayList<String>();
		LinearLayout header = ((MyListViewArrayAdapter) lv.getAdapter()).getHeader();
		for (int i = 0; i < header.getChildCount(); i++) got.add(((TextView) header.getChildAt(i)).getText().toString());
		return got;
	}

	static View header(ListView lv, int col)
	{
		return ((MyListViewArrayAdapter) lv.getAdapter()).getHeader().getChildAt(col);
	}

	static final HWTagItem CHECKBOX = I(-2147483472, 1), SORTABLE = I(-2147483469, 1);

	@Test
	public void rowsAreInsertedReplacedReadMovedRemovedAndCleared()
	{
		BitmapDrawable icon = image(8, 8);
		// Three columns: a plain one, one whose extra tag gives it an icon (the ImageView checked
		// in row 1's second cell), and a checkbox column.
		ListView lv = listview(column("Name"), column("Pic", I(-2147483541, 1)), column("Done", CHECKBOX));
		TextView tree = (TextView) obj("Listtree.mcc");
		open(lv, tree);
		listen(lv, -2143143652, 1);
		// The Listtree object comes back as a TextView that only shows a notice.
		assertEquals("Treeview widget not supported on this platform", tree.getText().toString());

		// Position -2 appends, so b then c land at the end, and the insert at 0 puts a in front,
		// giving a, b, c.
		insert(lv, -2, icon, "b", "", "1");
		insert(lv, -2, null, "c", "", "no");
		assertEquals(0, insert(lv, 0, null, "a", "", "on"));
		idle();
		assertEquals(list("a", "b", "c"), rows(lv, 0));
		// Row 1 reads back as the cell texts plus the ids from insert(); the checkbox cell given
		// "1" reads back as "11".
		assertEquals(list(list("b", "", "11"), list(7, 7, 7)), call(lv, -2143125268, 1));
		ViewGroup row1 = (ViewGroup) lv.getChildAt(1);
		assertSame(icon, ((ImageView) ((ViewGroup) row1.getChildAt(1)).getChildAt(0)).getDrawable());
		// A row index past the end yields null rather than an exception.
		assertNull(call(lv, -2143125268, 9));

		// The replace call takes new texts, icons and ids for row 1; the checkbox cell given "0"
		// reads back as "10".
		call(lv, -2147483607, list("B", "", "0"), 1, list(null, null, null), list(1, 2, 3));
		assertEquals(list("B", "", "10"), ((List<?>) call(lv, -2143125268, 1)).get(0));
		// The value for row 1, column 2 starts at 0, and the call below sets it to 1.
		assertEquals(0, call(lv, -2147483467, 1, 2));
		call(lv, -2147483468, 1, 2, 1);
		assertEquals(1, call(lv, -2147483467, 1, 2));

		call(lv, -2143140212, 0, -2); // exchange first and last
		call(lv, -2143136830, 0, -3); // move the first one down
		// Traced: a, B, c becomes c, B, a after the exchange and B, c, a after the move.
		assertEquals(list("B", "c", "a"), rows(lv, 0));

		set(lv, I(-2143143652, 2));
		// With row 2 (a) active, removing row 0 shifts the active row to 1 so it stays on a;
		// removing the out-of-range row 9 leaves the rows as they are.
		call(lv, -2143132546, 0); // removed before the active row
		call(lv, -2143132546, 9);
		assertEquals(list("c", "a"), rows(lv, 0));
		assertEquals(1, get(lv, -2143143652));
		// Clearing leaves a row count of 0 and an active row of -1.
		call(lv, -2143113847);
		assertEquals(0, get(lv, -2143152556));
		assertEquals(-1, get(lv, -2143143652));
		// Three notifications with id 1 have queued over the whole test, since nothing drained
		// them after listen.
		assertEquals(list("1,0", "1,0", "1,0"), events());
	}

	@Test
	public void tapsSelectOnChangeLongPressesAndCheckboxesSendTheirEvents()
	{
		ListView lv = listview(column("Name"), column("Done", CHECKBOX));
		open(lv);
		listen(lv, -2143143652, 2);
		listen(lv, -2147483394, 3);
		listen(lv, -2147483466, 4);
		insert(lv, -2, null, "a", "0");
		insert(lv, -2, null, "b", "1");
		idle();
		// Drains what open and the inserts queued, so the comparisons below see only what the taps
		// raise.
		events();

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The first tap queues event 4 and then 2, because the active row changes to 0. The second
		// tap on the same row queues only event 4.
		assertEquals(list("4,-1073741823", "2,0", "4,1073741825"), events());
		assertEquals(0, get(lv, -2143143652));
		// Tapping the row leaves its checkbox value at 0.
		assertEquals(0, call(lv, -2147483467, 0, 1));

		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// Tapping row 1 again queues 4 before 2.
		assertEquals(list("4,1073742081", "2,0"), events());
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		// The long press queues only event 3, yet the active row reads 0 afterwards: the row that
		// was pressed.
		assertEquals(list("3,0"), events());
		assertEquals(0, get(lv, -2143143652));
	}

	@Test
	public void rowsSortByColumnOrderHeaderTapAndTheEnginesCompare()
	{
		ListView lv = listview(column("Name", SORTABLE), column("Size", SORTABLE));
		open(lv);
		listen(lv, -2143106309, 5);
		listen(lv, -2147483012, 1, 6);
		insert(lv, -2, null, "b", "2");
		insert(lv, -2, null, "C", "3");
		insert(lv, 0, null, "a", "1");
		// Nothing is sorted yet, so the rows keep the order they were inserted in.
		assertEquals(list("a", "b", "C"), rows(lv, 0));
		events();

		set(lv, I(-2143106309, 1));
		// Choosing column 1 as sort column orders its cells ascending: 1, 2, 3.
		assertEquals(list("1", "2", "3"), rows(lv, 1));
		set(lv, I(-2147483010, 1), I(-2147483012, 1)); // descending
		assertEquals(list("3", "2", "1"), rows(lv, 1));
		// The descending order shows as a ▼ after the sort column's title; the other header keeps
		// its plain title.
		assertEquals(list("Name", "Size \u25bc"), headers(lv));
		set(lv, I(-2147483009, 1));
		assertEquals(1, get(lv, -2147483012));
		// Both sets above were notified, one event per listened attribute.
		assertEquals(list("5,0", "6,0"), events());

		header(lv, 1).performClick(); // the sort column: its order flips
		assertEquals(list("1", "2", "3"), rows(lv, 1));
		set(lv, I(-2147483010, 1), I(-2147483012, 1), NONOTIFY);
		set(lv, I(-2143106309, 5));
		assertEquals(list("6,0"), events());
		// Only the header tap's order flip was notified. With descending order the rows come back
		// C, b, a by the first column.
		assertEquals(list("C", "b", "a"), rows(lv, 0));

		header(lv, 0).performClick();
		assertEquals(list("5,0"), events());
		assertEquals(0, get(lv, -2143106309));
		assertEquals(list("Name \u25b2", "Size"), headers(lv));
		// Ascending by the first column gives a, b, C, so the comparison ignores case ('C' would
		// sort before 'a' by code point).
		assertEquals(list("a", "b", "C"), rows(lv, 0));
		// With the handle 99 the comparison goes to the engine; its answer of -1 for (C, a) puts C
		// first, giving C, a, b.
		call(lv, -2143149451, 99L);
		assertEquals(list("C", "a", "b"), rows(lv, 0));
		assertTrue(engineGot("nativeCompareItems(99,C,a) -> -1") || engineGot("nativeCompareItems(99,a,C) -> 1"));
	}

	@Test
	public void columnsAddedAndRemovedKeepTheirHeadersWorking()
	{
		ArrayList<HWTagItem> name = column("Name", SORTABLE), size = column("Size", SORTABLE), extra = column("Extra", SORTABLE);
		ListView lv = listview(name, size);
		open(lv);
		listen(lv, -2143106309, 7);
		insert(lv, -2, null, "a", "2");
		insert(lv, -2, null, "b", "1");

		// Adding the column list at index 2 gives the existing rows an empty cell in the new
		// column.
		call(lv, -2147483017, 2, list(name, size, extra));
		assertEquals(list("", ""), rows(lv, 2));
		header(lv, 1).performClick();
		assertEquals(1, get(lv, -2143106309));
		// Tapping the Size header sorts by it ascending: b (1) before a (2).
		assertEquals(list("b", "a"), rows(lv, 0));
		assertEquals(list("Name", "Size \u25b2", "Extra"), headers(lv));
		header(lv, 2).performClick();
		assertEquals(2, get(lv, -2143106309));
		header(lv, 0).performClick();

		// After column 1 is removed, the ▲ sits on Name, the last column tapped before the
		// removal.
		call(lv, -2147483016, 1);
		assertEquals(list("Name \u25b2", "Extra"), headers(lv));
		header(lv, 1).performClick();
		assertEquals(1, get(lv, -2143106309));
		assertEquals(list("Name", "Extra \u25b2"), headers(lv));
		// Four events with id 7, one for each header tap that moved the sort column to another
		// column.
		assertEquals(list("7,0", "7,0", "7,0", "7,0"), events());
	}

	@Test
	public void theSortColumnFollowsItsColumnWhenColumnsAreAddedOrRemoved()
	{
		ArrayList<HWTagItem> alpha = column("Alpha", SORTABLE), beta = column("Beta", SORTABLE);
		ListView lv = listview(alpha, beta);
		open(lv);
		insert(lv, -2, null, "a", "1");
		insert(lv, -2, null, "b", "2");
		call(lv, -2147483017, 0, list(column("New", SORTABLE), alpha, beta));
		// A column inserted at index 0 shifts the sort column from 0 to 1, so it still points at
		// Alpha.
		assertEquals(1, get(lv, -2143106309));
		header(lv, 1).performClick(); // still the sort column: its order flips
		assertEquals(list("New", "Alpha \u25bc", "Beta"), headers(lv));
		// The order flip sorts Alpha's cells descending, so column 1 reads b, a.
		assertEquals(list("b", "a"), rows(lv, 1));

		lv = listview(column("Alpha", SORTABLE), column("Gamma", SORTABLE), column("Beta", SORTABLE));
		open(lv);
		set(lv, I(-2143106309, 2));
		// Removing column 0 moves the sort column from 2 to 1, which is still Beta.
		call(lv, -2147483016, 0);
		assertEquals(1, get(lv, -2143106309));
		assertEquals(list("Gamma", "Beta \u25b2"), headers(lv));
		call(lv, -2147483016, 1); // the sort column itself: back to column 0
		assertEquals(0, get(lv, -2143106309));
		header(lv, 0).performClick();
		// Gamma, now column 0 and already the sort column, flips to descending on the tap.
		assertEquals(list("Gamma \u25bc"), headers(lv));
	}
}
