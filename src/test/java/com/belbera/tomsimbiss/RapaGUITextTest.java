/*
 * Covers the engine's text widgets under Robolectric: labels, plain and float texts, hyperlinks,
 * single-line string fields and the text editor. Tests set attributes through tags, type real key
 * events and call editor methods. They then compare both the Android view's text and spans and the
 * engine's read-back strings, in which escape sequences mark styles and colours. Clipboard actions
 * go through the activity's clipboard manager, so the cut, copy and paste steps depend on the
 * order they run in.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RapaGUITextTest extends RapaGUIFixture
{
	/**
	 * Escape sequences as they appear in styled text. The tests show B giving a bold span, N
	 * ending the styles, and RED giving the colour 0xffff0000.
	 */
	static final String B = "\u001bb", IT = "\u001bi", U = "\u001bu", N = "\u001bn", RED = "\u001bP[ff0000]", BLUE = "\u001bP[0000ff]", BLACK = "\u001bP[000000]";

	static MyEditText editor(String text, boolean styled)
	{
		// The styled flag becomes 1 or 0 on the tag, and styled editors read their text back with
		// escape sequences.
		return (MyEditText) obj("TextEditor.mcc", O(-1392508926, text), I(-2147483548, styled ? 1 : 0));
	}

	static void type(TextView v, int... keys)
	{
		for (int k : keys)
		{
			// A down and an up are sent per key, so the view sees a complete key press for each
			// code.
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
		}
	}

	/** Selects from..to (both included), as the engine's selection method does. */
	static void select(Object editor, int from, int to)
	{
		// The end is inclusive: select(1, 5) on ">Hello1 world!" then CUT removes "Hello", leaving
		// ">1 world!".
		call(editor, -2147483595, from, to);
	}

	@Test
	public void labelsTextsAndHyperlinksShowStyledAndAppendedText()
	{
		TextView label = (TextView) obj("_Label.mui", O(-2143094564, "_Name"));
		TextView text = (TextView) obj("Text.mui", O(-2143094564, "a_b"));
		TextView flo = (TextView) obj("Floattext.mui", O(-2143104662, B + "Bold" + N + " \u001bx" + RED + "red"), I(-2147483549, 1));
		TextView link = (TextView) obj("Hyperlink.mcc", O(-19857357, "http://x.example/"), O(-2143094564, "Site"));
		open(label, text, flo, link);

		// The underscore in "_Name" doesn't show in the label, but reading the attribute back
		// returns it as set.
		assertEquals("Name", label.getText().toString());
		set(label, O(-2143094564, "_Other"));
		assertEquals("Other", label.getText().toString());
		assertEquals("_Other", get(label, -2143094564));
		set(text, O(-2143094564, "c_d"));
		// A Text object shows the underscore as it is.
		assertEquals("c_d", text.getText().toString());

		assertEquals("Bold red", flo.getText().toString());
		Spanned spans = (Spanned) flo.getText();
		StyleSpan bold = spans.getSpans(0, 8, StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		// The bold span covers only "Bold", ending at index 4, where N closes it.
		assertEquals(4, spans.getSpanEnd(bold));
		assertEquals(0xffff0000, spans.getSpans(5, 8, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(B + "Bold" + N + " " + RED + "red", get(flo, -2143104662));
		call(flo, -2143116767, " " + IT + "more");
		// Appended text starts with BLACK, so after the red run it gets the default colour again.
		assertEquals(B + "Bold" + N + " " + RED + "red" + BLACK + " " + IT + "more", get(flo, -2143104662));

		assertEquals("Site", get(link, -2143094564));
		set(link, O(-2143094564, "Home"));
		assertEquals("Home", link.getText().toString());
		assertEquals("http://x.example/", get(link, -19857357));
		set(link, O(-19857357, "http://y.example/"));
		assertEquals("http://y.example/", get(link, -19857357));
		// The link's text and its address are separate attributes, and changing one leaves the
		// other alone.
		assertEquals("Home", get(link, -2143094564));
		assertEquals("n/a", get(text, -2147483047)); // made without a font
	}

	@Test
	public void stringFieldTakesTypedTextWithinItsLimitsAndSendsItsImeAction()
	{
		MyEditText num = (MyEditText) obj("String.mui", O(-2143121411, "12"), O(-2143099935, "0123456789-."), I(-2143139452, 5));
		MyEditText txt = (MyEditText) obj("String.mui", O(-2143125809, "Name?"), I(-2143148322, 1), I(-2143123607, 1));
		open(num, txt);
		listen(num, -2143121411, 1);
		listen(num, -2143157652, 2);
		events();
		// An accept string of digits, '-' and '.' turns the field into signed decimal number
		// input.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL, num.getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, txt.getInputType());
		assertEquals(EditorInfo.IME_ACTION_NEXT, txt.getImeOptions());
		assertEquals("Name?", get(txt, -2143125809));
		// Reading the hint of a field made without one gives an empty string, not null.
		assertEquals("", get(num, -2143125809)); // made without a hint

		num.requestFocus();
		num.setSelection(2);
		// Starting from "12" with the cursor at 2, the field takes 3, then rejects a (not in the
		// accept string), takes . and 4, and refuses the final 5 once the text is five characters
		// long, matching the 5 given in the tags.
		type(num, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5);
		assertEquals("123.4", get(num, -2143121411));
		// One change event per accepted key: 3, . and 4.
		assertEquals(list("1,0", "1,0", "1,0"), events());

		num.onEditorAction(EditorInfo.IME_ACTION_DONE);
		set(num, O(-2143121411, "7"), NONOTIFY);
		set(num, O(-2143121411, "8"));
		// The IME action queues event 2, the silent set queues nothing, and the set to "8" queues
		// event 1.
		assertEquals(list("2,0", "1,0"), events());
		assertEquals("8", get(num, -2143121411));
	}

	@Test
	public void textEditorTypingRangesInsertionAndClipboard()
	{
		MyEditText ed = editor("Hello world", false);
		open(ed);
		listen(ed, -1392508853, 3);
		events();
		assertEquals(0, get(ed, -1392508853));

		ed.requestFocus();
		ed.setSelection(5);
		type(ed, KeyEvent.KEYCODE_1);
		assertEquals("Hello1 world", get(ed, -1392508926));
		// Typing switches the tag read here from 0 to 1; the set below puts it back to 0.
		assertEquals(1, get(ed, -1392508853));
		set(ed, I(-1392508853, 0));
		assertEquals(0, get(ed, -1392508853));

		// Unlike select(), this range's end is exclusive: 1 to 6 in "Hello1 world" is "ello1".
		assertEquals("ello1", call(ed, -1392508873, 1, 6));
		call(ed, -1392508890, "!", 2); // at the end
		call(ed, -1392508890, ">", 1); // at the start
		assertEquals(">Hello1 world!", get(ed, -1392508926));
		assertEquals(1, get(ed, -1392508862));

		select(ed, 1, 5);
		call(ed, -1392508893, "CUT");
		assertEquals(">1 world!", get(ed, -1392508926));
		select(ed, 3, 7);
		call(ed, -1392508893, "PASTE");
		// Selecting 3..7 in ">1 world!" covers "world", and the clipboard still holds "Hello" from
		// the cut.
		assertEquals(">1 Hello!", get(ed, -1392508926));
		// select(0, 0) covers the single character ">", which COPY puts on the clipboard for the
		// paste at the end.
		select(ed, 0, 0);
		call(ed, -1392508893, "COPY");
		call(ed, -1392508893, "JUMP");
		ed.setSelection(ed.length());
		call(ed, -1392508893, "PASTE");
		assertEquals(">1 Hello!>", get(ed, -1392508926));
		assertEquals(list("3,0", "3,0", "3,0", "3,0", "3,0", "3,0"), events());
		assertEquals(1, get(ed, -1392508853));
		((ClipboardManager) HollywoodActivity.mClipboardManager).clearPrimaryClip();
		call(ed, -1392508893, "PASTE"); // no text to paste
		assertEquals(">1 Hello!>", get(ed, -1392508926));
		// Pasting from an empty clipboard changes nothing and writes nothing to the "Hollywood"
		// log tag.
		assertEquals(list(), ShadowLog.getLogsForTag("Hollywood"));
	}

	@Test
	public void textEditorStylesSetByAttributeAndMethodAreReadBack()
	{
		MyEditText ed = editor("Hello world", true);
		open(ed);
		listen(ed, -1392508900, 4);
		events();

		select(ed, 0, 4);
		set(ed, I(-1392508899, 1));
		set(ed, I(-1392508898, 1));
		// With 0..4 selected, the two sets apply to the selection, and their values read back
		// while the listened tag stays 0.
		assertEquals(list(1, 0, 1), list(get(ed, -1392508899), get(ed, -1392508900), get(ed, -1392508898)));
		// The range end is exclusive here as well: 4, 7 covers o, space and w in "Hello world",
		// and the next call clears bold on the space again.
		call(ed, -2147483558, 4, 7, 2, 1); // bold on characters 4..6
		call(ed, -2147483558, 5, 6, 2, 0); // and off again on 5
		call(ed, -2147483558, 8, 11, 1, 0x0000ff); // blue on the last three
		call(ed, -2147483558, 9, 10, 4, 1);
		// Traced: italic and underline cover "Hell", bold covers o and w with N around the space,
		// blue starts at r, and italic is added on l.
		assertEquals(IT + U + "Hell" + B + "o" + N + " " + B + "w" + N + "o" + BLUE + "r" + IT + "l" + N + "d", get(ed, -1392508926));
		// The range read keeps the style sequences that open inside it.
		assertEquals(IT + U + "Hell", call(ed, -1392508873, 0, 4));

		select(ed, 4, 4);
		assertEquals(list("4,0"), events());
		// Collapsing the selection to index 4 queues event 4, and the listened tag now reads 1
		// there.
		assertEquals(1, get(ed, -1392508900));
		select(ed, 8, 10);
		// Selecting 8..10 reports the range as {8, 11}, i.e. with an exclusive end, and the colour
		// read back is the blue set on those characters.
		assertArrayEquals(new int[] {8, 11}, (int[]) call(ed, -1392508880));
		assertEquals(0x0000ff, get(ed, -1392508882));
	}

	@Test
	public void styledTextKeepsItsColoursThroughReadingAndInsertion()
	{
		MyEditText ed = editor("a" + RED + "red" + BLUE + "blue", true);
		open(ed);
		// Styled text given with colour sequences reads back unchanged.
		assertEquals("a" + RED + "red" + BLUE + "blue", get(ed, -1392508926));

		call(ed, -1392508890, "X", 1); // at the start
		// Text inserted at the start gets BLACK before it, so it doesn't take on another run's
		// colour; the plain text below has no sequences at all.
		assertEquals(BLACK + "Xa" + RED + "red" + BLUE + "blue", get(ed, -1392508926));
		assertEquals("Xared" + "blue", ed.getText().toString());
	}
}
