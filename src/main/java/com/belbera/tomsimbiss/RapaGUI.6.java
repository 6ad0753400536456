package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class RapaGUI
{
	/* Running id for combo box views */
	private static int comboBoxCount;

	/* Toggles or changes the sort column when a listview header is clicked */
	static class HeaderOnClickListener implements View.OnClickListener
	{
		/**
		 * The list view passed on to changeSortColumn.
		 */
		private View mView;
		private MyListViewArrayAdapter mAdapter;
		private int mColumn;

		public HeaderOnClickListener(View v, MyListViewArrayAdapter adapter, int column)
		{
			mView = v;
			mAdapter = adapter;
			mColumn = column;
		}

		@Override
		public void onClick(View v)
		{
			// Clicking the current sort column flips its order. Any other sortable column becomes
			// the sort column.
			if (mAdapter.getSortColumn() == mColumn)
			{
				// Order 0 becomes 1, and any other value becomes 0.
				int newOrder = (mAdapter.getSortOrder(mColumn) == 0) ? 1 : 0;
				mAdapter.setSortOrder(mColumn,newOrder,false,mAdapter.getSortOrderMN(mColumn));
			}
			else
			{
				mAdapter.changeSortColumn(mView,mColumn,false);
			}
		}
	}

	/**
	 * Builds the view for one widget class from its creation tags and attaches an HWWidget
	 * describing its type, default size and sizing flags. An unknown class yields null.
	 */
	public static Object newObject(String eclass, ArrayList<HWTagItem> tagList)
	{
		View view = null;
		ListView listView = null;
		LinearLayout lm = null;
		TextView tv = null;
		// A size of -1 means none given.
		int defWidth = HWTagItem.GetTagItem(tagList,-2143111780,-1);
		int defHeight = HWTagItem.GetTagItem(tagList,-2143145417,-1);
		boolean showme = HWTagItem.GetBoolTagItem(tagList,-2143118424,true);
		boolean disabled = HWTagItem.GetBoolTagItem(tagList,-2143144351);
		// The no-sizing tags are inverted here. The extraSize flags below only record whether
		// these tags are present at all.
		boolean hsizing = !HWTagItem.GetBoolTagItem(tagList,-2147483553);
		boolean vsizing = !HWTagItem.GetBoolTagItem(tagList,-2147483552);
		boolean extraSize = HWTagItem.HaveTagItem(tagList,-2147483553);
		boolean extraVSize = HWTagItem.HaveTagItem(tagList,-2147483552);
		int type = -1;
		ArrayList<HWTagItem> mccTagList = null;
		boolean tabLayout = false;
		String mccFont = HWTagItem.GetStringTagItem(tagList,-2147483047);
		int mccFontSize = HWTagItem.GetTagItem(tagList,-2147483046);
		int mccFontStyle = HWTagItem.GetTagItem(tagList,-2147483045);



		// *** BUTTON *************************************************************************************************
		//***************************************************************************************************************

		if (eclass.equals("_Button.mui"))
		{
			type = 15;
			String text = HWTagItem.GetStringTagItem(tagList,-2147483542);
			boolean toggle = HWTagItem.GetBoolTagItem(tagList,-2147483622);
			Button btn;
			if (toggle)
			{
				btn = new ToggleButton(HollywoodActivity.getContext());
				((ToggleButton)btn).setText(convLabelString(text,tagList));
				((ToggleButton)btn).setTextOn(convLabelString(text,tagList));
				((ToggleButton)btn).setTextOff(convLabelString(text,tagList));
			}
			else
			{
				btn = new Button(HollywoodActivity.getContext());
				btn.setText(convLabelString(text,tagList));
			}


			/* IMAGE! */
			BitmapDrawable drawable = (BitmapDrawable) HWTagItem.GetObjectTagItem(tagList,-2147483544);
			// Image position 0 puts it left of the text and 1 right. Other values show no image.
			int pos = HWTagItem.GetTagItem(tagList,-2147483543,0);

			if (drawable != null)
			{
				/* Left	*/
				if (pos == 0)
				{
					btn.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
				}
				/* Right */
				else if (pos == 1)
				{
					btn.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
				}
			}


			/* Vertical sizing only if a fixed height tag is given and off */
			vsizing = extraVSize && vsizing;

			view = btn;

		}




		// *** CHECKMARK **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Checkmark.mui"))
		{
			type = 24;

			String text = HWTagItem.GetStringTagItem(tagList,-2147483639);
			boolean checked = HWTagItem.GetBoolTagItem(tagList,-2143132341);

			CheckBox chk = new CheckBox(HollywoodActivity.getContext());
			chk.setText(convLabelString(text,tagList));

			if (checked) chk.setChecked(true);

			view = chk;

			// Checkmarks, labels, images and hyperlinks always size to content, whatever tags were
			// given.
			defWidth = -1;
			defHeight = -1;
			hsizing = false;
			vsizing = false;

		}


		// *** CYCLE **************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Cycle.mui"))
		{
			type = 16;



			ArrayList list = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2143156695);
			int active = HWTagItem.GetTagItem(tagList,-2143152248);

			Spinner spinner = new Spinner(HollywoodActivity.getContext());
      			// A missing list is treated as empty. active is then clamped like the radio index,
      			// so 5 with 3 entries becomes 2.
      			if (list == null) list = new ArrayList();
      			int entrynum = list.size();
      			if (active < 0) active = 0;
      			if (active >= entrynum) active = entrynum-1;
      			spinner.setAdapter(new ArrayAdapter(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, list));
      			spinner.setSelection(active);

      			/* Save realList */
      			mccTagList = new ArrayList<HWTagItem>();
      			// The list is kept in mccTagList for later access.
      			RapaGUI.addTagItem(mccTagList,-2143157485,list);

			defHeight = -1;
			vsizing = false;

			view = spinner;

		}



		// *** RADIO **************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Radio.mui"))
		{
			type = 18;

			ArrayList list = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2143111519);
			int active  = HWTagItem.GetTagItem(tagList,-2143118527);
			int columns = HWTagItem.GetTagItem(tagList,-2147483022);

			int entrynum = list.size();

			// Clamps active into 0 to entrynum-1. With 3 entries, 5 becomes 2 and -4 becomes 0.
			if (active < 0) active = 0;
			if (active >= entrynum) active = entrynum - 1;

			RadioGroup rgroup = new RadioGroup(HollywoodActivity.getContext());
			// More than one column lays the buttons out in a row. Otherwise they are stacked.
			rgroup.setOrientation(((columns > 1) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL));

			/* Add the radiobuttons */
			for (int q=0;q<entrynum;q++)
			{
				String text = (String) list.get(q);
				RadioButton rrb = new RadioButton(HollywoodActivity.getContext());
				rrb.setText(convLabelString(text,tagList));
				// Each button's id is its index, so check(active) selects by position.
				rrb.setId(q);
				rgroup.addView(rrb);

				// The group is no TextView, so the font block at the end of newObject never
				// reaches these buttons. They get the font here.
				if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0)
				{
					setFont(rrb,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),null);
				}
			}

			rgroup.check(active);

			view = rgroup;

			defWidth = -1;
			defHeight = -1;
			hsizing = false;
			vsizing = false;
		}





		// *** LISTVIEW ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Listview.mui"))
		{
			type = 17;

			boolean showheader 	= HWTagItem.GetBoolTagItem(tagList,-2143142298);
			ArrayList colInfo 	= (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483497);
			int sortDirection 	= HWTagItem.GetTagItem(tagList,-2147483393);
			int sortColumn 		= HWTagItem.GetTagItem(tagList,-2143106309);

			listView 	= new ListView(HollywoodActivity.getContext());

			/* Calculate table size with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			// With the -2143150817 tag, unset sizes become 0. Otherwise they default to 300x100.
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 100;
			}

			MyListViewArrayAdapter mAdapter = new MyListViewArrayAdapter(new ArrayList(),colInfo,sortColumn,sortDirection,mccFont,mccFontSize,mccFontStyle);
			listView.setAdapter(mAdapter);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483418,-1);

			if (showheader)
			{
				LinearLayout lmain = new LinearLayout(HollywoodActivity.getContext());
				lmain.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				/* Add the title first */
				lm = new LinearLayout(HollywoodActivity.getContext());
				lm.setOrientation(LinearLayout.HORIZONTAL);
				lm.setLayoutParams(para);
				// Every column gets a header child, and hidden ones are only set GONE. This keeps
				// the child at index q belonging to column q, which the font loop at the end of
				// newObject relies on.
				for (int q=0;q<colInfo.size();q++)
				{
					ArrayList tag = (ArrayList) colInfo.get(q);
					boolean hasSorting = HWTagItem.GetBoolTagItem(tag,-2147483469);
					boolean sorted = (hasSorting && q == sortColumn);
					View vx = makeHeaderView(tag,sorted,mAdapter.getSortOrder(q));
					// Only sortable columns react to clicks.
					if (hasSorting)
					{
						vx.setOnClickListener(new HeaderOnClickListener(listView,mAdapter,q));
					}

					boolean ishidden = HWTagItem.GetBoolTagItem(tag,-2147483643);
					if (ishidden) vx.setVisibility(View.GONE);

					lm.addView(vx);
				}
				listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

				lmain.addView(lm);
				lmain.addView(listView);


				// The header plus list container is what gets laid out. The ListView stays the
				// widget itself.
				addTagItem(mccTagList,-2147483419,lmain);

				mAdapter.setHeader(lm);
			}
			else
			{
				lm = null;
			}

			listView.setOnItemClickListener(mOnItemClickListener);

			view = listView;


		}

		// *** LISTTREE ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Listtree.mcc"))
		{
			type = 39;

			/* Tree views are not available, show a notice instead */
			tv = new TextView(HollywoodActivity.getContext());
			tv.setText("Treeview widget not supported on this platform");
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

									/* Calculate table size with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 100;
			}

			view = tv;

		}

		// *** LABEL **************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("_Label.mui"))
		{
			type = 30;

			String outtext = HWTagItem.GetStringTagItem(tagList,-2143094564);
			tv = new TextView(HollywoodActivity.getContext());
			tv.setText(convLabelString(outtext,tagList));



			view = tv;
			hsizing = false;
			vsizing = false;

			defWidth = -1;
			defHeight = -1;

		}

		// *** TEXT ***************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Text.mui"))
		{
			type = 20;

			String outtext = HWTagItem.GetStringTagItem(tagList,-2143094564);
			int cjustify 	= HWTagItem.GetTagItem(tagList,-2147483533,0);
			boolean selectable = HWTagItem.GetBoolTagItem(tagList,-2143114140);

			tv = new TextView(HollywoodActivity.getContext());
			tv.setText(outtext);
			tv.setGravity(mapAlign(cjustify)|Gravity.TOP);

			view = tv;

			defHeight = -1;

			vsizing = false;
		}

		// *** FLOATTEXT **********************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Floattext.mui"))
		{
			type = 25;

			String outtext = HWTagItem.GetStringTagItem(tagList,-2143104662);
			int cjustify 	= HWTagItem.GetTagItem(tagList,-2147483550,0);
			boolean allowRTF = HWTagItem.GetBoolTagItem(tagList,-2147483549);

			tv = new TextView(HollywoodActivity.getContext());


			/* Calculate with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 40;
			}

			if (outtext != null) setText(tv,outtext,allowRTF,false);
			tv.setGravity(mapAlign(cjustify)|Gravity.TOP);

			/* Pack in LinearLayout for scrolling! */
			ScrollView scroller = new ScrollView(HollywoodActivity.getContext());
			scroller.setFillViewport(true);
			scroller.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			para2.weight = (float) 1.0;
			tv.setLayoutParams( para2  );

			scroller.addView(tv);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(para3);
			ll.addView(scroller);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,ll);

			// The TextView is the widget. The scroll container stored under -2147483419 is what
			// gets laid out.
			view = tv;
		}

		// *** TEXTEDITOR *********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("TextEditor.mcc"))
		{
			type = 41;


			String contents = HWTagItem.GetStringTagItem( tagList,-1392508926);
			String hint = HWTagItem.GetStringTagItem( tagList,-1392508851);
			int cjustify = HWTagItem.GetTagItem(tagList,-1392508917,0);
			boolean allowRTF = HWTagItem.GetBoolTagItem(tagList,-2147483548);
			boolean hScroll = HWTagItem.GetBoolTagItem(tagList,-2147483545);


			MyEditText editText = new MyEditText(HollywoodActivity.getContext(),allowRTF,-1392508853);

			/* Calculate table size with GUITags. */
			boolean gui = HWTagItem.HaveTagItem(tagList,-2143150817);
			if (gui)
			{
				if (defWidth == -1) defWidth = 0;
				if (defHeight == -1) defHeight = 0;
			}
			else
			{
				if (defWidth == -1) defWidth = 300;
				if (defHeight == -1) defHeight = 100;
			}


			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

			if (contents != null ) setText(editText,contents,allowRTF,false);
			if (hint != null) editText.setHint(hint);
			editText.setGravity(mapAlign(cjustify)|Gravity.TOP);
			if (hScroll) editText.setHorizontallyScrolling(true);

			/* Pack in LinearLayout for scrolling! */
			ScrollView scroller = new ScrollView(HollywoodActivity.getContext());
			scroller.setFillViewport(true);
			scroller.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			para2.weight = (float) 1.0;
			editText.setLayoutParams( para2  );

			scroller.addView(editText);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams para3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(para3);
			ll.addView(scroller);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,ll);


			// Called only after the initial contents are set.
			editText.getTextWatcher().enableIt();

			view = editText;


		}

		// *** STRING *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("String.mui"))
		{
			type = 21;

			String contents = HWTagItem.GetStringTagItem(tagList,-2143121411);
			String allow = HWTagItem.GetStringTagItem(tagList,-2143099935);
			String hint = HWTagItem.GetStringTagItem(tagList,-2143125809);
			boolean secret = HWTagItem.GetBoolTagItem(tagList,-2143123607);
			int maxchars = HWTagItem.GetTagItem(tagList,-2143139452);
			boolean integer = HWTagItem.GetBoolTagItem(tagList,-2143148322,false);


			MyEditText editText = new MyEditText(HollywoodActivity.getContext(),false,-2143121411);


			/* Parse the allowed characters and decide which input we use */
			boolean	numberChars	= false;
			boolean	otherChars	= false;
			boolean	containsMinus	= false;
			boolean	containsPlus	= false;
			boolean	containsPeriod	= false;
			int	numberCharBitmap	= 0;

			if (allow != null)
			{
				for (int i = 0; i < allow.length(); i++)
				{
					char c = allow.charAt(i);
					if (c >= '0' && c <= '9')
					{
						numberChars = true;
						// Bit n is set for each allowed digit n. For example, "0123456789-."
						// yields 0x3ff and sets containsMinus and containsPeriod, while "0123"
						// yields only 0xf.
						numberCharBitmap |= 1<<(c-'0');
					}
					else	if (c == '-')		containsMinus = true;
					else	if (c == '+')		containsPlus = true;
					else	if (c == '.')		containsPeriod = true;
					else					otherChars = true;
				}
			}

			/* If all digits are allowed and nothing else but sign and period,
			 * use a numeric input, otherwise a text input without suggestions */
			if (numberChars && (numberCharBitmap == 0x3ff) && (!otherChars))
			{
				// Numeric input is used only when all ten digits are allowed (bitmap 0x3ff) and
				// nothing other than '-', '+' and '.'. The example above becomes a signed decimal
				// number field, and "0123" stays a text field.
				int input = InputType.TYPE_CLASS_NUMBER | (secret?InputType.TYPE_NUMBER_VARIATION_PASSWORD:0);
				if (containsMinus||containsPlus)	input |= InputType.TYPE_NUMBER_FLAG_SIGNED;
				if (containsPeriod)		input |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
				editText.setInputType(input);
			}
			else	editText.setInputType(secret?InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD:InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);


			/* Return key moves on to the next field or finishes the input */
			editText.setImeOptions(integer?EditorInfo.IME_ACTION_NEXT:EditorInfo.IME_ACTION_DONE);

			/* Setup max chars */
			if (maxchars != 0) editText.setFilters(new InputFilter [] {new InputFilter.LengthFilter(maxchars)});
			// A maxchars of 0 installs no length filter. The contents are set after the filter.
			if (contents != null) editText.setText(contents);
			if (hint != null) editText.setHint(hint);
			vsizing = false;
			view = editText;
		}

		// *** GAUGE **************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Gauge.mui"))
		{
			type = 22;

			boolean indeterminate = HWTagItem.GetBoolTagItem(tagList,-2143145251,true);
			int gmax = HWTagItem.GetTagItem(tagList,-2143109925,100);
			int gpos = HWTagItem.GetTagItem(tagList,-2143096611);

			ProgressBar progress = new ProgressBar(HollywoodActivity.getContext(),null,android.R.attr.progressBarStyleHorizontal);

			progress.setMax(gmax);
			progress.setProgress(gpos);
			view = progress;

			// Stretches horizontally only when indeterminate (default true), and vertically only
			// when not.
			hsizing = indeterminate && hsizing;
			vsizing = !indeterminate && vsizing;


		}

		// ---------------------------------------------------------------------------------------------------------------
		// BUSY GADGET

		else if (eclass.equals("Busy.mcc"))
		{

			type = 44;

			ProgressBar progress = new ProgressBar(HollywoodActivity.getContext(),null,android.R.attr.progressBarStyleHorizontal);

			view = progress;

			// Sizes vertically only when the vertical sizing tag is given.
			if (!extraVSize) vsizing = false;
		}



		// *** SLIDER *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Slider.mui"))
		{
			type = 23;


			boolean horiz		= HWTagItem.GetBoolTagItem(tagList,-2143094063, true);
			// The value label is shown unless its tag is set.
			boolean showlabel	= !HWTagItem.GetBoolTagItem(tagList,-2143155418, false);
			int smin		= HWTagItem.GetTagItem(tagList,-2143099900);
			int smax		= HWTagItem.GetTagItem(tagList,-2143103094,100);
			// The start value defaults to the minimum.
			int sval		= HWTagItem.GetTagItem(tagList,-2143113670,smin);

			SeekBar slider = new SeekBar(HollywoodActivity.getContext());
			TextView sliderText = null;


			if (showlabel)
			{
				LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				slider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				sliderText = new TextView(HollywoodActivity.getContext());
				sliderText.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
				sliderText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				ll.addView(slider);
				ll.addView(sliderText);

				// The change listener is attached only when there is a label.
				slider.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
				mccTagList = new ArrayList<HWTagItem>();
				addTagItem(mccTagList,-2147483419,ll);

				if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0)
				{
					setFont(sliderText,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),null);
				}

			}


			slider.setMax(smax);
			slider.setProgress(sval);

			if (sliderText!=null) sliderText.setText(Integer.toString(sval));


			view = slider;

			defHeight=-1;
			// A slider stretches only along its own orientation.
			vsizing = !horiz && vsizing;
			hsizing = horiz && hsizing;

		}



		// *** REGISTER ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Register.mui"))
		{
			type = 12;

			ArrayList pagelist  	= (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483599);
			ArrayList imagelist 	= (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2143119380);
			ArrayList disabledlist  = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483531);
			int activePage 		= HWTagItem.GetTagItem(tagList,-2143141479,-1000);

			TabWidget tabWidget = new TabWidget(HollywoodActivity.getContext());

			// TabHost.setup() looks up its children by android.R.id.tabs and
			// android.R.id.tabcontent. Both ids must be set before setup() is called.
			tabWidget.setId(android.R.id.tabs);



			FrameLayout fl = new FrameLayout(HollywoodActivity.getContext());
			// Measures hidden pages as well, so the size found covers every page.
			fl.setMeasureAllChildren(true);
			fl.setId(android.R.id.tabcontent);
			fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1));


			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(tabWidget);
			ll.addView(fl);


			TabHost host = new TabHost(HollywoodActivity.getContext(),null);
			host.setMeasureAllChildren(true);
			host.addView(ll);
			host.setup();

			fillTabWidget(host,pagelist,imagelist,disabledlist);

			/* Determine max width */
			defWidth = 0; defHeight = 0;
			// Shows each page in turn and measures it unconstrained. The widget's default size is
			// the largest width and the largest height over all pages.
			for (int q=0; q<pagelist.size();q++)
			{
				setActivePage(host,q,false);
				host.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				      		 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

				if (host.getMeasuredWidth() > defWidth) defWidth = host.getMeasuredWidth();
				if (host.getMeasuredHeight() > defHeight) defHeight = host.getMeasuredHeight();
	  		}

	  		/* Reset active page */
			for (int q=0; q<pagelist.size();q++)
			{
				// Walks through all pages again and leaves the last one current before the
				// requested page is chosen.
				setActivePage(host,q,false);
	  		}

			/* Set desired active page */
			if (activePage == -1000) activePage = 0;
			// -1000 stands for no page tag and becomes the first page. A value of -1 selects the
			// last page, through setActivePage.
			setActivePage(host,activePage,false);

			view = host;
			hsizing = true;
			vsizing = true;

		}

		// *** _VSPACE ************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_VSpace.mui"))
		{
			type = 27;
			defHeight = HWTagItem.GetTagItem(tagList, -2143114965);
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = false;
			vsizing = false;
		}

		// *** _HSPACE ************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_HSpace.mui"))
		{
			type = 26;
			defWidth = HWTagItem.GetTagItem(tagList, -2143116303);
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = false;
			vsizing = false;
		}


		// *** _RECTANGLE *********************************************************************************************
		//***************************************************************************************************************
		else if (eclass.equals("Rectangle.mui"))
		{
			type = 19;
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = true;
			vsizing = true;
		}

		// *** _HLINE *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_HLine.mui"))
		{
			type = 28;
			View vx = new View(HollywoodActivity.getContext());
			// Semi-transparent black, alpha 0x70.
			vx.setBackgroundColor(0x70000000);
			view = vx;
			defHeight = 1;
			vsizing = false;

		}

		// *** _VLINE *************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("_VLine.mui"))
		{
			type = 29;
			View vx = new View(HollywoodActivity.getContext());
			vx.setBackgroundColor(0x70000000);
			view = vx;
			defWidth = 1;
			hsizing = false;

		}

		// *** POPPEN *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Poppen.mui"))
		{
			type = 34;

			int rgb  = HWTagItem.GetTagItem(tagList,-2143116796);
			String hint = HWTagItem.GetStringTagItem(tagList,-2143113923);


			final View colorview = new View(HollywoodActivity.getContext());
			// rgb is taken as 0xRRGGBB and forced opaque. 0x336699 is shown as 0xff336699.
			colorview.setBackgroundColor(rgb|0xff000000);

			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.weight = (float) 1.0;
			colorview.setLayoutParams(para);

			Button cb = new Button(HollywoodActivity.getContext());
			cb.setText("...");
			final String colTitle = hint;
			cb.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View b)
				{
					Drawable drawable = colorview.getBackground();
					// Drops the alpha again, so the request gets 0x336699 back. This relies on the
					// background staying a ColorDrawable.
					int colorInt = (((ColorDrawable) drawable ).getColor()) & 0xffffff;
					HollywoodActivity.mSingleton.colorRequestReal(colTitle,colorInt,colorview);
				}

			} );
			cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));


			lv.addView(colorview);
			lv.addView(cb);
			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,lv);


			/* Use the height of a text field */
			EditText e = new EditText(HollywoodActivity.getContext());
			// A throwaway text field is measured so the color field gets the height of a string
			// gadget.
			e.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
			e.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	      				  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			defHeight = e.getMeasuredHeight();


			view = colorview;
			vsizing = false;


		}

		// *** POPASL *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Popasl.mui"))
		{

			String contents = HWTagItem.GetStringTagItem(tagList,-2143121411);
			// Font mode only when the tag is exactly 1.
			boolean fontMode	= HWTagItem.GetTagItem(tagList,-2143101123) == 1;

			String dirText 		= HWTagItem.GetStringTagItem(tagList,-2146959359);
			String pattern 		= HWTagItem.GetStringTagItem(tagList,-2146959350);
			boolean dirstart	= HWTagItem.GetBoolTagItem(tagList,-2146959313);
			boolean issave		= HWTagItem.GetBoolTagItem(tagList,-2146959316);

			/* Create a layout which holds a string gadget */
			final MyEditText stringGadget = new MyEditText(HollywoodActivity.getContext(),false,-2143121411);
			stringGadget.setInputType( InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
			if (contents != null) stringGadget.setText(contents);


			final boolean isFont	= fontMode;
			final boolean dirpath	= dirstart;
			final String mypattern  = pattern;
			final String mytitle	= dirText;
			final boolean mSave	= issave;


			/* Name of the popasl request and perhaps pattern for select */
			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.weight = (float) 1.0;
			stringGadget.setLayoutParams(para);

			Button cb = new Button(HollywoodActivity.getContext());
			cb.setText("...");
			cb.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View b)
				{
					if (isFont) HollywoodActivity.mSingleton.systemRequestReal("Hollywood","Font selection unsupported on this platform!","OK");
					else if (dirpath) HollywoodActivity.mSingleton.pathRequest(mytitle,null,stringGadget);
					else HollywoodActivity.mSingleton.fileRequest("File dialog",(mytitle==null)?"Select file":(mytitle),mypattern,(mSave)?2:0,null,null,stringGadget);
				}

			} );
			cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));



			lv.addView(stringGadget);
			lv.addView(cb);

			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,lv);

			// Same precedence as the click handler: font over directory over file.
			type = fontMode ? 37 : (dirstart ? 36 : 35);
			view = stringGadget;
			defHeight = -1;
			vsizing = false;

		}

		// *** POPOBJECT **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Popobject.mui"))
		{
			type = 38;

			ArrayList alist   = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483537);
			String contents = HWTagItem.GetStringTagItem(tagList,-2143121411);

			final MyAutoCompleteTextView comboView = new MyAutoCompleteTextView(HollywoodActivity.getContext());
			// Running ids from a static counter that is never reset, so each combo view gets a new
			// id.
			final int viewID = comboBoxCount++;
			comboView.setSingleLine();
			comboView.setId(viewID);
			// A threshold of 4096 characters keeps typing from opening the suggestion list. It
			// opens only through the button.
			comboView.setThreshold(4096);
			if (alist == null) alist = new ArrayList();
			comboView.setAdapter(new ArrayAdapter(HollywoodActivity.getContext(), android.R.layout.simple_spinner_dropdown_item, alist));
			if ( contents != null) comboView.setText(contents);


			/* Create a small button to drop the list */
			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			lv.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
			para.weight = (float) 1.0;
			comboView.setLayoutParams(para);

			Button cb = new Button(HollywoodActivity.getContext());
			cb.setText("...");
			cb.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View b)
				{
					showDropDown(comboView);
				}

			} );
			cb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			lv.addView(comboView);
			lv.addView(cb);

			mccTagList = new ArrayList<HWTagItem>();
			// The entry list is kept under the same tag the cycle widget uses for its list.
			addTagItem(mccTagList,-2143157485,alist);
			addTagItem(mccTagList,-2147483419,lv);


			defHeight = -1;

			vsizing = false;
			view = comboView;


		}

		// *** IMAGE **************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("Image.mui"))
		{
			type = 32;

			BitmapDrawable drawable = (BitmapDrawable) HWTagItem.GetObjectTagItem(tagList,-2147483565);

			ImageView iView = new ImageView(HollywoodActivity.getContext());
			iView.setImageDrawable(drawable);
			view = iView;
			defWidth = -1;
			defHeight = -1;
			hsizing = false;
			vsizing = false;

		}

		// *** _HOLLYWOOD *********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Hollywood.mui"))
		{
			type = 33;
			Long ra = (Long) HWTagItem.GetObjectTagItem(tagList,-2147483497);
			HollywoodSurface tSurface = new HollywoodSurface(HollywoodActivity.getContext());
			tSurface.setData(defWidth,defHeight,ra,true);

			view = tSurface;
			hsizing = extraSize && hsizing;
			vsizing = extraVSize && vsizing;
		}

		// *** HTMLVIEW ***********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("HTMLview.mcc"))
		{
			type = 42;
			String location = HWTagItem.GetStringTagItem(tagList,-1392496599);
			String handler  = HWTagItem.GetStringTagItem(tagList,-2147483526);
			String contents = HWTagItem.GetStringTagItem(tagList,-1392496635);

			WebView web = new WebView(HollywoodActivity.getContext());
			web.getSettings().setBuiltInZoomControls(true);
			web.getSettings().setDisplayZoomControls(false);
			web.setWebViewClient(new MyWebViewClient(web));



			// A location takes precedence over inline contents.
			if ( location != null ) web.loadUrl(location);
			else if (contents != null) web.loadData(contents,null,null);

			view = web;
		}


		// *** HYPERLINK **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Hyperlink.mcc"))
		{
			type = 46;

			String ref = HWTagItem.GetStringTagItem(tagList,-19857357);
			String label = HWTagItem.GetStringTagItem(tagList,-2143094564);

			// Without a label, the link shows its own target.
			String html = "<a href=\""+ref+"\">"+((label!=null)?label:ref)+"</a>";

			tv = new TextView(HollywoodActivity.getContext());
			tv.setText( Html.fromHtml(html));
			tv.setMovementMethod(LinkMovementMethod.getInstance());

			view = tv;
			hsizing = false;
			vsizing = false;

			defWidth = -1;
			defHeight = -1;
		}

		// *** THEBAR *************************************************************************************************
		//***************************************************************************************************************


		else if (eclass.equals("TheBar.mcc"))
		{
			type = 40;
			// The toolbar has no view of its own. An empty Space stands in, and the HWToolbar with
			// its menu is kept in mccTagList.
			view = new Space(HollywoodActivity.getContext());

			/* Set the toolbar */
			ArrayList toolbar = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-143982025);
			int flags	  = HWTagItem.GetTagItem(tagList,-143982021,0);

			/* Create the menu entries of the toolbar */
			ArrayList<HWMenuItem> menu = new ArrayList<HWMenuItem>();
			for (int q=0;q<toolbar.size();q++)
			{
				HWToolbarItem tToolbarItem = (HWToolbarItem) toolbar.get(q);

				// Maps item Flags bits 4, 0x10 and 8 to menu bits 1, 2 and 4, and a nonzero
				// Exclude adds 8. For example, Flags 0x14 gives ftype 3.
				int ftype = 0;
				if ((tToolbarItem.Flags & 4)!=0) ftype|=1;
				if ((tToolbarItem.Flags & 0x10)!=0) ftype|=2;
				if ((tToolbarItem.Flags & 8)!=0) ftype|=4;

				/* Exclude */
				if (tToolbarItem.Exclude != 0) ftype |= 8;

				// Spacer items become "__separator__" menu entries.
				HWMenuItem mi = new HWMenuItem((tToolbarItem.IsSpacer)?"__separator__":tToolbarItem.Text,null,null,ftype);
				mi.Image = tToolbarItem.Image;
				menu.add(mi);
			}


			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2143157485,new HWToolbar(flags,toolbar,menu));

			hsizing = false;
			vsizing = false;
		}


		// *** _STATUSBAR *********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Statusbar.mui"))
		{
			type = 43;
			int texts	= HWTagItem.GetTagItem(tagList,-2147483584);
			ArrayList textList = (ArrayList) HWTagItem.GetObjectTagItem(tagList,-2147483582);
			int []dist	= (int[]) HWTagItem.GetObjectTagItem(tagList,-2147483583);

			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(para);

			// texts must not exceed the lengths of dist and textList.
			for (int q=0;q<texts;q++)
			{
				tv = new TextView(HollywoodActivity.getContext());
				// A positive dist gives that many dp as a fixed width. A negative dist gives width
				// 0 and weight -dist. So {100,-1,-2} makes the first field 100dp and splits the
				// rest 1:2. A dist of 0 gives width 0 with no weight.
				LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams((dist[q]>0)?dpToPx(dist[q]):0,ViewGroup.LayoutParams.WRAP_CONTENT);
				if (dist[q] < 0) para2.weight = -dist[q];
				tv.setLayoutParams(para2);
				tv.setText((CharSequence) textList.get(q));
				ll.addView(tv);

				/* Set Font */
				if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0) setFont(tv,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),null);

			}



			view = ll;
			hsizing = true;
			vsizing = false;

			defWidth = -1;
			defHeight = -1;

		}


		// *** _ACCELERATOR *******************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Accelerator.mui"))
		{
			type = 45;
			Space space = new Space(HollywoodActivity.getContext());
			view = space;
			hsizing = false;
			vsizing = false;
		}


		// *** SCROLLGROUP ********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Scrollgroup.mui"))
		{
			type = 9;
			LinearLayout ll = (LinearLayout) HWTagItem.GetObjectTagItem(tagList,-2143153567);
			ScrollView sv = new ScrollView(HollywoodActivity.getContext());
			sv.setFillViewport(true);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			para.weight = (float) 1.0;
			ll.setLayoutParams(para);
			sv.addView(ll);

			view = sv;
		}

		// *** _SCROLLCANVAS ******************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Scrollcanvas.mui"))
		{
			type = 10;

			Long ra = (Long) HWTagItem.GetObjectTagItem(tagList,-2147483497);
			int width = HWTagItem.GetTagItem(tagList,-2147483496);
			int height = HWTagItem.GetTagItem(tagList,-2147483495);
			int increments = HWTagItem.GetTagItem(tagList,-2147483492,1);
			boolean realPixels 	 = HWTagItem.GetBoolTagItem(tagList,-2147483396);
			boolean scroller	 = HWTagItem.GetBoolTagItem(tagList,-2147483493,true);
			// DP conversion defaults to the REALPIXELS setting.
			boolean convertDP  	 = HWTagItem.GetBoolTagItem(tagList,-2147483401,realPixels); /* Default tied to REALPIXELS */

			if (convertDP)
			{
				width 		= dpToPx(width);
				height		= dpToPx(height);
				increments 	= dpToPx(increments);
			}



			MyScrollCanvas ctxView = new MyScrollCanvas(HollywoodActivity.getContext(),width,height,increments,scroller,(convertDP),ra,false,0,0,0,null);

			view = ctxView;
		}

		// *** SCROLLBAR **********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Scrollbar.mui"))
		{
			type = 31;

			/* Process Tags */
			boolean horiz	= HWTagItem.GetBoolTagItem(tagList,-2143095565);
			int bodyStart	= HWTagItem.GetTagItem(tagList,-2143103822);
			int bodySize   	= HWTagItem.GetTagItem(tagList,-2143093797);
			int contSize   	= HWTagItem.GetTagItem(tagList,-2143093082);
			int pixelsPerClick   = HWTagItem.GetTagItem(tagList,-2143130617,1);
			boolean realPixels 	 = HWTagItem.GetBoolTagItem(tagList,-2147483396);
			boolean convertDP  	 = HWTagItem.GetBoolTagItem(tagList,-2147483395,realPixels); /* Default tied to REALPIXELS */

			if (convertDP)
			{
				bodyStart 	= dpToPx(bodyStart);
				bodySize	= dpToPx(bodySize);
				contSize 	= dpToPx(contSize);
				pixelsPerClick 	= dpToPx(pixelsPerClick);
			}

			MyScrollCanvas sc = new MyScrollCanvas(HollywoodActivity.getContext(),0,0,pixelsPerClick,false,convertDP,0L,horiz,bodyStart,bodySize,contSize,null);

			/* Calculate the layout for the scrollbar */
			if (horiz) defHeight = sc.getScrollbarSize();
			else defWidth = sc.getScrollbarSize();

			// Like the slider, the scrollbar stretches only along its orientation. Its thickness
			// comes from getScrollbarSize().
			vsizing = !horiz && vsizing;
			hsizing = horiz && hsizing;

			view = sc;
		}


		// *** GROUP **************************************************************************************************
		//***************************************************************************************************************

		else if ( eclass.equals("Group.mui") || eclass.equals("Virtgroup.mui") )
		{
			boolean vertical = HWTagItem.GetBoolTagItem(tagList,-2143136917);
			boolean drawOutline = HWTagItem.GetBoolTagItem(tagList,-2143114140);
			int cSize = HWTagItem.GetTagItem(tagList,-2143123859,-1);
			int sPace = HWTagItem.GetTagItem(tagList,-2147483510,4);	/* Default is 4 */
			int spacing;
			int ySpacing;

			// A single spacing value, when given, overrides both directional ones. Each defaults
			// to 4.
			if (cSize != -1) 		/* Same spacing in both directions */
			{
				spacing = cSize;
				ySpacing = cSize;
			}

			/* Fill in defaults */
			else
			{
				spacing = HWTagItem.GetTagItem(tagList,-2143107503,4);
				ySpacing = HWTagItem.GetTagItem(tagList,-2143100481,4);
			}

			LinearLayout ll = new LinearLayout(HollywoodActivity.getContext());
			// When the tag is set the children run horizontally, and spacing is used as the
			// divider width. Otherwise they run vertically and ySpacing is the divider height.
			ll.setOrientation((vertical)?LinearLayout.HORIZONTAL:LinearLayout.VERTICAL);


			/* Space between the elements */

			if (((spacing != 0) && vertical) || ((ySpacing != 0) && !vertical))
			{
				// An invisible divider (alpha 0) serves only as a gap between children, with its
				// size converted from dp.
				ShapeDrawable sDrawable = new ShapeDrawable();
				sDrawable.setAlpha(0);

				if (vertical)	sDrawable.setIntrinsicWidth(dpToPx(spacing));
				if (!vertical)	sDrawable.setIntrinsicHeight(dpToPx(ySpacing));


				ll.setDividerDrawable(sDrawable);
				ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			}

			/* Draw an outline */
			if (Build.VERSION.SDK_INT >= 16)
			{
				// View.setBackground exists only from API 16, so older devices get no outline.
				// Outline padding from sPace applies only when an outline is drawn.
				if (drawOutline)
				{
					GradientDrawable borderDrawable = new GradientDrawable();
					borderDrawable.setColor(0);
					borderDrawable.setStroke(dpToPx(1),0xff000000);
					ll.setBackground(borderDrawable);

					if (sPace != 0)
					{
						int bdpx = dpToPx(sPace);
						ll.setPadding( bdpx,bdpx,bdpx,bdpx);
					}
				}
			}

			HWWidget wTag = new HWWidget();
			// Fills wTag with the group's default size and sizing flags, derived from its
			// children.
			calcGroupLayout(ll,tagList,null,vertical,wTag);
			defWidth = wTag.DefWidth;
			defHeight = wTag.DefHeight;
			hsizing = wTag.HSizable;
			vsizing = wTag.VSizable;
			tabLayout = wTag.HaveTableLayout;

			// Type 7 for the horizontal arrangement, 6 for the vertical one.
			type = vertical ? 7 : 6;

			view = ll;
		}

		// *** COLGROUP ***********************************************************************************************
		//***************************************************************************************************************



		else if (eclass.equals("_Colgroup.mui"))
		{
			type = 8;

			int c = HWTagItem.GetTagItem(tagList,-2143095786);
			int alignment = getGroupVAlign(tagList);
			boolean [] stretchColumns	= new boolean[c];
			int [] childSizes = new int[c];



			int vSpacing = HWTagItem.GetTagItem(tagList,-2143123859,-1);
			int hSpacing = 0;
			if (vSpacing != -1) hSpacing = vSpacing;
			else
			{
				hSpacing = HWTagItem.GetTagItem(tagList,-2143107503,4);
				vSpacing = HWTagItem.GetTagItem(tagList,-2143100481,4);
			}

			TableLayout tl = new TableLayout(HollywoodActivity.getContext());

			if (vSpacing != 0)
			{
				ShapeDrawable sDrawable = new ShapeDrawable();
				sDrawable.setAlpha(0);
				sDrawable.setIntrinsicHeight(dpToPx(vSpacing));
				tl.setDividerDrawable(sDrawable);
				tl.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
			}

			TableRow row = null;
			int colItem = 0;

			int rowLayout = calcRowLayout(tagList,0,c,childSizes);

			hsizing = false;
			vsizing = false;

			for (int q=0;q<tagList.size();q++)
			{
				HWTagItem item = (HWTagItem) tagList.get(q);
				if (item.Tag == -2143148314)
				{
					View v = (View) item.ObjectData;
					HWWidget wdg = (HWWidget) v.getTag();

					/* Check for LinearLayout container */
					HWTagItem containerView = findWidgetTag(v,-2147483419);
					if (containerView != null) v = (View) containerView.ObjectData;


					/* Instantiate a new row */
					if (row == null)
					{
						/* The row is sizable if one of its children is vertically sizable */
						boolean cs = false;
						// Looks ahead from the first child of the new row through the next c child
						// entries. The first vertically sizable child among them makes the whole
						// row take weight 1.0 and makes the group vertically sizable too. Without
						// such a child, the scan needs c child entries left in tagList from q on,
						// so the child count is expected to be a multiple of c.
						int w = q;
						int found = 0;
						while (found < c)
						{
							HWTagItem it = (HWTagItem) tagList.get(w);
							if (it.Tag == -2143148314)
							{
								View vv = (View) it.ObjectData;
								HWWidget ww = (HWWidget) vv.getTag();
								if (ww.VSizable == true)
								{
									cs = true;
									vsizing = true;
									break;
								}
								found++;
							}
							w++;
						}

						TableLayout.LayoutParams para = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						if (cs) para.weight = (float) 1.0;

						row = new TableRow(HollywoodActivity.getContext());
						row.setLayoutParams(para);

						if (hSpacing != 0)
						{
							ShapeDrawable sDrawable = new ShapeDrawable();
							sDrawable.setAlpha(0);
							sDrawable.setIntrinsicWidth(dpToPx(hSpacing));
							row.setDividerDrawable(sDrawable);
							row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
						}

						tl.addView(row);
					}

					boolean colStretch = wdg.VSizable;
					// A DefWidth of -1 means the child fills its cell. Other widths are used as
					// given, or converted from dp for types where mustConvertToHPixels says so.
					int viewWidth = (wdg.DefWidth != -1) ? ((!mustConvertToHPixels(wdg.Type))?wdg.DefWidth:dpToPx(wdg.DefWidth)) : ViewGroup.LayoutParams.MATCH_PARENT;
					// A vertically sizable child fills the row height only when its own size is
					// below the row's computed layout value, or when that value is 0. Otherwise it
					// keeps its content height.
					int viewHeight = (wdg.VSizable && (childSizes[colItem] < rowLayout || rowLayout == 0)) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;


					TableRow.LayoutParams pValue = new TableRow.LayoutParams(viewWidth,viewHeight);

					if (wdg.HSizable)
					{
						stretchColumns[colItem] = true;
						pValue.weight = (float) 1.0;
						hsizing = true;
					}
					// A label that does not stretch horizontally is aligned by its own creation
					// tag, with mapAlign falling back to 2. Every child that is not vertically
					// sizable also gets the group's vertical alignment OR'd into its gravity.
					if (!wdg.HSizable && (wdg.Type == 30) )
						pValue.gravity = mapAlign(HWTagItem.GetTagItem(wdg.CreateTags,-2147483638,2));

					/* Align to container alignment */
					if (!wdg.VSizable) pValue.gravity |= alignment;

					v.setLayoutParams(pValue);
					row.addView(v);

					if (!wdg.ShowMe) v.setVisibility(View.GONE);

					colItem++;
					if (colItem == c)
					{
						// Children fill the table row by row. After every c-th child the row is
						// closed and the layout for the next row is computed, starting at the
						// entry after this one.
						rowLayout = calcRowLayout(tagList,q+1,c,childSizes);
						colItem = 0;
						row = null;
					}
				}
			}


			/* Apply column weights */
			for (int q=0;q<c;q++)
			{
				// Any column holding at least one horizontally sizable child is marked stretchable
				// for the whole table.
				if (stretchColumns[q]) tl.setColumnStretchable(q,true);
			}




			// The column group always reports MATCH_PARENT in both directions, whatever its
			// children's sizes.
			defWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			defHeight = ViewGroup.LayoutParams.MATCH_PARENT;

			view = tl;
		}


		// *** WINDOW *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Window.mui"))
		{
			type = 1;
			View realview = (View) HWTagItem.GetObjectTagItem(tagList,-2143106139);
			boolean displaybar = HWTagItem.GetBoolTagItem(tagList,-2143118471);

			int itemSpacing = HWTagItem.GetTagItem(tagList,-2147483530,8);

			// The content is laid out horizontally only when it stretches vertically but not
			// horizontally.
			HWWidget tag = (HWWidget) realview.getTag();
			boolean horiz = (tag.VSizable && !tag.HSizable);

			/* The window object is this ActionBar including the stuff we added  */
			tag.RootObject = true;


			/* Create basic container */
			LinearLayout lv = new LinearLayout(HollywoodActivity.getContext());
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			lv.setOrientation(LinearLayout.VERTICAL);
			lv.setLayoutParams(p1);
			// The action bar is added only when displaybar is false.
			if (!displaybar) lv.addView(createActionBar(HWTagItem.GetStringTagItem(tagList,-2143113923),HWTagItem.GetStringTagItem(tagList,-2147483416)));

			/* If we have a single child, we'll try to stretch it */
			LinearLayout lmain = new LinearLayout(HollywoodActivity.getContext());
			lmain.setOrientation((horiz)?LinearLayout.HORIZONTAL:LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mainPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			lmain.setLayoutParams(mainPara);


			/* Add spacers if we are not mixed */
			if (!tag.VSizable || !tag.HSizable)
			{
				// A flexible Space on each side of content that does not stretch both ways centers
				// it along lmain's axis. Fully sizable content gets no spacers and fills the
				// window.
				Space nSpace = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams pxa = new LinearLayout.LayoutParams(horiz?0:ViewGroup.LayoutParams.MATCH_PARENT,horiz?ViewGroup.LayoutParams.MATCH_PARENT:0);
				pxa.weight = 1.0f;
				nSpace.setLayoutParams(pxa);
				lmain.addView(nSpace);
			}
			/* Now add that real guy... */

			realview .setLayoutParams(new LinearLayout.LayoutParams(tag.HSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT,tag.VSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT));


			// itemSpacing (default 8) becomes padding in dp around the content.
			if (itemSpacing != 0)
			{
				int am = dpToPx(itemSpacing);
				realview.setPadding(am,am,am,am);
			}
			lmain.addView(realview);


			if (!tag.VSizable || !tag.HSizable)
			{
				Space nSpace = new Space(HollywoodActivity.getContext());
				LinearLayout.LayoutParams pxa = new LinearLayout.LayoutParams(horiz?0:ViewGroup.LayoutParams.MATCH_PARENT,horiz?ViewGroup.LayoutParams.MATCH_PARENT:0);
				pxa.weight = 1.0f;
				nSpace.setLayoutParams(pxa);
				lmain.addView(nSpace);
			}

			lv.addView(lmain);

			view = lv;
			hsizing = false;
			vsizing = false;
		}


		// *** DIALOG *************************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("_Dialog.mui"))
		{
			LinearLayout realLayout;
			type = 2;

			View realview = (View) HWTagItem.GetObjectTagItem(tagList,-2143106139);
			String title = HWTagItem.GetStringTagItem(tagList,-2143113923);
			int sPace = HWTagItem.GetTagItem(tagList,-2147483530,8);
			boolean nokill = HWTagItem.GetBoolTagItem(tagList,-2143117040,true);

			/* Find the three buttons in the widget */
			realLayout = (LinearLayout) realview;
			// Button hints 1, 2 and 3 map to the positive, negative and neutral dialog buttons.
			// The content view must be a LinearLayout for this cast.
			Button negativeButton = findButtonHint(realLayout,2);
			Button neutralButton  = findButtonHint(realLayout,3);
			Button positiveButton = findButtonHint(realLayout,1);

			if (sPace != 0)
			{
				int am = dpToPx(sPace);
				realview.setPadding(am,am,am,am);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getContext());
			builder.setView(realview);
			// Not cancelable, so back and outside touches do not dismiss the dialog by themselves.
			// With nokill (default true), a back key release sends a close event instead. Without
			// it, back does nothing.
			builder.setCancelable(false);

			builder.setTitle(title);

			if (positiveButton != null)	/* BUTTON_POSITIVE */
			{
				positiveButton.setVisibility(View.GONE);
				// Each hinted button is hidden inside the content and re-created as a dialog
				// button with the same text. The listener is null here and is set after show,
				// because AlertDialog.getButton returns the button only once the dialog is shown.
				// A listener set that way also keeps a click from dismissing the dialog on its
				// own.
				builder.setPositiveButton(positiveButton.getText(), null);
			}
			if (negativeButton != null)	/* BUTTON_NEGATIVE */
			{
				negativeButton.setVisibility(View.GONE);
				builder.setNegativeButton(negativeButton.getText(), null);
			}
			if (neutralButton != null)	/* BUTTON_NEUTRAL */
			{
				neutralButton.setVisibility(View.GONE);
				builder.setNeutralButton(neutralButton.getText(), null);
			}


			final AlertDialog alertDialog = builder.create();

			if (positiveButton != null || negativeButton != null || neutralButton != null)
			{
				alertDialog.setOnShowListener( new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialog)
					{
						if (positiveButton != null)
						{
							Button pb = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							pb.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									// The event is sent with the hidden content button as its
									// source, so handlers see the same widget as on platforms with
									// inline buttons.
									RapaGUI.doRapaGUIEvent(positiveButton,-2143144651,0);
								}
							} );
						}

						if (negativeButton != null)
						{
							Button nb = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
							nb.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									RapaGUI.doRapaGUIEvent(negativeButton,-2143144651,0);
								}
							} );
						}

						if (neutralButton != null)
						{
							Button nb = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
							nb.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									RapaGUI.doRapaGUIEvent(neutralButton,-2143144651,0);
								}
							} );
						}

					}

				} );
			}



			/* Back key sends a close event */
			if (nokill)
			{
				alertDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface arg0,int keyCode, KeyEvent event)
					{
						// Reacts only to the key-up of an uncanceled back press, so one press
						// sends exactly one close event.
						if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
						{
							nativeCloseDialogEvent();
							return true;
						}
						return false;
					}
				} );
			}



			mccTagList = new ArrayList<HWTagItem>();
			addTagItem(mccTagList,-2147483419,alertDialog);


			// A dialog has no inline view. The AlertDialog itself travels in mccTagList under
			// -2147483419.
			view = new Space(HollywoodActivity.getContext());

			hsizing = false;
			vsizing = false;

		}


		// *** APPLICATION ********************************************************************************************
		//***************************************************************************************************************

		else if (eclass.equals("Application.mui"))
		{
			type = 0;

			Space nSpace = new Space(HollywoodActivity.getContext());
			view = nSpace;
			hsizing = false;
			vsizing = false;
		}

		if (view != null)	/* This is the widget */
		{
			HWWidget tag = new HWWidget(type,mccTagList,tagList,defWidth,defHeight,hsizing,vsizing,showme,tabLayout);
			view.setTag(tag);
			/* Inner fonts */

			if (mccFont != null || mccFontSize != 0 || mccFontStyle != 0)
			{
				// Buttons, checkboxes and edit fields are TextView subclasses and take the font
				// directly. Otherwise the font goes to the list header's children.
				if (view instanceof TextView)
				{
					setFont((TextView)view,mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0),tag);
				}

				else if (lm != null)
				{
					for (int q=0;q<lm.getChildCount();q++)
					{
						setFont((TextView)lm.getChildAt(q),mccFont,mccFontSize,mccFontStyle,(mccFont == null && mccFontStyle == 0), tag);
					}
				}
			}

			// Disabling happens last, after the view and its tag are complete.
			if (disabled) view.setEnabled(false);
		}

		return (Object) view;

	}


	public static Object newObjectEntry(final String eclass, final ArrayList<HWTagItem> tagList)
	{
		Object node = null;
		try
		{
			node = newObject(eclass,tagList);
		}
		catch (Exception e)
		{
			// Any failure is only logged, and the caller receives null, as for an unknown class.
			Log.v("Hollywood","*** NEWOBJECT() CAUGHT AN EXCEPTION: "+e.getMessage());
		}
		return node;
	}



	/**
	 * The result is truncated toward zero. 100 px at density 2.75 gives 36.
	 */
	public static int pxToDp(int px)
	{
		return (int)(px/Resources.getSystem().getDisplayMetrics().density);
	}



	/**
	 * Walks up the parents from ll to the nearest widget marked RootObject, then recomputes that
	 * widget's layout and params and stops. Every ancestor on the way must be a LinearLayout.
	 * Reaching the top without a root changes nothing.
	 */
	private static void relayoutGroups(LinearLayout ll)
	{
		do
		{
			HWWidget w = (HWWidget) ll.getTag();

			if (w != null)
			{
				if (w.RootObject)
				{
					calcGroupLayout(null,null,ll,(ll.getOrientation() == LinearLayout.HORIZONTAL),w);
					ll.setLayoutParams(new LinearLayout.LayoutParams(w.HSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT,w.VSizable?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT));
					return;
				}
			}

			ll = (LinearLayout) ll.getParent();
		} while(ll != null);

	}

	public static void runEventCallback(long eventCall, int mn)
	{
		nativeRapaGUIEvent(eventCall,mn);
	}




	// *** REGISTER *******************************************************************************************
	// ********************************************************************************************************

	private static void setActivePage(TabHost tabHost, int page, boolean noNotify)
	{
		// Page -2 means previous, -3 next, -1 last and 0 first. Other values are taken as an
		// index. A page out of range after mapping is ignored, so with 3 tabs on tab 2, -3 asks
		// for 3 and nothing changes.
		int pages = tabHost.getTabWidget().getTabCount();
		int current = tabHost.getCurrentTab();

		switch (page)
		{

			case -2: page = current - 1; break;	/* previous */
			case -3: page = current + 1; break;	/* next */
			case -1: page = pages - 1; break;	/* last */
			case 0: page = 0; break;		/* first */

		}

		if (page < 0 || page >= pages) return;

		// With noNotify the listener is removed during the switch, so this change reports nothing.
		// Afterwards a new MyTabChangeListener is installed, not the one that was there before.
		if (noNotify) tabHost.setOnTabChangedListener(null);
		tabHost.setCurrentTab(page);
		if (noNotify)
		{
			MyTabChangeListener l2 = new MyTabChangeListener();
			l2.setView(tabHost);
			tabHost.setOnTabChangedListener(l2);
		}
	}

}
