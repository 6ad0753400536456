package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

public class RapaGUI
{
	/**
	 * Forwards check changes to the event handler. The same instance is re-attached after silent
	 * updates, so it must stay shared.
	 */
	private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			RapaGUI.doRapaGUIEvent(buttonView, -2143132341, 0);
		}
	};

	private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup rg, int checkedId) {
			RapaGUI.doRapaGUIEvent(rg, -2143118527, 0);
		}
	};

	/**
	 * Applies tag items to the widget for response in list order. Returns 0, or 1 when the last
	 * open window was closed.
	 */
	public static Object setAttrs(Object response,ArrayList<HWTagItem> attrs) {
		// noevent is read once before the loop, so it applies to every tag in the list regardless
		// of its position.
		boolean noevent = HWTagItem.GetBoolTagItem(attrs, -2143143943);
		ArrayList<Object> o1 = new ArrayList<Object>();
		HWWidget w = mapObject(response,o1);
		// mapObject fills o1 with the view at index 0 and the box object at index 1.
		View okv = (View) o1.get(0);
		Object box = o1.get(1);
		int ret = 0;

		for (int i = 0; i < attrs.size(); i++) {
			HWTagItem item = attrs.get(i);
			// tags that end with "break" assign tv and text, which are applied after the switch
			TextView tv;
			CharSequence text;

			switch (item.Tag) {
				case -2147483643:
				case -2147483641:
				case -2147483012:
				case -2147483009:
				case -2143143652:
				case -2143106309:
				case -2143102777: {
					ListView lv = (ListView) okv;
					MyListViewArrayAdapter adapter = (MyListViewArrayAdapter) lv.getAdapter();
					switch (item.Tag) {
						case -2147483643: {
							// The column index comes from tag -2147483010 in the same attrs list,
							// not from this item.
							int col = HWTagItem.GetTagItem(attrs, -2147483010);
							ArrayList<ArrayList<HWTagItem>> columns = adapter.getColumns();
							if (HWTagItem.GetBoolTagItem(w.CreateTags, -2143142298)) {
								adapter.getHeader().getChildAt(col).setVisibility(item.Data != 0 ? View.GONE : View.VISIBLE);
							}
							addTagItem(columns.get(col), -2147483643, item.Data);
							adapter.refreshListView();
							continue;
						}
						case -2147483641:
							if (HWTagItem.GetBoolTagItem(w.CreateTags, -2143142298)) {
								int col = HWTagItem.GetTagItem(attrs, -2147483010);
								((TextView) adapter.getHeader().getChildAt(col)).setText((String) item.ObjectData);
							}
							continue;
						case -2147483012: {
							int col = HWTagItem.GetTagItem(attrs, -2147483010);
							if (adapter.isColumnSortable(col)) {
								int order = item.Data;
								// An unchanged order neither sets anything nor raises an event.
								if (adapter.getSortOrder(col) == order) {
									continue;
								}
								// When events are wanted, this list must also contain tag
								// -2147483009 with a Long in ObjectData, or the lookup fails.
								adapter.setSortOrder(col, order, noevent,
										!noevent
										? ((Long) HWTagItem.FindTagItem(attrs, -2147483009).ObjectData).longValue()
										: 0L);
							}
							continue;
						}
						case -2147483009:
							addWidgetTag(okv, -2147483009, item.Data);
							continue;
						case -2143143652: {
							ArrayList<HWListViewRow> rows = adapter.getRows();
							HWTagItem activeTag = findWidgetTag(okv, -2147483418);
							int current = activeTag.Data;
							int size = rows.size();
							int newActive = item.Data;
							// negative values are relative/absolute navigation commands
							switch (newActive) {
								case -7:
									newActive = current + 16;
									break;
								case -6:
									newActive = current - 16;
									break;
								case -5:
									newActive = current + 1;
									break;
								case -4:
									newActive = current - 1;
									break;
								case -3:
									newActive = size - 1;
									break;
								case -2:
									newActive = 0;
									break;
								default:
									break;
							}
							// -1 is kept as "no active row"; any other negative becomes 0. On an
							// empty list the 0 is then capped to size - 1, so the result is -1.
							if (newActive < 0 && newActive != -1) {
								newActive = 0;
							}
							if (newActive >= size) {
								newActive = size - 1;
							}
							if (newActive != current) {
								activeTag.Data = newActive;
								// -1 only updates the stored active index. No row is selected in
								// the view.
								if (newActive != -1) {
									lv.setSelection(newActive);
								}
								if (!noevent) {
									doRapaGUIEvent(okv, -2143143652, 0);
								}
							}
							continue;
						}
						case -2143106309: {
							int col = item.Data;
							// Out-of-range columns and the current sort column are ignored.
							if (col >= 0 && col < adapter.getColumnCount() && col != adapter.getSortColumn()) {
								adapter.changeSortColumn(okv, col, noevent);
							}
							continue;
						}
						case -2143102777:
							adapter.setQuiet(item.Data != 0);
							continue;
						default:
							continue;
					}
				}
				case -2147483586:
					tv = (TextView) okv;
					text = (String) item.ObjectData;
					break;
				case -2147483574:
				case -2147483532: {
					TabHost tabHost = (TabHost) HWTagItem.GetObjectTagItem(w.TagList, -2147483410);
					int page = HWTagItem.GetTagItem(w.TagList, -2147483409);
					HWWidget pw = (HWWidget) tabHost.getTag();
					@SuppressWarnings("unchecked")
					ArrayList<String> labelList = (ArrayList<String>) HWTagItem.GetObjectTagItem(pw.CreateTags, -2143119380);
					if (item.Tag != -2147483574) {
						if (item.Tag != -2147483532) {
							continue;
						}
						@SuppressWarnings("unchecked")
						ArrayList<BitmapDrawable> iconList = (ArrayList<BitmapDrawable>) HWTagItem.GetObjectTagItem(pw.CreateTags, -2147483531);
						BitmapDrawable icon = (BitmapDrawable) item.ObjectData;
						iconList.set(page, icon);
						boolean noLabel = labelList.get(page).isEmpty();
						View tabView = tabHost.getTabWidget().getChildTabViewAt(page);
						// A tab without a label shows the icon in its icon view. A labelled tab
						// draws the icon to the left of its title.
						if (noLabel) {
							((ImageView) tabView.findViewById(android.R.id.icon)).setImageDrawable(icon);
							continue;
						}
						((TextView) tabView.findViewById(android.R.id.title))
								.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
						continue;
					}
					text = (String) item.ObjectData;
					labelList.set(page, (String) text);
					tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(page).findViewById(android.R.id.title);
					break;
				}
				case -2147483572: {
					int[] size = (int[]) item.ObjectData;
					((HollywoodSurface) okv).changeHollywoodSize(size[0], size[1]);
					continue;
				}
				case -2147483565:
					((ImageView) okv).setImageDrawable((BitmapDrawable) item.ObjectData);
					continue;
				case -2147483550:
				case -2147483533:
				case -1392508917:
					((TextView) okv).setGravity(mapAlign(item.Data) | Gravity.TOP);
					continue;
				case -2147483542:
				case -2143094564: {
					// Type 46 must already carry at least one URLSpan. Its first URL is kept and
					// only the link text is replaced.
					if (w.Type == 46) {
						// keep the existing link target, replace only the link text
						tv = (TextView) okv;
						CharSequence cur = tv.getText();
						String html = "<a href=\"" + new SpannableStringBuilder(cur)
								.getSpans(0, cur.length(), URLSpan.class)[0].getURL() + "\">"
								+ (String) item.ObjectData + "</a>";
						text = Html.fromHtml(html);
						break;
					}
					// The new value is written back into CreateTags so that later reads of the
					// create tags see it.
					HWTagItem.FindTagItem(w.CreateTags, item.Tag).ObjectData = item.ObjectData;
					tv = (TextView) okv;
					String str = (String) item.ObjectData;
					text = str;
					// Type 20 shows the raw string. All other types go through convLabelString.
					if (w.Type == 20) {
						break;
					}
					text = convLabelString(str, w.CreateTags);
					break;
				}
				case -2147483526:
				case -1392496635:
				case -1392496599: {
					WebView wv = (WebView) okv;
					String str = (String) item.ObjectData;
					// Tag -1392496635 loads the string as page data, -1392496599 loads it as a
					// URL, and -2147483526 does nothing here.
					if (item.Tag != -1392496635) {
						if (item.Tag != -1392496599) {
							continue;
						}
						wv.loadUrl(str);
						continue;
					}
					wv.loadData(str, null, null);
					continue;
				}
				case -2147483486:
				case -2143103822:
				case -2143093797:
				case -2143093082: {
					MyScrollCanvas msc = (MyScrollCanvas) okv;
					int val;
					// With auto-scaling, all four values are converted from dp to pixels first.
					if (msc.isAutoScale()) {
						val = dpToPx(item.Data);
					} else {
						val = item.Data;
					}
					switch (item.Tag) {
						case -2147483486:
							if (item.ObjectData instanceof HollywoodSurface) {
								HollywoodSurface surface = (HollywoodSurface) item.ObjectData;
								if (msc.isHoriz()) {
									surface.mHorizBar = msc;
									continue;
								}
								surface.mVertBar = msc;
							}
							continue;
						case -2143103822: {
							int x, y;
							if (msc.isHoriz()) {
								x = val;
								y = msc.getScrollY();
							} else {
								x = msc.getScrollX();
								y = val;
							}
							msc.doScrollTo(x, y, noevent);
							continue;
						}
						case -2143093797:
							if (msc.isHoriz()) {
								msc.mVirtWidth = val;
								break;
							}
							msc.mVirtHeight = val;
							break;
						case -2143093082:
							if (msc.isHoriz()) {
								msc.mVisibleWidth = val;
								break;
							}
							msc.mVisibleHeight = val;
							break;
						default:
							continue;
					}
					// Only the two size tags reach this zero-distance scroll. The position and
					// bar-binding tags skip it via continue.
					msc.doScrollBy(0.0F, 0.0F, true, false);
					continue;
				}
				case -2147483416:
				case -2143113923: {
					HWTagItem.FindTagItem(w.CreateTags, item.Tag).ObjectData = item.ObjectData;
					// A dialog takes either tag as its title. Otherwise -2143113923 sets the
					// action bar title and -2147483416 its subtitle.
					if (box instanceof AlertDialog) {
						((AlertDialog) box).setTitle((String) item.ObjectData);
						continue;
					}
					ActionBar ab = HollywoodActivity.mSingleton.getSupportActionBar();
					if (ab != null) {
						if (item.Tag == -2143113923) ab.setTitle((String) item.ObjectData);
						else ab.setSubtitle((String) item.ObjectData);
					}
					continue;
				}
				case -2147483392: {
					HWTagItem.FindTagItem(w.CreateTags, item.Tag).Data = item.Data;
					// Data 1 maps to orientation 1, data 2 to 3, and any other value to 0.
					int orientation = item.Data != 1 ? (item.Data != 2 ? 0 : 3) : 1;
					HollywoodActivity.mSingleton.switchToOrientation(orientation);
					continue;
				}
				case -2147483047:
					// The check is made on box, but the font is applied to okv.
					if (box instanceof TextView) {
						setFont((TextView) okv, (String) item.ObjectData, 0, 0, false, w);
					}
					continue;
				case -2147483046:
					if (box instanceof TextView) {
						setFont((TextView) okv, null, item.Data, 0, true, w);
					}
					continue;
				case -2147483045:
					if (box instanceof TextView) {
						setFont((TextView) okv, null, 0, item.Data, false, w);
					}
					continue;
				case -2143152248: {
					Spinner spinner = (Spinner) okv;
					int cur = spinner.getSelectedItemPosition();
					int count = spinner.getCount();
					int sel = item.Data;
					// -1 selects the next entry, -2 the previous one (both wrap around)
					if (sel != -2) {
						if (sel == -1) {
							sel = cur + 1;
							if (sel == count) {
								sel = 0;
							}
						}
					} else {
						sel = cur - 1;
						if (sel < 0) {
							sel = count - 1;
						}
					}
					if (sel >= count) {
						sel = count - 1;
					}
					if (sel < 0) {
						sel = 0;
					}
					if (sel != cur) {
						HWTagItem listenTag = findWidgetTag(okv, -2143152248);
						// Unlike the other widgets, the spinner keeps its listener attached. A
						// suppressed change is recorded by incrementing IgnoreCount on the widget
						// tag.
						if (noevent && listenTag != null) {
							listenTag.IgnoreCount++;
						}
						spinner.setSelection(sel);
					}
					continue;
				}
				case -2143151938:
				case -2143136214:
				case -2143117085:
				case -2143113713: {
					HWMenuItem mi = (HWMenuItem) box;
					switch (item.Tag) {
						case -2143151938:
						case -2143117085:
							mi.Name = (String) item.ObjectData;
							break;
						case -2143136214:
							HollywoodActivity.selectMenuItem(mi, item.Data != 0);
							break;
						case -2143113713:
							HollywoodActivity.enableMenuItem(mi, item.Data != 0);
							break;
						default:
							break;
					}
					HollywoodActivity.mSingleton.invalidateOptionsMenu();
					continue;
				}
				case -2143144351:
					// Data 0 enables the view; any other value disables it.
					okv.setEnabled(item.Data == 0);
					continue;
				case -2143141479:
					setActivePage((TabHost) okv, item.Data, noevent);
					continue;
				case -2143132341: {
					boolean listening = findWidgetTag(okv, -2143132341) != null;
					CompoundButton cb = (CompoundButton) okv;
					// The listener is detached only for silent updates of a widget that has one.
					// Afterwards the shared listener is put back, not the previous one.
					if (noevent && listening) {
						cb.setOnCheckedChangeListener(null);
					}
					cb.setChecked(item.Data != 0);
					if (noevent && listening) {
						cb.setOnCheckedChangeListener(mOnCheckedChangeListener);
					}
					continue;
				}
				case -2143127259:
					((View) item.ObjectData).requestFocus();
					continue;
				case -2143125809:
				case -1392508851:
					((EditText) okv).setHint((String) item.ObjectData);
					continue;
				case -2143122784: {
					if (box instanceof AlertDialog) {
						AlertDialog dlg = (AlertDialog) box;
						if (item.Data != 0) {
							showDialog(w, dlg);
							continue;
						}
						dlg.dismiss();
						continue;
					}
					if (item.Data != 0) {
						if (HollywoodActivity.mOpenWindows.contains(okv)) {
							continue;
						}
						showWindow(okv);
						HollywoodActivity.mOpenWindows.add(okv);
						continue;
					}
					int idx = HollywoodActivity.mOpenWindows.indexOf(okv);
					if (idx != -1) {
						boolean wasLast = idx == HollywoodActivity.mOpenWindows.size() - 1;
						HollywoodActivity.mOpenWindows.remove(idx);
						HollywoodActivity.sendDisplayDeactivationMessage();
						if (okv == HollywoodActivity.mCurrentContentView) {
							if (HollywoodActivity.mOpenWindows.size() > 0) {
								if (wasLast) {
									idx--;
								}
								// Closing the current window moves to its neighbour: with open
								// windows [A, B, C], closing C (index 2, the last) steps back to
								// B, while closing B shows C, which has moved into index 1.
								HollywoodActivity.cycleToOpenWindow(HollywoodActivity.mOpenWindows.get(idx));
								continue;
							}
							// the last open window has been closed
							ret = 1;
						}
					}
					continue;
				}
				case -2143122129:
					if (HollywoodActivity.mOpenWindows.contains(okv) && item.Data != 0) {
						showWindow(okv);
					}
					continue;
				case -2143121411: {
					boolean listening = findWidgetTag(okv, -2143121411) != null;
					EditText et = (EditText) okv;
					MyTextWatcher watcher = null;
					if (okv instanceof MyEditText) {
						watcher = ((MyEditText) okv).getTextWatcher();
					} else if (okv instanceof MyAutoCompleteTextView) {
						watcher = ((MyAutoCompleteTextView) okv).getTextWatcher();
					}
					if (noevent && listening) {
						watcher.setEnableListener(false);
					}
					et.setText((String) item.ObjectData);
					if (noevent && listening) {
						watcher.setEnableListener(true);
					}
					continue;
				}
				case -2143118527: {
					RadioGroup rg = (RadioGroup) okv;
					int sel = item.Data;
					if (sel >= 0 && sel < rg.getChildCount()) {
						boolean listening = findWidgetTag(okv, -2143118527) != null;
						if (noevent && listening) {
							rg.setOnCheckedChangeListener(null);
						}
						((RadioButton) rg.getChildAt(sel)).setChecked(true);
						if (noevent && listening) {
							rg.setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
						}
					}
					continue;
				}
				case -2143118424:
					okv.setVisibility(item.Data != 0 ? View.VISIBLE : View.GONE);
					continue;
				case -2143116796:
					setPopColor(okv, item.Data, noevent);
					continue;
				case -2143113670:
				case -2143096611: {
					ProgressBar pb = (ProgressBar) okv;
					int level = item.Data;
					int max = pb.getMax();
					// Only tag -2143113670 on a SeekBar detaches the listener. The level is
					// clamped to 0..max, so with max 100 a level of 150 becomes 100.
					boolean listening = item.Tag == -2143113670 && findWidgetTag(okv, -2143113670) != null;
					if (level < 0) {
						level = 0;
					}
					if (level > max) {
						level = max;
					}
					if (noevent && listening) {
						((SeekBar) pb).setOnSeekBarChangeListener(null);
					}
					pb.setProgress(level);
					if (noevent && listening) {
						((SeekBar) pb).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
					}
					continue;
				}
				case -2143109925:
				case -2143103094: {
					// Listener presence is checked under the level tag -2143113670, because the
					// seek listener is registered there.
					boolean listening = item.Tag == -2143103094 && findWidgetTag(okv, -2143113670) != null;
					if (listening) {
						((SeekBar) okv).setOnSeekBarChangeListener(null);
					}
					((ProgressBar) okv).setMax(item.Data);
					if (listening) {
						((SeekBar) okv).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
					}
					continue;
				}
				case -2143104662: {
					boolean styled = HWTagItem.GetBoolTagItem(w.CreateTags, -2147483549);
					setText((TextView) okv, (String) item.ObjectData, styled, false);
					continue;
				}
				case -2061826159:
				case -1392508862:
					((EditText) okv).setSelection(item.Data);
					continue;
				case -1392508926: {
					boolean listening = findWidgetTag(okv, -1392508853) != null;
					boolean styled = HWTagItem.GetBoolTagItem(w.CreateTags, -2147483548);
					MyEditText et = (MyEditText) okv;
					if (listening) {
						et.getTextWatcher().setEnableListener(false);
					}
					setText(et, (String) item.ObjectData, styled, false);
					if (listening) {
						et.getTextWatcher().setEnableListener(true);
					}
					// The change flag is cleared even after the listener has been re-enabled, so
					// freshly set text counts as unmodified.
					et.getTextWatcher().setChangeFlag(false, false);
					continue;
				}
				case -1392508900:
				case -1392508899:
				case -1392508898:
				case -1392508882: {
					EditText et = (EditText) okv;
					int start = Selection.getSelectionStart(et.getText());
					int end = Selection.getSelectionEnd(et.getText());
					// styles are only applied to a non-empty selection
					if (start != -1 && end != -1 && start != end) {
						int what;
						// -1392508882 maps to style 1 and the other three tags to 2. The default
						// branch cannot be reached from the outer case.
						if (item.Tag != -1392508882) {
							switch (item.Tag) {
								case -1392508900:
								case -1392508899:
								case -1392508898:
									what = 2;
									break;
								default:
									what = 0;
									break;
							}
						} else {
							what = 1;
						}
						setTextStyle(et, start, end, what, item.Data != 0, item.Data);
						((MyEditText) et).getTextWatcher().setChangeFlag(true, true);
					}
					continue;
				}
				case -1392508853:
					((MyEditText) okv).getTextWatcher().setChangeFlag(item.Data != 0, false);
					continue;
				case -19857357:
					tv = (TextView) okv;
					text = Html.fromHtml("<a href=\"" + (String) item.ObjectData + "\">" + tv.getText() + "</a>");
					break;
				default:
					continue;
			}
			// Shared tail for every case that ended in break.
			tv.setText(text);
		}
		return(new Integer(ret));
	}
}
