package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class RapaGUI
{
    public static native int nativeCompareItems(long Func, String a, String b);

	public static int setAttrsEntry(final Object self,final ArrayList<HWTagItem> tagList)
	{
		Object res=null;
		try {
			res=setAttrs(self,tagList);
		}
		catch (Exception e) {
			Log.v("Hollywood", "*** SETATTRS() CAUGHT AN EXCEPTION: "+e.getMessage());
		}
		// Both a null result and an exception yield 0.
		return((Integer)(res!=null ? res:0)).intValue();
	}

	public static void setFont(TextView view,String fontFace,int fontSize,int fontStyle,boolean defOnly,HWWidget widget) {
		int paintFlags = view.getPaintFlags();

		if (fontFace!=null && widget!=null) {
			// The widget's CreateTags must contain this tag; the result is used without a check.
			HWTagItem tag = HWTagItem.FindTagItem(widget.CreateTags, -2147483044);
			tag.ObjectData = fontFace;      	
		}

		int refFontSize = 0;
		if (widget!=null) {
			HWTagItem tag = HWTagItem.FindTagItem(widget.CreateTags, -2147483043);
			// The first reference size is cached in the tag in sp, so relative sizes stay tied to
			// the original size rather than the last one set. For example, 42px at scaledDensity
			// 3.0 gives 14.
			if(tag.Data==0) tag.Data = (int)(view.getTextSize()/HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);
			refFontSize = tag.Data;
		} else {
			refFontSize = (int)(view.getTextSize()/HollywoodActivity.getContext().getResources().getDisplayMetrics().scaledDensity);
		}

		// Underlined Case
		if ((fontStyle & 4)!=0)
			paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
		else
			paintFlags &= (~Paint.UNDERLINE_TEXT_FLAG);

		// Bold and Italic Case
		int s=0;
		if((fontStyle & 1)!=0)    s |= Typeface.BOLD;
		if((fontStyle & 2)!=0)  s |= Typeface.ITALIC;
		// Monospaced font
		if ((fontStyle & 8)!=0) fontFace="monospace";

		view.setPaintFlags(paintFlags);
		if (!defOnly) {
			if (fontFace==null) view.setTypeface(null,s);
			else view.setTypeface(Typeface.create(fontFace,s));
		}
		if (fontSize!=0) setFontSize(view,fontSize,refFontSize);
	}

	private static void setFontSize(TextView view,int fontSize,int refFontSize) {
		// Negative sizes are relative to the reference font size
		if (fontSize==-6 || fontSize==-3) {
			// With a reference size of 14, -3 gives 11 (11.2 truncated) and -6 gives 16 (16.8
			// truncated).
			fontSize = (int)(refFontSize*(fontSize==-3 ? 0.8f : 1.2f));
		} else if (fontSize==-1) fontSize = refFontSize;
		view.setTextSize(fontSize);
	}

	public static void setPopColor(View v,int color,boolean noEvent)
	{
		boolean mustDoEvent = findWidgetTag(v, -2143116796)!=null ? true : false;
		// Forces full alpha, for example 0x336699 becomes 0xff336699.
		v.setBackgroundColor(color | 0xff000000);
		if(mustDoEvent && !noEvent) doRapaGUIEvent(v, -2143116796, 0);
	}

	private static void setText(TextView textView,String str,boolean styled,boolean append) {
		if (!styled) {
			if (append) textView.append(str);
			else textView.setText(str);
			return;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();

		// The text is processed twice; appendText receives the pass number.
		for (int pass=0;pass<2;pass++) {

			int tagStart = 0;
			int processed = 0;
			// Style state starts fresh on each pass, so both passes see the same tag sequence.
			boolean bold=false,italic=false,underline=false,color=false;
			int col=0;

			int i;
			for(i=0; i<str.length(); i++) {
				char ch = str.charAt(i);
				if (ch!='\033') continue;

				// Handle text between tags
				if (tagStart!=i) {
					appendText(sb,pass,str,tagStart,i,processed,bold,italic,underline,color,col);
					// Counts only text characters, so tag characters never shift this offset.
					processed+=i-tagStart;
				}

				// Set-up styles according to tag
				ch = str.charAt(++i);
				switch(ch) {
					case 'b':
						bold = true; break;
					case 'i':
						italic = true; break;
					case 'u':
						underline = true; break;
					case 'P':
						// Color tags are ten characters: escape, 'P', one skipped character, six
						// hex digits, one more skipped character. For example, with 'P' at index
						// 1, the digits are read from 3 to 8, i becomes 9 and the text resumes at
						// 10.
						col = Integer.parseInt(str.substring(i+2,(i+=8)),16);
						color = true; 
						break;
					case 'n':
						// This reset leaves the color on; once a color tag is seen, all later text
						// of the pass keeps it.
						bold=italic=underline=false; break;
				}
				tagStart = i+1;
			}

			// Remaining text
			if (tagStart!=i) appendText(sb,pass,str,tagStart,i,processed,bold,italic,underline,color,col);
		}

		if (append) textView.append(sb);
		else textView.setText(sb);
	}

	private static void setTextStyle(EditText textView,int from,int to,int what,boolean set,int color) {
		SpannableStringBuilder sps = (SpannableStringBuilder)textView.getText();
		// Exactly one flag is set for the values 1, 2, 4 or 8; any other value removes and applies
		// nothing.
		boolean bold=what==2;
		boolean italic=what==4;
		boolean underline=what==8;
		boolean coloring=what==1;

		// Process char by char and remove spans of the same kind
		// that overlap the processed range.
		for (int i=from;i<to;i++) {
			Object objArray[] = sps.getSpans(i,i+1,Object.class);
			for (int j=0;j<objArray.length;j++) {
				boolean found=false;
				if (objArray[j] instanceof StyleSpan) {
					int sstyle = ((StyleSpan)objArray[j]).getStyle();
					if (sstyle==Typeface.BOLD) found=bold;
					else if (sstyle==Typeface.ITALIC) found=italic;
				} else if (objArray[j] instanceof UnderlineSpan && underline) found=true;
				else if (objArray[j] instanceof ForegroundColorSpan && coloring) found=true;
				if (found) killStyle(sps,from,to,bold,italic,underline,coloring,color,objArray[j]);
			}
		}

		if (set) applySpans(sps,from,to,bold,italic,underline,coloring,color);
	}

	private static void showDialog(HWWidget widget,AlertDialog dialog) {
		int x = HWTagItem.GetTagItem(widget.CreateTags,-2143130523,-1);
		int y = HWTagItem.GetTagItem(widget.CreateTags,-2143126426,-1);				
		int width = HWTagItem.GetTagItem(widget.CreateTags,-2143101778,0);
		int height = HWTagItem.GetTagItem(widget.CreateTags,-2143135674,0);

		Rect rectgle = new Rect();
		HollywoodActivity.mSingleton.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);

		// Values of -200 and below are percentages of the visible frame
		if (width<=-200 && width!=-1001) width = pxToDp((int)(-(width+200)/100.0f*rectgle.width()));
		if (height<=-200 && height!=-1001) height = pxToDp((int)(-(height+200)/100.0f*rectgle.height()));

		if (width<=0) width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (height<=0) height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (width!=ViewGroup.LayoutParams.WRAP_CONTENT) width = dpToPx(width);
		if (height!=ViewGroup.LayoutParams.WRAP_CONTENT) height = dpToPx(height);

		// -1 means centered
		if (x>=0) x = dpToPx(x);
		else if (x==-2) x = -1;
		if (y>=0) y = dpToPx(y);
		else if (y==-2) y = -1;
		else if (y<-1) {
			// Compensate for action bar
			ActionBar actionBar = HollywoodActivity.mSingleton.getSupportActionBar();
			// For example, -3 places the top right under the action bar and -13 places it 10dp
			// below it.
			y = dpToPx(-(y+3));
			if (actionBar!=null) y+=actionBar.getHeight();
		}

		dialog.show();

		// Position is applied only when a size was given; with both dimensions wrapping, x and y
		// are ignored.
		if (width!=ViewGroup.LayoutParams.WRAP_CONTENT || 
				height!=ViewGroup.LayoutParams.WRAP_CONTENT) {
			if (x==-1 && y==-1) {
				dialog.getWindow().setLayout(width,height);
			} else {
				WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
				wlp.copyFrom(dialog.getWindow().getAttributes());
				wlp.width = width;
				wlp.height = height;
				// Gravity is rebuilt from scratch, so the horizontal bit must be set before the
				// vertical one is ORed in.
				wlp.gravity = 0;
				if (x==-1) {
					wlp.x = 0;
					wlp.gravity |= Gravity.CENTER_HORIZONTAL;
				} else {
					wlp.x = x;
					wlp.gravity = Gravity.LEFT;
				}
				if (y==-1) {
					wlp.y = 0;
					wlp.gravity |= Gravity.CENTER_VERTICAL;
				} else {
					wlp.y = y;
					wlp.gravity |= Gravity.TOP;
				}
				dialog.getWindow().setAttributes(wlp);
			}
		}
	}

	private static void showDropDown(AutoCompleteTextView comboBox) {
		comboBox.setDropDownAnchor(comboBox.getId());
		comboBox.setDropDownHeight(dpToPx(200));
		comboBox.showDropDown();
		triggerDropDownEvent(comboBox,1);
	}

	public static void showWindow(View window) {
		// Showing the current window again skips the orientation switch and the activation
		// messages.
		if (window==HollywoodActivity.mCurrentContentView) return;

		HWWidget windowWidget = (HWWidget)window.getTag();
		int orientation = HWTagItem.GetTagItem(windowWidget.CreateTags,-2147483392);
		// Only do explicit orientations
		int newOrientation = -1;
		// Other values leave the orientation as it is.
		switch(orientation) {
			case 1: newOrientation=1; break;
			case 2: newOrientation=3; break;
		}
		if(newOrientation!=-1) HollywoodActivity.mSingleton.switchToOrientation(newOrientation);

		HollywoodActivity.mSingleton.setContentView(window);
		HollywoodActivity.sendDisplayDeactivationMessage();
		HollywoodActivity.mCurrentContentView=window;

		boolean noToolBar = HWTagItem.GetBoolTagItem(windowWidget.CreateTags,-2143118471);
		// When a toolbar is used, it must be the window's first child.
		Toolbar toolBar = !noToolBar ? (Toolbar)((ViewGroup)window).getChildAt(0):null;
		View userToolbar = (View)HWTagItem.GetObjectTagItem(windowWidget.CreateTags,-2147483399);
		HollywoodActivity.mCurrentToolbar = userToolbar==null ? null : (HWToolbar)RapaGUI.findWidgetTag(userToolbar,-2143157485).ObjectData;
		HollywoodActivity.installActionBar(toolBar,dpToPx(4));

		// Check if we need to get menu from child
		ArrayList menuTags = (ArrayList)HWTagItem.GetObjectTagItem(windowWidget.CreateTags,-2143124130);
		boolean noKids = HWTagItem.GetBoolTagItem(windowWidget.CreateTags,-2147483417);
		// With this flag, the menu comes from the first item's children.
		if(noKids && menuTags!=null) menuTags = ((HWMenuItem)menuTags.get(0)).Children;
		HollywoodActivity.mCurrentDisplay = null;
		HollywoodActivity.setUserMenuNoDelg(menuTags,HWTagItem.GetBoolTagItem(windowWidget.CreateTags,-2147483400));
		HollywoodActivity.sendDisplayActivationMessage();
		updateListViews((ViewGroup)window);
	}

	private static void triggerDropDownEvent(AutoCompleteTextView comboBox,int onOff) {
		if(findWidgetTag(comboBox, -2147483035)!=null) {
			HWTagItem tag = HWTagItem.FindTagItem(((HWWidget)comboBox.getTag()).CreateTags,-2147483035);
			tag.Data = onOff;
			doRapaGUIEvent(comboBox, -2147483035,0);
		}
	}

	/**
	 * Walks nested groups recursively; only MyListViewArrayAdapter lists are refreshed.
	 */
	public static void updateListViews(ViewGroup vGroup) {
		for(int i=0;i<vGroup.getChildCount();i++) {
			View v = vGroup.getChildAt(i);
			if(v instanceof ListView) {
				ListAdapter adapter = ((ListView)v).getAdapter();
				if(adapter instanceof MyListViewArrayAdapter) ((MyListViewArrayAdapter)adapter).notifyDataSetChanged();
			} else if(v instanceof ViewGroup) updateListViews((ViewGroup)v);
		}
	}

	private static boolean isNormalWidget(int type)
	{
		return type!=40;
	}

	public static native void nativeRapaGUIEvent(long event,int userData);
	public static native void nativeCloseDialogEvent();
	public static native void nativeScrollcanvas(long func,int x1,int y1,int x2,int y2,int indexLeft,int indexTop,int indexRight,int indexBottom,int xSize,int ySize,int width,int height);

	/**
	 * Unknown values fall back to LEFT.
	 */
	public static int mapAlign(int align)
	{
		switch(align) {
			case 1: return Gravity.CENTER_HORIZONTAL;
			case 2: return Gravity.RIGHT;
	 }
		return Gravity.LEFT;
	}

	private static boolean mustConvertToHPixels(int type)
	{
		return type!=33 && type!=12 && type!=31;
	}

	private static boolean mustConvertToVPixels(int type)
	{
		return type!=33 && type!=12 && type!=34 && type!=31;
	}
	static class HeaderOnClickListener implements View.OnClickListener {
		private MyListViewArrayAdapter mAdapter;
		private View mView;
		private int mColumn;
		public HeaderOnClickListener(View v,MyListViewArrayAdapter adapter,int column) {
			mView = v;
			mAdapter = adapter;
			mColumn = column;
		}
		@Override
		public void onClick(View v) {
			// Clicking the current sort column toggles between orders 0 and 1; any other column
			// becomes the sort column.
			if(mAdapter.getSortColumn()==mColumn) {
				boolean sortDown = mAdapter.getSortOrder(mColumn)==0;
				mAdapter.setSortOrder(mColumn,sortDown ? 1 : 0, false, mAdapter.getSortOrderMN(mColumn));
			} else {
				mAdapter.changeSortColumn(mView,mColumn,false);
			}
		}
	}
}
