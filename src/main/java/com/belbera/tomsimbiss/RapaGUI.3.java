package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

public class RapaGUI
{
  /**
   * These listeners are shared by all widgets. The view passed to doRapaGUIEvent tells which
   * widget fired, and the constant tells the event kind.
   */
  private static View.OnClickListener mOnClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      RapaGUI.doRapaGUIEvent(v, -2143144651, 0);
    }
  };

  private static CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
  {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      RapaGUI.doRapaGUIEvent(buttonView, -2143132341, 0);
    }
  };

  private static RadioGroup.OnCheckedChangeListener mOnRadioCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
  {
    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId)
    {
      RapaGUI.doRapaGUIEvent(rg, -2143118527, 0);
    }
  };

  private static MySpinnerListener mOnItemSelectedListener = new MySpinnerListener();

  /**
   * Runs method argAL.get(0) on the widget behind inst; the remaining elements are that method's
   * arguments. Returns Integer 0 unless a case returns something else: a row list, a string, a
   * child view, an int[] or null.
   */
  public static Object doMethod(Object inst, final ArrayList<Object> argAL)
  {
    Object retobj;
    int method;

    method = ((Integer)argAL.get(0)).intValue();
    retobj = new Integer(0);

    // ---- Map objects ----
    ArrayList<Object> retAL = new ArrayList<Object>();
    // mapObject puts the view at index 0 of retAL and the group object at index 1.
    HWWidget hww = mapObject(inst, retAL);
    final View obj = (View)retAL.get(0);
    Object group = retAL.get(1);

    switch (method)
    {
      // ---- ListView methods ----
      case -2147483607:
      case -2147483468:
      case -2147483467:
      case -2147483461:
      case -2147483460:
      case -2147483017:
      case -2147483016:
      case -2143149451:
      case -2143140212:
      case -2143136830:
      case -2143136555:
      case -2143132546:
      case -2143125268:
      case -2143113847:
      case -2143110485:
      {
        ListView lv = (ListView)obj;
        MyListViewArrayAdapter lva = (MyListViewArrayAdapter)lv.getAdapter();
        ArrayList rows = lva.getRows();
        ArrayList<ArrayList<HWTagItem>> cols = lva.getColumns();

        switch (method)
        {
          case -2147483607:
          {
            // replace a row
            ArrayList strs = (ArrayList)argAL.get(1);
            ArrayList icons = (ArrayList)argAL.get(3);
            ArrayList ids = (ArrayList)argAL.get(4);
            int pos = ((Integer)argAL.get(2)).intValue();
            int size = rows.size();
            // Data of this tag holds the active row index, -1 when no row is active.
            int active = findWidgetTag(obj, -2147483418).Data;

            // With no active row pos stays -1 and the range check turns the call into a no-op.
            if (pos == -1) pos = active;
            if ((pos < 0) || (pos >= size)) return(retobj);

            HWListViewRow row = (HWListViewRow)rows.get(pos);
            boolean needSorting = false;

            for (int i=0; i<cols.size(); ++i)
            {
              // expandables keep their first state character, second one is the new toggle state
              if (HWTagItem.GetBoolTagItem(cols.get(i), -2147483472))
              {
                // Expandable entries are two-character strings of '0' and '1'. The first character
                // is kept from the old row and the second comes from the new text. Every
                // expandable entry needs at least two characters, which the "10" and "11" strings
                // written on insert and on column add keep.
                String entry = row.entries.get(i);
                strs.set(i, "" + entry.charAt(0) + (isToggleOn((String)strs.get(i)) ? "1" : "0"));
              }

              // One sortable column is enough to resort, since the replaced row may no longer be
              // in order.
              if (lva.isColumnSortable(i)) needSorting = true;
            }

            // overwrite old row with new one
            rows.set(pos, new HWListViewRow(strs, icons, ids));
            // needs sorting ?
            if (needSorting) lva.sortItems();
            break;
          }
          case -2147483468:
          case -2147483467:
          case -2147483461:
          case -2147483460:
          {
            int row = ((Integer)argAL.get(1)).intValue();
            int col = ((Integer)argAL.get(2)).intValue();
            int state = 0;
            // Only the two setters carry a state argument; the getters pass just row and column.
            if ((method == -2147483468) || (method == -2147483461)) state = ((Integer)argAL.get(3)).intValue();

            // make sure ranges are correct
            int rowCnt = rows.size();
            int colCnt = cols.size();
            if ((row < 0) || (row >= rowCnt) ||
                (col < 0) || (col >= colCnt)) return(retobj);
            // only for expandables
            if (!HWTagItem.GetBoolTagItem(cols.get(col), -2147483472)) return(retobj);

            String str = ((HWListViewRow)rows.get(row)).entries.get(col);

            switch (method)
            {
              // The state is appended as decimal text, so only 0 or 1 keeps the entry at two
              // characters for charAt(1) to read back.
              case -2147483468:
                ((HWListViewRow)rows.get(row)).entries.set(col, "" + str.charAt(0) + state);
                break;
              case -2147483467:
                return(new Integer((str.charAt(1) == '1') ? 1 : 0));
              case -2147483461:
                ((HWListViewRow)rows.get(row)).entries.set(col, "" + (1 - state) + str.charAt(1));
                break;
              case -2147483460:
                return(new Integer((str.charAt(0) == '1') ? 0 : 1));
            }
            break;
          }
          case -2147483017:
          {
            int col = ((Integer)argAL.get(1)).intValue();        // column ID to add
            ArrayList ht = (ArrayList)argAL.get(2);        // column info

            boolean columnHeader = HWTagItem.GetBoolTagItem(hww.CreateTags, -2143142298);
            String fontName = HWTagItem.GetStringTagItem(hww.CreateTags, -2147483047);
            int fontSize = HWTagItem.GetTagItem(hww.CreateTags, -2147483046);
            int fontStyle = HWTagItem.GetTagItem(hww.CreateTags, -2147483045);

            // also for expandables
            String stringSet = "";
            // A new expandable column starts with "10" in every row, the two-character format the
            // expandable accessors read. The column info at index col describes the column being
            // added.
            if (HWTagItem.GetBoolTagItem((ArrayList)ht.get(col), -2147483472)) stringSet = "10";

            // add a new entry at position col for each row
            for (int i=0; i<rows.size(); ++i)
            {
              HWListViewRow row = (HWListViewRow)rows.get(i);
              // Entries, icons and IDs are each widened at col, so the three lists keep the same
              // length and order as the columns.
              row.entries.add(col, stringSet);
              row.icons.add(col, null);
              row.ids.add(col, null);
              rows.set(i, new HWListViewRow(row.entries, row.icons, row.ids));
            }
            // create a new adapter
            MyListViewArrayAdapter nlva = new MyListViewArrayAdapter(rows, ht, lva.getSortColumn(), lva.getItemStyle(), lva.getFontName(), lva.getFontSize(), lva.getFontStyle());
            // handle columns
            if (columnHeader)
            {
              // get view from old adapter handle
              LinearLayout header = lva.getHeader();

              // make header view
              View headerView = makeHeaderView((ArrayList)ht.get(col), false, 0);
              // The font is only touched when at least one font tag was given at creation.
              if ((fontName != null) || (fontSize != 0) || (fontStyle != 0))
                setFont((TextView)headerView, fontName, fontSize, fontStyle,
                  (fontName == null) && (fontStyle == 0), hww);

              // add header at proper place
              header.addView(headerView, col);

              // store header
              nlva.setHeader(header);
            }
            // assign new adapter
            lv.setAdapter(nlva);
            return(retobj);
          }
          case -2147483016:
          {
            int col = ((Integer)argAL.get(1)).intValue();        // column ID to remove
            ArrayList<ArrayList<HWTagItem>> ncols = lva.getColumns();
            boolean columnHeader = HWTagItem.GetBoolTagItem(hww.CreateTags, -2143142298);

            // remove the entry at position col from each row
            for (int i=0; i<rows.size(); ++i)
            {
              HWListViewRow row = (HWListViewRow)rows.get(i);
              row.entries.remove(col);
              row.icons.remove(col);
              row.ids.remove(col);
              rows.set(i, new HWListViewRow(row.entries, row.icons, row.ids));
            }
            ncols.remove(col);
            // create a new adapter
            MyListViewArrayAdapter nlva = new MyListViewArrayAdapter(rows, ncols, lva.getSortColumn(), lva.getItemStyle(), lva.getFontName(), lva.getFontSize(), lva.getFontStyle());
            if (columnHeader)
            {
              LinearLayout header = lva.getHeader();
              // The header view at col is removed too, keeping the headers aligned with the
              // columns.
              header.removeViewAt(col);
              nlva.setHeader(header);
            }
            lv.setAdapter(nlva);
            return(retobj);
          }
          case -2143149451:
            // set compare items for sorting
            lva.setCompareItems((Long)argAL.get(1));
            // Rows are resorted right away so the new compare items take effect.
            lva.sortItems();
            break;
          case -2143140212:
          case -2143136830:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int newPos = ((Integer)argAL.get(2)).intValue();
            int size = rows.size();
            int active = findWidgetTag(obj, -2147483418).Data;

            // special placings
            switch (pos)
            {
              // 0 is the first row, -2 the last and -1 the active one; other negative values fail
              // the range check.
              case 0: pos = 0; break;
              case -2: pos = size-1; break;
              case -1: pos = active; break;
            }
            // fitting result
            if ((pos < 0) || (pos >= size)) return(retobj);

            // special placings
            switch (newPos)
            {
              case 0: newPos = 0; break;
              // -4 and -3 mean the row before and the row after. Moving the first row up gives -1
              // and moving the last row down gives size, and both are rejected below.
              case -4: newPos = pos-1; break;
              case -3: newPos = pos+1; break;
              case -2: newPos = size-1; break;
              case -1: newPos = active; break;
            }
            // fitting result
            if (pos == newPos) return(retobj);
            if (newPos < 0) return(retobj);
            if (newPos >= size) return(retobj);

            HWListViewRow tmp = (HWListViewRow)rows.get(pos);
            if (method == -2143140212)
            {
              // swap entries
              rows.set(pos, (HWListViewRow)rows.get(newPos));
              rows.set(newPos, tmp);
            }
            else
            {
              // move entry
              rows.remove(pos);
              rows.add(newPos, tmp);
            }
            break;
          }
          case -2143136555:
          {
            ArrayList strs = (ArrayList)argAL.get(1);
            ArrayList icons = (ArrayList)argAL.get(3);
            ArrayList ids = (ArrayList)argAL.get(4);
            HWTagItem lvTag = findWidgetTag(obj, -2147483418);
            int active = lvTag.Data;
            int pos = ((Integer)argAL.get(2)).intValue();
            int size = rows.size();
            long mn = ((Long)argAL.get(5)).longValue();

            // special placings
            switch (pos)
            {
              // -3 and -2 both append, and -1 inserts at the active row, or at the top when none
              // is active. Any other negative value ends at 0 and anything past the end at size.
              case -3:
              case -2: pos = size; break;
              case -1: pos = (active != -1) ? active : 0; break;
              case 0: pos = 0; break;
            }
            // fitting result
            if (pos < 0) pos = 0;
            if (pos > size) pos = size;

            boolean needSorting = false;
            for (int i=0; i<cols.size(); ++i)
            {
              if (HWTagItem.GetBoolTagItem(cols.get(i), -2147483472))
                strs.set(i, isToggleOn((String)strs.get(i)) ? "11" : "10");

              if (lva.isColumnSortable(i)) needSorting = true;
            }

            HWListViewRow row = new HWListViewRow(strs, icons, ids);
            // set compare items for sorting
            lva.setCompareItems(mn);

            // With any sortable column the requested position is ignored and the row goes where
            // the sort order puts it.
            if (needSorting) pos = lva.getSortInsertPos(row);

            rows.add(pos, row);
            lva.refreshListView();

            // inserted before the active entry ?
            if (pos <= active)
            {
              lvTag.Data = active+1;
              doRapaGUIEvent(lv, -2143143652, 0);
            }

            // return index
            return(new Integer(pos));
          }
          case -2143132546:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int size = rows.size();
            HWTagItem lvTag = findWidgetTag(obj, -2147483418);
            int active = lvTag.Data;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = size-1; break;
              case -1: pos = active; break;
            }
            // fitting result
            if ((pos < 0) || (pos >= size)) return(retobj);

            rows.remove(pos);
            lva.refreshListView();

            // adapt the active position
            boolean update;
            if (size > 1)
            {
              boolean last = (pos == (size-1));

              // Removing the active row keeps its index, so the following row becomes active,
              // except for the last row, where the row before takes over. An active row after the
              // removed one moves up by one (active 3, removed 1 gives 2), and one before it stays
              // unchanged.
              if (pos == active) { if (last) --pos; update = true; }
              else if (active <= pos) { pos = 0; update = false; }
              else { pos = active-1; update = true; }
            }
            else
            {
              // Removing the only row leaves nothing to activate.
              pos = -1;
              update = true;
            }

            // The tag and the event are only touched when a row was active; with none active the
            // list just shrinks.
            if ((active != -1) && update)
            {
              lvTag.Data = pos;
              doRapaGUIEvent(lv, -2143143652, 0);
            }
            return(retobj);
          }
          case -2143125268:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int size = rows.size();
            int active = findWidgetTag(obj, -2147483418).Data;

            if (pos == -1) pos = active;
            // Unlike the other cases, an invalid row here returns null rather than 0.
            if ((pos < 0) || (pos >= size)) return(null);

            ArrayList ret = new ArrayList<>();
            // entries and IDs of the row
            ret.add(((HWListViewRow)rows.get(pos)).entries);
            // Only entries and IDs are returned, in that order; icons are left out.
            ret.add(((HWListViewRow)rows.get(pos)).ids);
            return(ret);
          }
          case -2143113847:
          {
            HWTagItem lvTag = findWidgetTag(obj, -2147483418);
            int active = lvTag.Data;
            rows.clear();
            lva.refreshListView();
            // deselect
            if (active != -1)
            {
              // The event only fires when clearing actually deselected a row.
              lvTag.Data = -1;
              doRapaGUIEvent(lv, -2143143652, 0);
            }
            return(retobj);
          }
          case -2143110485:
          {
            int pos = ((Integer)argAL.get(1)).intValue();
            int size = rows.size();
            int active = findWidgetTag(obj, -2147483418).Data;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = size-1; break;
              case -1: pos = active; break;
            }
            // scroll to it
            if ((pos >= 0) && (pos < size)) lv.setSelection(pos);
            return(retobj);
          }
        }

        // data changed, refresh content
        lva.refreshListView();
        return(retobj);
      }

      // ---- TabHost methods ----
      case -2147483605:
      case -2147483604:
      case -2147483512:
      case -2147483511:
      {
        TabHost host = (TabHost)group;
        // These four lists run parallel to the tabs: index i in each describes tab i. Every
        // insertion or removal below must touch all four at the same index.
        ArrayList titles = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2143119380);
        ArrayList pageIds = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2147483413);
        ArrayList icons = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2147483531);
        ArrayList pages = (ArrayList)HWTagItem.GetObjectTagItem(hww.CreateTags, -2147483599);
        int tabCount = host.getTabWidget().getTabCount();

        switch (method)
        {
          case -2147483605:
          case -2147483511:
          {
            View page = (View)argAL.get(1);
            // insertion has the position as extra argument
            int argIdx = 3;
            // Insertion carries the position at index 2, which pushes the remaining arguments one
            // slot back.
            if (method == -2147483605) argIdx = 2;

            boolean activate = (((Integer)argAL.get(argIdx)).intValue() != 0);
            String pageId = (String)argAL.get(argIdx+1);
            BitmapDrawable icon = (BitmapDrawable)argAL.get(argIdx+2);
            HWWidget pageWidget = (HWWidget)page.getTag();
            String title;
            if (HWTagItem.HaveTagItem(pageWidget.CreateTags, -2147483574)) title = HWTagItem.GetStringTagItem(pageWidget.CreateTags, -2147483574);
            else title = "Tab";

            int newTab = tabCount;
            boolean rebuilt;
            if (method == -2147483605)
            {
              addTab(host, tabCount, page, title, icon, false);
              titles.add(title);
              pageIds.add(pageId);
              pages.add(page);
              icons.add(icon);
              rebuilt = false;
            }
            else
            {
              int insPos = ((Integer)argAL.get(2)).intValue();
              int currentTab = host.getCurrentTab();
              titles.add(insPos, title);
              pageIds.add(insPos, pageId);
              pages.add(insPos, page);
              icons.add(insPos, icon);
              // Without activation the shown page must stay the same, so the current index moves
              // on by one when the insert lands at or before it: current 2 and insertion at 1 give
              // 3. With no tabs before, the current index is kept.
              newTab = activate ? insPos
                : ((currentTab >= insPos) && (tabCount > 0)) ? currentTab+1
                : currentTab;
              // rebuild all tabs
              host.clearAllTabs();
              fillTabWidget(host, pages, titles, icons);
              rebuilt = true;
              // After the rebuild the chosen tab is always reselected, whether or not activation
              // was asked for.
              activate = true;
            }
            if (activate) setActivePage(host, newTab, rebuilt);
            return(retobj);
          }
          case -2147483604:
          {
            View page = (View)argAL.get(1);
            int idx;
            // Pages are compared by reference; a page that is not found leaves idx at tabCount and
            // nothing changes.
            for (idx=0; (idx<tabCount) && (pages.get(idx) != page); ++idx) {}

            if (idx != tabCount)
            {
              pages.remove(idx);
              titles.remove(idx);
              pageIds.remove(idx);
              icons.remove(idx);
              // rebuild all tabs
              host.clearAllTabs();
              fillTabWidget(host, pages, titles, icons);
              // Removing the last tab selects the one before it; otherwise the next tab moves into
              // idx and becomes selected.
              setActivePage(host, (idx == (tabCount-1)) ? idx-1 : idx, true);
              // Removing the only tab leaves nothing to switch to, so the event id used for tab
              // changes is sent directly.
              if (tabCount == 1) doRapaGUIEvent(host, -2143141479, 0);
            }
            return(retobj);
          }
          case -2147483512:
          {
            int idx = ((Integer)argAL.get(1)).intValue();
            int page = idx;

            switch (idx)
            {
              // -2 is the current tab and -1 the last one; any other value is used as an index
              // without a range check.
              case -2: page = host.getCurrentTab(); break;
              case -1: page = tabCount-1; break;
            }
            return(pageIds.get(page));
          }
        }
        return(retobj);
      }

      // ---- Text editor methods, handled below ----
      case -2147483595:
      case -2147483594:
      case -2147483593:
      case -2147483558:
      case -2147483391:
      case -2147483390:
      case -2061826274:
      case -2061826273:
      case -2061826272:
      case -2061826264:
      case -2061826230:
      case -2061826229:
      case -1392508892:
      case -1392508890:
      case -1392508882:
      case -1392508880:
      case -1392508873:
      case -1392508861:
      case -1392508860:
        // Text editor ids leave this switch and are handled by the second switch below, which
        // casts the view to EditText.
        break;

      // ---- Dialog methods ----
      case -2147483555:
      case -2147483554:
      {
        AlertDialog dialog = (AlertDialog)group;
        if (method == -2147483555) showDialog(hww, dialog);
        else dialog.dismiss();
        return(retobj);
      }

      // ---- WebView methods ----
      case -2147483528:
      case -2147483527:
      case -2147483522:
      case -1392496615:
      case -1392496609:
      {
        WebView wv = (WebView)obj;
        switch (method)
        {
          case -2147483528:
            wv.goBack();
            return(retobj);
          case -2147483527:
            wv.goForward();
            return(retobj);
          case -2147483522:
            wv.clearHistory();
            return(retobj);
          case -1392496615:
            wv.reload();
            return(retobj);
          case -1392496609:
            return(new Integer((wv.findAll((String)argAL.get(1)) > 0) ? 1 : 0));
        }
        return(retobj);
      }

      // ---- ProgressBar methods ----
      case -2147483514:
      case -2147352575:
      {
        ProgressBar pb = (ProgressBar)obj;
        if (method == -2147483514) pb.setIndeterminate(false);
        else if (!pb.isIndeterminate()) pb.setIndeterminate(true);
        return(retobj);
      }

      // ---- Canvas methods ----
      case -2147483491:
      case -2147483397:
      {
        MyScrollCanvas canvas = (MyScrollCanvas)obj;
        if (method == -2147483397)
        {
          // set virtual view dimensions
          canvas.setBackBitmap((Integer)argAL.get(1), (Integer)argAL.get(2), (Bitmap)argAL.get(3));
          return(retobj);
        }
        // get scroll position
        int sx = ((Integer)argAL.get(1)).intValue();
        int sy = ((Integer)argAL.get(2)).intValue();
        // convert
        if (canvas.isAutoScale())
        {
          // With auto scaling the position arrives in dp and is converted to pixels.
          sx = dpToPx(sx);
          sy = dpToPx(sy);
        }
        // scroll to it
        canvas.doScrollTo(sx, sy, false);
        return(retobj);
      }

      // ---- Spinner / AutoCompleteTextView methods ----
      case -2147483426:
      case -2147483425:
      case -2147483424:
      case -2147483423:
      case -2147483422:
      case -2143135558:
      case -2143101870:
      {
        ArrayAdapter adapter;
        Spinner spinner;
        AutoCompleteTextView actv;

        if (obj instanceof Spinner)
        {
          spinner = (Spinner)obj;
          adapter = (ArrayAdapter)spinner.getAdapter();
          actv = null;
        }
        else
        {
          if (obj instanceof AutoCompleteTextView)
          {
            actv = (AutoCompleteTextView)obj;
            adapter = (ArrayAdapter)actv.getAdapter();
          }
          else
          {
            actv = null;
            adapter = null;
          }
          spinner = null;
        }

        switch (method)
        {
          case -2143135558:
            showDropDown(actv);
            return(retobj);
          case -2143101870:
            actv.dismissDropDown();
            return(retobj);
          case -2147483426:
            adapter.clear();
            if (actv != null) actv.setText("");
            ((ArrayList)findWidgetTag(obj, -2143157485).ObjectData).clear();
            return(retobj);
          case -2147483425:
          {
            int count = adapter.getCount();
            int selPos;
            if (spinner != null) selPos = spinner.getSelectedItemPosition();
            else selPos = 0;
            int pos = ((Integer)argAL.get(1)).intValue();

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              case -2: pos = count-1; break;
              case -1: pos = selPos; break;
            }

            if ((pos >= 0) && (pos < count))
            {
              ArrayList items = (ArrayList)findWidgetTag(obj, -2143157485).ObjectData;
              items.remove(pos);
              ArrayAdapter nadapter = new ArrayAdapter<>(HollywoodActivity.getContext(),
                android.R.layout.simple_spinner_dropdown_item, items);
              if (actv != null)
              {
                actv.setAdapter(nadapter);
                return(retobj);
              }
              if (spinner != null)
              {
                spinner.setAdapter(nadapter);
                // keep the selected entry
                if (pos <= selPos)
                  spinner.setSelection(selPos - (((selPos != 0) || (count <= 1)) ? 1 : 0));
              }
            }
            return(retobj);
          }
          case -2147483424:
          {
            int count = adapter.getCount();
            int pos = ((Integer)argAL.get(1)).intValue();
            // Only a Spinner resolves -1 to its selection; for an AutoCompleteTextView -1 is out
            // of range and 0 is returned.
            if ((spinner != null) && (pos == -1)) pos = spinner.getSelectedItemPosition();
            if ((pos >= 0) && (pos < count)) retobj = adapter.getItem(pos);
            return(retobj);
          }
          case -2147483423:
          {
            int count = adapter.getCount();
            int pos = ((Integer)argAL.get(1)).intValue();
            int selPos;
            if (spinner != null) selPos = spinner.getSelectedItemPosition();
            else selPos = 0;

            // special placings
            switch (pos)
            {
              case 0: pos = 0; break;
              // -3 appends; other negative positions insert at the top, and positions past the end
              // append.
              case -3: pos = count; break;
              case -1: pos = selPos; break;
            }
            // fitting result
            int insPos = 0;
            if (pos >= 0) insPos = pos;
            if (insPos > count) insPos = count;

            ArrayList items = (ArrayList)findWidgetTag(obj, -2143157485).ObjectData;
            items.add(insPos, (String)argAL.get(2));
            ArrayAdapter nadapter = new ArrayAdapter<>(HollywoodActivity.getContext(),
              android.R.layout.simple_spinner_dropdown_item, items);
            if (actv != null)
            {
              actv.setAdapter(nadapter);
              return(retobj);
            }
            if (spinner != null)
            {
              spinner.setAdapter(nadapter);
              // keep the selected entry
              if ((count > 0) && (insPos <= selPos)) spinner.setSelection(selPos+1);
            }
            return(retobj);
          }
          case -2147483422:
          {
            int count = adapter.getCount();
            int pos = ((Integer)argAL.get(1)).intValue();
            if ((spinner != null) && (pos == -1)) pos = spinner.getSelectedItemPosition();

            if ((pos >= 0) && (pos < count))
            {
              ArrayList items = (ArrayList)findWidgetTag(obj, -2143157485).ObjectData;
              items.set(pos, (String)argAL.get(2));
              ArrayAdapter nadapter = new ArrayAdapter<>(HollywoodActivity.getContext(),
                android.R.layout.simple_spinner_dropdown_item, items);
              if (actv != null)
              {
                actv.setAdapter(nadapter);
                return(retobj);
              }
              if (spinner != null) spinner.setAdapter(nadapter);
            }
            return(retobj);
          }
        }
        return(retobj);
      }

      case -2147483415:
        ((HollywoodSurface)obj).changeHollywoodSize((Integer)argAL.get(1), (Integer)argAL.get(2));
        return(retobj);

      case -2147483398:
      {
        int idx = ((Integer)argAL.get(1)).intValue();
        // getChildAt gives null for an index outside the children.
        return(((ViewGroup)obj).getChildAt(idx));
      }

      // ---- RadioGroup methods ----
      case -2147483021:
      case -2147483020:
      {
        RadioGroup rg = (RadioGroup)obj;
        int childCount = rg.getChildCount();
        int idx = ((Integer)argAL.get(1)).intValue();
        if (idx == -1) idx = rg.getCheckedRadioButtonId();

        if ((idx >= 0) && (idx < childCount))
        {
          TextView child = (TextView)rg.getChildAt(idx);
          if (method == -2147483021)
          {
            child.setText((String)argAL.get(2));
            return(retobj);
          }
          return(child.getText().toString());
        }
        return(retobj);
      }

      // ---- Menu / group methods ----
      case -2143156089:
      case -2143138508:
      case -2143104564:
      case -2143103150:
      case -2143100416:
      case -2143099583:
      case -2143094615:
      case 265:
      case 266:
      {
        boolean isMenuItem = (group instanceof HWMenuItem);

        // Groups that are neither a menu item nor a menu list are handled as layouts; anything
        // else is ignored and returns 0.
        if (!isMenuItem && !(group instanceof ArrayList))
        {
          if (group instanceof LinearLayout)
          {
            LinearLayout layout = (LinearLayout)group;
            switch (method)
            {
              case -2143138508:
              case -2143100416:
              case 265:
              {
                View child = (View)argAL.get(1);
                // use the wrapping view if there is one
                HWTagItem wrap = findWidgetTag(child, -2147483419);
                if (wrap != null) child = (View)wrap.ObjectData;

                int idx = 0;
                if (method == -2143138508)
                {
                  // insert behind the given view
                  View prev = (View)argAL.get(2);
                  for (int i=0; i<layout.getChildCount(); ++i)
                  {
                    if (layout.getChildAt(i) == prev)
                    {
                      idx = i+1;
                      break;
                    }
                  }
                }
                else if (method == 265) idx = -1;

                layout.addView(child, idx);
                break;
              }
              case -2143104564:
              case -2143099583:
                relayoutGroups(layout);
                break;
              case 266:
              {
                View child = (View)argAL.get(1);
                HWTagItem wrap = findWidgetTag(child, -2147483419);
                // When there is a wrapping view, it is the layout's child, so that is what gets
                // removed.
                layout.removeView((wrap != null) ? (View)wrap.ObjectData : child);
                break;
              }
            }
          }
          return(retobj);
        }

        Object arg = argAL.get(1);
        // 1055 is returned instead of 0 whenever the argument is not a menu item or the target is
        // not found.
        if (!(arg instanceof HWMenuItem)) return(new Integer(1055));
        HWMenuItem item = (HWMenuItem)arg;

        ArrayList list;
        boolean topLevel;
        if (isMenuItem)
        {
          list = ((HWMenuItem)group).Children;
          topLevel = false;
        }
        else
        {
          list = (ArrayList)group;
          // A top-level list only takes items that have a child list.
          if (item.Children == null) return(new Integer(1055));
          topLevel = true;
        }

        switch (method)
        {
          case -2143138508:
          case -2143094615:
          {
            HWMenuItem target;
            if (method == -2143138508)
            {
              Object prev = argAL.get(2);
              if (!(prev instanceof HWMenuItem)) return(new Integer(1055));
              target = (HWMenuItem)prev;
            }
            else target = item;

            // insert behind or remove the target, searching one submenu level too
            boolean found = false;
            // At the top level only direct entries are searched; inside a menu item, each entry's
            // children are searched one level deeper too. The first match is handled and the
            // search stops.
            for (int i=0; (i<list.size()) && !found; ++i)
            {
              HWMenuItem mi = (HWMenuItem)list.get(i);
              if (mi == target)
              {
                if (method == -2143138508) list.add(i+1, item);
                else list.remove(i);
                found = true;
                break;
              }
              if ((mi.Children != null) && !topLevel)
              {
                for (int j=0; j<mi.Children.size(); ++j)
                {
                  if (mi.Children.get(j) == target)
                  {
                    if (method == -2143138508) mi.Children.add(j+1, item);
                    else mi.Children.remove(j);
                    found = true;
                    break;
                  }
                }
              }
            }
            if (!found) retobj = new Integer(1055);
            // The options menu is invalidated so the change shows when the menu is next built.
            HollywoodActivity.mSingleton.invalidateOptionsMenu();
            return(retobj);
          }
          case -2143103150:
            list.add(item);
            break;
          case -2143100416:
            list.add(0, item);
            break;
        }
        HollywoodActivity.mSingleton.invalidateOptionsMenu();
        return(retobj);
      }

      case -2143116767:
      {
        TextView tv = (TextView)obj;
        boolean styled = HWTagItem.GetBoolTagItem(hww.CreateTags, -2147483549);
        setText(tv, (String)argAL.get(1), styled, true);
        return(retobj);
      }

      // ---- Notifications ----
      case -2143106613:
      case -143982023:
      {
        // The attribute id sits at index 1 for one method and at index 2 for the other; the value
        // is at index 6 for both.
        int attr = ((Integer)argAL.get((method == -2143106613) ? 1 : 2)).intValue();

        // This attribute goes straight to the menu item's ID and is not stored as a widget tag.
        if (attr == -2143129806)
        {
          ((HWMenuItem)group).ID = argAL.get(6);
          return(retobj);
        }

        // The value is stored as a tag on the view before any listener is attached; later checks
        // such as the text watcher test in the item click listener look for these tags.
        if (obj != null) addWidgetTag(obj, attr, argAL.get(6));

        switch (attr)
        {
          case -2147483394:
            ((ListView)obj).setOnItemLongClickListener(mOnItemLongClickListener);
            return(retobj);
          case -2147483035:
          {
            final AutoCompleteTextView atv = (AutoCompleteTextView)obj;
            atv.setOnDismissListener(new AutoCompleteTextView.OnDismissListener()
            {
              @Override
              public void onDismiss()
              {
                RapaGUI.triggerDropDownEvent(atv, 0);
              }
            });
            return(retobj);
          }
          case -2147483024:
          case -2143113670:
            ((SeekBar)obj).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            return(retobj);
          case -2147483012:
            ((MyListViewArrayAdapter)((ListView)obj).getAdapter()).setSortOrderMN((Integer)argAL.get(2), argAL.get(6));
            return(retobj);
          case -2143157652:
            ((EditText)obj).setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
              @Override
              public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
              {
                // search, next and done actions or a plain enter key press
                if (((actionId != 3) && (actionId != 5) && (actionId != 6) &&
                    ((event == null) || (event.getAction() != 0) || (event.getKeyCode() != 66))) ||
                    ((event != null) && event.isShiftPressed())) return(false);

                // argAL is final so these listeners can read index 6 when the event fires; the
                // list is read at that moment, not when the listener is installed.
                RapaGUI.runEventCallback((Long)argAL.get(6), 0);
                return(true);
              }
            });
            return(retobj);
          case -2143152248:
          {
            Spinner spinner = (Spinner)obj;
            // Touch and selection events go through the same listener object.
            spinner.setOnTouchListener(mOnItemSelectedListener);
            spinner.setOnItemSelectedListener(mOnItemSelectedListener);
            return(retobj);
          }
          case -2143144651:
            // toolbar buttons store their ID in the toolbar menu
            if ((hww != null) && (hww.Type == 40))
            {
              HWToolbar toolbar = (HWToolbar)findWidgetTag(obj, -2143157485).ObjectData;
              int idx = ((Integer)argAL.get(1)).intValue();
              toolbar.TBMenu.get(idx).ID = argAL.get(7);
              return(retobj);
            }
            // The same attribute serves SeekBars and Buttons; any other view here is cast to
            // Button.
            if (obj instanceof SeekBar) ((SeekBar)obj).setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            else ((Button)obj).setOnClickListener(mOnClickListener);
            return(retobj);
          case -2143141479:
          {
            // Each TabHost gets its own listener that knows its view.
            MyTabChangeListener listener = new MyTabChangeListener();
            listener.setView(obj);
            ((TabHost)obj).setOnTabChangedListener(listener);
            return(retobj);
          }
          case -2143140299:
            if (obj instanceof MyAutoCompleteTextView)
            {
              ((MyAutoCompleteTextView)obj).setOnItemClickListener(new AdapterView.OnItemClickListener()
              {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
                {
                  RapaGUI.runEventCallback((Long)argAL.get(6), 0);
                  // After the callback the text watcher is triggered too, but only when text
                  // change notification was requested for this view.
                  if (RapaGUI.findWidgetTag(obj, -2143121411) != null)
                    ((MyAutoCompleteTextView)obj).getTextWatcher().triggerEvent();
                }
              });
            }
            return(retobj);
          case -2143132341:
            // toolbar buttons store their ID in the toolbar menu
            if ((hww != null) && (hww.Type == 40))
            {
              HWToolbar toolbar = (HWToolbar)findWidgetTag(obj, -2143157485).ObjectData;
              int idx = ((Integer)argAL.get(1)).intValue();
              toolbar.TBMenu.get(idx).ID = argAL.get(7);
              return(retobj);
            }
            ((CompoundButton)obj).setOnCheckedChangeListener(mOnCheckedChangeListener);
            return(retobj);
          case -2143121411:
          case -1392508853:
          {
            MyTextWatcher watcher;
            if (obj instanceof MyEditText)
            {
              MyEditText et = (MyEditText)obj;
              // Both enableIt and setEnableListener(true) are needed; views of other types are
              // left alone.
              et.getTextWatcher().enableIt();
              watcher = et.getTextWatcher();
            }
            else if (obj instanceof MyAutoCompleteTextView)
            {
              MyAutoCompleteTextView matv = (MyAutoCompleteTextView)obj;
              matv.getTextWatcher().enableIt();
              watcher = matv.getTextWatcher();
            }
            else return(retobj);

            watcher.setEnableListener(true);
            return(retobj);
          }
          case -2143118527:
            ((RadioGroup)obj).setOnCheckedChangeListener(mOnRadioCheckedChangeListener);
            return(retobj);
          case -2143098770:
            if (group instanceof Dialog)
            {
              ((Dialog)group).setOnKeyListener(new DialogInterface.OnKeyListener()
              {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evt)
                {
                  // back key released
                  if ((keyCode == 4) && (evt.getAction() == 1) && !evt.isCanceled())
                  {
                    RapaGUI.runEventCallback((Long)argAL.get(6), 0);
                    return(true);
                  }
                  return(false);
                }
              });
            }
            return(retobj);
          case -1392508908:
            ((MyEditText)obj).setAreaMarkedListener(true);
            return(retobj);
          case -1392508900:
            ((MyEditText)obj).setBoldListener(true);
            return(retobj);
          case -1392508899:
            ((MyEditText)obj).setItalicListener(true);
            return(retobj);
          case -1392508898:
            ((MyEditText)obj).setUnderlinedListener(true);
            return(retobj);
          case -1392508882:
            ((MyEditText)obj).setColorListener(true);
            return(retobj);
          case -1392508862:
            ((MyEditText)obj).setCursorListener(true);
            return(retobj);
        }
        return(retobj);
      }

      case -1392508893:
      {
        // map the command name to the editor method
        String cmd = (String)argAL.get(1);
        // Unknown command names leave method unchanged, so no editor case matches and 0 is
        // returned.
        if (cmd.equals("CUT")) method = -2061826274;
        else if (cmd.equals("COPY")) method = -2061826273;
        else if (cmd.equals("PASTE")) method = -2061826272;
        else if (cmd.equals("UNDO")) method = -2061826230;
        else if (cmd.equals("REDO")) method = -2061826229;
        break;
      }
      case -1392508884:
        break;

      // ---- Toolbar button methods ----
      case -143982029:
      case -143982028:
      case -143982021:
      {
        HWToolbar toolbar = (HWToolbar)findWidgetTag(obj, -2143157485).ObjectData;
        int idx = ((Integer)argAL.get(1)).intValue();
        int attr = ((Integer)argAL.get(2)).intValue();
        HWMenuItem item = toolbar.TBMenu.get(idx);

        if (method == -143982028)
        {
          switch (attr)
          {
            case -143982034:
              // Each getter returns 1 when its flag bit in item.Flags is set and 0 otherwise.
              return(new Integer(((item.Flags & 4) != 0) ? 1 : 0));
            case -143982033:
              return(new Integer(((item.Flags & 2) != 0) ? 1 : 0));
          }
          return(retobj);
        }

        int value = ((Integer)argAL.get(3)).intValue();
        switch (attr)
        {
          case -143982034:
            // enableMenuItem gets true only for a value of 0, so any nonzero value disables the
            // item.
            HollywoodActivity.enableMenuItem(item, value == 0);
            break;
          case -143982033:
          {
            int oldFlags = item.Flags;
            HollywoodActivity.selectMenuItem(item, value != 0);
            // notify on change
            if ((oldFlags != item.Flags) && (method == -143982029)) runEventCallback((Long)item.ID, 0);
            break;
          }
        }
        HollywoodActivity.mSingleton.invalidateOptionsMenu();
        return(retobj);
      }

      default:
        return(retobj);
    }

    // selection range: -1 selects all, otherwise the given range
    int endOffset = 1;
    if (method == -1392508884)
    {
      int start = ((Integer)argAL.get(1)).intValue();
      if (start == -1) method = -2147483594;
      else if (start != -1)
      {
        method = -2147483595;
        endOffset = 0;
      }
      else method = -2147483593;
    }

    // ---- Text editor methods ----
    EditText text = (EditText)obj;
    switch (method)
    {
      case -2147483595:
        text.setSelection(((Integer)argAL.get(1)).intValue(), ((Integer)argAL.get(2)).intValue() + endOffset);
        break;
      case -2147483594:
        text.selectAll();
        break;
      case -2147483593:
        Selection.removeSelection(text.getText());
        break;
      case -2147483558:
      case -1392508882:
        setTextStyle(text, (Integer)argAL.get(1), (Integer)argAL.get(2), (Integer)argAL.get(3),
          ((Integer)argAL.get(4)).intValue() != 0, (Integer)argAL.get(4));
        ((MyEditText)text).getTextWatcher().setChangeFlag(true, true);
        break;
      case -2147483391:
      {
        // length of a line without line break
        int line = ((Integer)argAL.get(1)).intValue();
        int len = -1;
        if ((line >= 0) && (line < text.getLineCount()))
        {
          int lineStart = text.getLayout().getLineStart(line);
          int lineEnd = text.getLayout().getLineEnd(line);
          // getLineEnd includes the line break, which is stripped; a line outside the text gives
          // -1.
          len = text.getText().subSequence(lineStart, lineEnd).toString().replaceAll("\n", "").length();
        }
        retobj = new Integer(len);
        break;
      }
      case -2147483390:
      {
        // scroll to a line
        int line = ((Integer)argAL.get(1)).intValue();
        if ((line >= 0) && (line < text.getLineCount()))
        {
          // Scrolling is done on the first child of the wrapping layout, not on the EditText.
          LinearLayout layout = (LinearLayout)findWidgetTag(text, -2147483419).ObjectData;
          int lineTop = text.getLayout().getLineTop(line);
          layout.getChildAt(0).scrollTo(0, lineTop);
        }
        break;
      }
      case -2061826274:
      case -2061826273:
      {
        // cut or copy the selection
        int selStart = Selection.getSelectionStart(text.getText());
        int selEnd = Selection.getSelectionEnd(text.getText());
        // An empty or missing selection does nothing. A backward selection is ordered first,
        // because the selection anchor can lie after the cursor.
        if ((selStart != selEnd) && (selStart != -1) && (selEnd != -1))
        {
          if (selStart > selEnd)
          {
            int tmp = selEnd;
            selEnd = selStart;
            selStart = tmp;
          }
          CharSequence seq = text.getText().subSequence(selStart, selEnd);
          if (method == -2061826274) text.getText().delete(selStart, selEnd);
          HollywoodActivity.mClipboardManager.setText(seq.toString());
        }
        break;
      }
      case -2061826272:
      {
        // paste over the selection, or at the end without one
        int selStart = Selection.getSelectionStart(text.getText());
        int selEnd = Selection.getSelectionEnd(text.getText());
        CharSequence clip = HollywoodActivity.mClipboardManager.getText();
        int from, to;
        // Without a selection the clip is appended; an empty selection inserts at the cursor and a
        // range is replaced.
        if ((selStart != -1) && (selEnd != -1))
        {
          if ((selStart != selEnd) && (selStart > selEnd))
          {
            from = selEnd;
            to = selStart;
          }
          else
          {
            from = selStart;
            to = selEnd;
          }
        }
        else
        {
          from = text.getText().length();
          to = from;
        }
        text.getText().replace(from, to, clip, 0, clip.length());
        break;
      }
      case -2061826264:
      {
        // insert at cursor
        int selStart = text.getSelectionStart();
        // Without a cursor the string is appended.
        int pos = (selStart == -1) ? text.getText().length() : selStart;
        text.getText().insert(pos, (String)argAL.get(1));
        break;
      }
      case -1392508892:
      {
        // clear without notification
        boolean listening = (findWidgetTag(obj, -1392508853) != null);
        MyEditText met = (MyEditText)obj;
        // The watcher is switched off only when it was listening, so clearing raises no change
        // event; the change flag is reset afterwards either way.
        if (listening) met.getTextWatcher().setEnableListener(false);
        met.getText().clear();
        if (listening) met.getTextWatcher().setEnableListener(true);
        met.getTextWatcher().setChangeFlag(false, false);
        break;
      }
      case -1392508890:
      {
        boolean styled = HWTagItem.GetBoolTagItem(hww.CreateTags, -2147483548);
        String str = (String)argAL.get(1);
        int mode = ((Integer)argAL.get(2)).intValue();
        int insPos;
        // 0 = at cursor, 2 = at end, else at start
        if (mode == 0)
        {
          // Without a cursor, mode 0 falls back to the end.
          insPos = text.getSelectionStart();
          if (insPos < 0) insPos = text.getText().length();
        }
        else if (mode == 2) insPos = text.getText().length();
        else insPos = 0;

        setText(text, getText(text, 0, -1, styled, str, insPos), styled, false);
        // The cursor lands after the inserted text: inserting a 3-character string at 4 puts it at
        // 7.
        text.setSelection(insPos + str.length());
        break;
      }
      case -1392508880:
      {
        // ordered selection range, -1/-1 without selection
        int selStart = Selection.getSelectionStart(text.getText());
        int selEnd = Selection.getSelectionEnd(text.getText());
        int start = -1;
        int end;
        if ((selStart != -1) && (selEnd != -1) && (selStart != selEnd))
        {
          if (selStart > selEnd)
          {
            start = selEnd;
            end = selStart;
          }
          else
          {
            start = selStart;
            end = selEnd;
          }
        }
        else end = -1;
        // Returns {start, end}; both are -1 when nothing is selected.
        retobj = new int[] {start, end};
        break;
      }
      case -1392508873:
      {
        boolean styled = HWTagItem.GetBoolTagItem(hww.CreateTags, -2147483548);
        retobj = getText(text, (Integer)argAL.get(1), (Integer)argAL.get(2), styled, null, 0);
        break;
      }
      case -1392508861:
      {
        // character position from column and line
        int lineCount = text.getLineCount();
        int col = ((Integer)argAL.get(1)).intValue();
        int line = ((Integer)argAL.get(2)).intValue();
        int pos = 0;
        for (int i=0; i<lineCount; ++i)
        {
          int lineStart = text.getLayout().getLineStart(i);
          int lineEnd = text.getLayout().getLineEnd(i);
          if (i < line) pos += lineEnd - lineStart;
          else if (i == line)
          {
            pos += col;
            break;
          }
        }
        retobj = new Integer(pos);
        break;
      }
      case -1392508860:
      {
        // line (high word) and column (low word) from character position
        int lineCount = text.getLineCount();
        int pos = ((Integer)argAL.get(1)).intValue();
        int line = 0;
        int col = 0;
        for (int i=0; i<lineCount; ++i)
        {
          int lineStart = text.getLayout().getLineStart(i);
          int lineEnd = text.getLayout().getLineEnd(i);
          if ((pos >= lineStart) && (pos <= lineEnd))
          {
            col = pos - lineStart;
            line = i;
          }
        }
        retobj = new Integer((line << 16) | col);
        break;
      }
    }

    return(retobj);
  }
}
