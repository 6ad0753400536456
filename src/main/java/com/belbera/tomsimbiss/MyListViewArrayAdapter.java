/*
 * Backs a multi-column list: each row's entries strings are shown column by column, and each
 * column's behaviour (checkbox, image, hidden, sortable, alignment, sort order) is read from its
 * tag list in mCols. getView builds a row layout once per recycled view and then rebinds values on
 * every call. Sorting keeps mRows ordered by the sort column: setSortColumn and setSortOrder move
 * the arrow in the optional header, sortItems reorders rows through sortCompare, and
 * getSortInsertPos finds where a new row belongs in that order. refreshListView notifies the list
 * unless quiet mode is on.
 */
package com.belbera.tomsimbiss;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MyListViewArrayAdapter extends BaseAdapter {

    private ArrayList<HWListViewRow> mRows;
    /**
     * One tag list per column, indexed the same way as row.entries.
     */
    private ArrayList<ArrayList<HWTagItem>> mCols;

    /**
     * Index of the column the rows are ordered by; setSortColumn draws no arrow for a negative
     * value.
     */
    private int mSortColumn;
    private int mItemStyle;
    private String mFontName;
    private int mFontSize;
    private int mFontStyle;
    /**
     * Native comparator handle; 0 selects the built-in case-insensitive comparison in sortCompare.
     */
    private long mCompareItems;
    /**
     * Optional header row whose child i is the title of column i. While it is null, no arrow is
     * drawn and checkbox columns use wrap-content width.
     */
    private LinearLayout mHeader;
    /**
     * While true, refreshListView skips notifying the list.
     */
    private boolean mIsQuiet;

    public MyListViewArrayAdapter(ArrayList<HWListViewRow> rows, ArrayList<ArrayList<HWTagItem>> cols, int sortColumn, int style, String fontName, int fontSize, int fontStyle) {
        super();

        mRows = rows;
        mCols = cols;
        mSortColumn = sortColumn;
        mItemStyle = style;
        mFontName = fontName;
        mFontSize = fontSize;
        mFontStyle = fontStyle;
        mCompareItems = 0;
    }

    private void eraseArrowFromHeader(int column) {
        TextView textView = ((TextView) mHeader.getChildAt(column));
        // Strips the arrow and the character just before it, which is the space added by
        // setArrowToHeader, so the title plus space plus arrow becomes the bare title again. Both
        // arrow kinds are checked, so either sort order can be removed.
        String header = (String) textView.getText();

        int markerPos = header.indexOf(RapaGUI.ARROW_DOWN);
        if (markerPos != -1) {
            header = header.substring(0, markerPos - 1);  // also the space
        }
        markerPos = header.indexOf(RapaGUI.ARROW_UP);
        if (markerPos != -1) {
            header = header.substring(0, markerPos - 1);  // also the space
        }

        textView.setText(header);
    }

    private void setArrowToHeader(int column, int sortOrder) {
        TextView textView = ((TextView) mHeader.getChildAt(column));
        String header = (String) textView.getText();
        // Order 0 shows the up arrow; any other value shows the down arrow.
        textView.setText(header + " " + (sortOrder == 0 ? RapaGUI.ARROW_UP : RapaGUI.ARROW_DOWN));
    }

    public void changeSortColumn(View view, int column, boolean noEvent) {
        // An unsortable or unchanged column is a no-op, so no re-sort and no event happen.
        if (!isColumnSortable(column)) return;
        if (column == getSortColumn()) return;

        // setSortColumn must run before sortItems, because sortItems reads the sort column.
        setSortColumn(column);
        sortItems();

        refreshListView();

        // When noEvent is true, the change is applied without the title bar event.
        if (!noEvent) {
            // title bar event
            RapaGUI.doRapaGUIEvent(view, -2143106309, 0);
        }
    }

    public int getColumnCount() {
        return mCols.size();
    }

    public ArrayList<ArrayList<HWTagItem>> getColumns() {
        return mCols;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    public String getFontName() {
        return mFontName;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public int getFontStyle() {
        return mFontStyle;
    }

    public LinearLayout getHeader() {
        return mHeader;
    }

    @Override
    public Object getItem(int arg0) {
        return mRows.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    public int getItemStyle() {
        return mItemStyle;
    }

    public ArrayList<HWListViewRow> getRows() {
        return mRows;
    }

    public int getSortColumn() {
        return mSortColumn;
    }

    /**
     * Binary search over mRows, which must already be sorted by the current sort column and order;
     * returns an index from 0 to the row count. Example, ascending rows a, c, e and new row d:
     * middle 1 (c) compares greater, so lower becomes 2; middle 2 (e) compares less, so upper
     * becomes 2; the result is 2, between c and e.
     */
    public int getSortInsertPos(HWListViewRow row) {
        int sortCol = getSortColumn();
        int sortOrder = getSortOrder(sortCol);

        int lowerLimit = 0;
        int upperLimit = mRows.size();

        if (lowerLimit == upperLimit) return lowerLimit;

        // interval-nesting
        while (lowerLimit < upperLimit) {
            int middle = lowerLimit + (upperLimit - lowerLimit) / 2;   // same for even/uneven
            int compare = sortCompare(row, mRows.get(middle), sortCol, sortOrder);
            // On an equal key both limits collapse to middle, which ends the loop and inserts
            // before that equal row.
            if (compare < 0)
                upperLimit = middle; // ignore upper half
            else if (compare > 0)
                lowerLimit = middle + 1; // ignore lower half
            else
                upperLimit = lowerLimit = middle; // found exact position to insert
        }

        return lowerLimit;
    }

    /**
     * Defaults to 0 when the column has no sort order tag.
     */
    public int getSortOrder(int column) {
        // sort order tag
        return HWTagItem.GetTagItem(mCols.get(column), -2147483012, 0);
    }

    public long getSortOrderMN(int column) {
        // sort order callback tag
        HWTagItem tagItem = HWTagItem.FindTagItem(mCols.get(column), -2147483009);
        if (tagItem != null) {
            // The stored object must be a Long, as set through setSortOrderMN; otherwise this cast
            // fails.
            return (Long) tagItem.ObjectData;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HWListViewRow row = mRows.get(position);
        // The layout is only built for a fresh view. A recycled view is reused as it is, so each
        // row is assumed to have the same number of entries and column kinds as the row it was
        // built for.
        if(view == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);

            LinearLayout layout = new LinearLayout(HollywoodActivity.getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(params);

            // Builds one child per entry, so child index i matches column i in the binding loop
            // below.
            for(int i=0; i<row.entries.size(); i++) {    // columns
                ArrayList<HWTagItem> col = mCols.get(i);
                // column alignment tag
                int align = HWTagItem.GetTagItem(col, -2147483470, 0);

                TextView column;
                // checkbox column
                if(HWTagItem.GetBoolTagItem(col, -2147483472)) {
                    CheckedTextView checkedTextView = new CheckedTextView(HollywoodActivity.getContext());

                    LinearLayout layout2 = new LinearLayout(HollywoodActivity.getContext());

                    // Checkbox cells take their width from the matching header title when the
                    // layout is built, or wrap content when there is no header.
                    int width = (mHeader == null ?  ViewGroup.LayoutParams.WRAP_CONTENT : mHeader.getChildAt(i).getWidth());
                    layout2.setOrientation(LinearLayout.HORIZONTAL);

                    TypedValue typedValue = new TypedValue();
                    HollywoodActivity.getContext().getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
                    checkedTextView.setCheckMarkDrawable(typedValue.resourceId);
                    checkedTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    checkedTextView.setGravity(Gravity.CENTER_VERTICAL);

                    layout2.addView(checkedTextView);
                    layout2.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout2.setGravity(Gravity.CENTER_VERTICAL | RapaGUI.mapAlign(align));

                    layout.addView(layout2);
                    column = checkedTextView;
                } else if (HWTagItem.GetBoolTagItem(col, -2147483541)) {
                    // image column
                    ImageView imgCol = new ImageView(HollywoodActivity.getContext());
                    LinearLayout layout2 = new LinearLayout(HollywoodActivity.getContext());
                    layout2.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.gravity = Gravity.CENTER_VERTICAL;

                    imgCol.setLayoutParams(params2);
                    layout2.addView(imgCol);

                    // In an image cell, child 0 is the ImageView and child 1 the TextView, an
                    // order the binding loop relies on.
                    column = new TextView(HollywoodActivity.getContext());

                    params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.weight = 1;
                    params2.gravity = Gravity.CENTER_VERTICAL;
                    column.setLayoutParams(params2);

                    column.setGravity(Gravity.CENTER_VERTICAL | RapaGUI.mapAlign(align));

                    layout2.addView(column);

                    params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.weight = 1;
                    params2.gravity = Gravity.CENTER_VERTICAL;
                    layout2.setLayoutParams(params2);
                    layout2.setGravity(RapaGUI.mapAlign(align));

                    layout.addView(layout2);
                } else {
                    column = new TextView(HollywoodActivity.getContext());

                    // Width 0 with weight 1 splits the remaining width equally among text cells.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.weight = 1;
                    params2.gravity = Gravity.CENTER_VERTICAL;
                    column.setLayoutParams(params2);

                    column.setGravity(Gravity.CENTER_VERTICAL | RapaGUI.mapAlign(align));
                    layout.addView(column);
                }

                // Style 2 uses the theme's normal list item height and text appearance, style 1
                // the small ones; 0 leaves the theme defaults alone.
                if (mItemStyle != 0) {
                    int heightAttr = 0;
                    int appearanceAttr = 0;

                    switch (mItemStyle) {
                        case 2:
                            heightAttr = android.R.attr.listPreferredItemHeight;
                            appearanceAttr = android.R.attr.textAppearanceListItem;
                            break;
                        case 1:
                            heightAttr = android.R.attr.listPreferredItemHeightSmall;
                            appearanceAttr = android.R.attr.textAppearanceListItemSmall;
                            break;
                    }

                    TypedValue typedValue = new TypedValue();

                    HollywoodActivity.getContext().getTheme().resolveAttribute(heightAttr, typedValue, true);
                    int height = TypedValue.complexToDimensionPixelSize(typedValue.data, HollywoodActivity.getContext().getResources().getDisplayMetrics());
                    column.setMinHeight(height);

                    HollywoodActivity.getContext().getTheme().resolveAttribute(appearanceAttr, typedValue, true);
                    column.setTextAppearance(HollywoodActivity.getContext(), typedValue.data);
                }

                // A font is only applied when at least one font setting was given.
                if (mFontName != null || mFontSize != 0 || mFontStyle != 0) {
                    RapaGUI.setFont(column, mFontName, mFontSize, mFontStyle, mFontName == null && mFontStyle == 0, null);
                }
            }

            view = layout;
        }

        // Runs for both new and recycled views, so visibility and content are reset every time.
        for(int i=0; i<row.entries.size(); i++) {
            View lc = ((LinearLayout) view).getChildAt(i);

            // hidden column
            if (HWTagItem.GetBoolTagItem(mCols.get(i), -2147483643)) {
                // Hidden cells still exist as children, so column indexes stay aligned.
                lc.setVisibility(View.GONE);
            } else {
                lc.setVisibility(View.VISIBLE);
                TextView textView;
                if (HWTagItem.GetBoolTagItem(mCols.get(i), -2147483472)) {
                    LinearLayout layout2 = (LinearLayout) lc;
                    // Checkbox entries are two-character flags: char 0 of '1' enables the box and
                    // char 1 of '1' checks it, e.g. "10" is enabled and unchecked. The continue
                    // skips setText, so the flags are never shown as text.
                    CheckedTextView checkedTextView = (CheckedTextView) layout2.getChildAt(0);

                    // set checkbox checked
                    checkedTextView.setChecked(row.entries.get(i).charAt(1) == '1');
                    // enable checkbox
                    checkedTextView.setEnabled(row.entries.get(i).charAt(0) == '1');
                    continue;
                }
                if (HWTagItem.GetBoolTagItem(mCols.get(i), -2147483541)) {
                    LinearLayout layout2 = (LinearLayout) lc;
                    ImageView imageView = (ImageView) layout2.getChildAt(0);
                    textView = (TextView) layout2.getChildAt(1);
                    imageView.setImageDrawable(row.icons.get(i));
                } else {
                    textView = (TextView) lc;
                }

                textView.setText(row.entries.get(i));
            }
        }
        return view;
    }

    public boolean isColumnSortable(int column) {
        return HWTagItem.GetBoolTagItem(mCols.get(column), -2147483469); // sortable tag of the column
    }

    public void refreshListView() {
        // Notifications are held back while quiet; setQuiet(false) sends one afterwards to catch
        // up.
        if(!mIsQuiet) {
            notifyDataSetChanged();
        }
    }

    public void setCompareItems(long compareItems) {
        mCompareItems = compareItems;
    }

    public void setHeader(LinearLayout header) {
        mHeader = header;
    }

    public void setQuiet(boolean quiet) {
        mIsQuiet = quiet;
        if(!quiet) {
            // Leaving quiet mode always notifies, even if nothing changed.
            notifyDataSetChanged();
        }
    }

    public void setSortColumn(int column) {
        if (mHeader != null) {
            // The old arrow is erased while mSortColumn still holds the previous index; reversing
            // these steps would erase from the new column instead.
            if (mSortColumn >= 0)
                eraseArrowFromHeader(mSortColumn);
        }
        mSortColumn = column;
        if (mHeader != null) {
            if (mSortColumn >= 0) {
                int order = getSortOrder(mSortColumn);
                setArrowToHeader(mSortColumn, order);
            }
        }
    }

    public void setSortOrder(int column, int order, boolean noEvent, long callback) {
        // The order tag is stored for any column, including one that is not sorted now, so it
        // takes effect once that column becomes the sort column.
        RapaGUI.addTagItem(mCols.get(column), -2147483012, order);

        // Only the sort column's header shows the arrow, and its rows are reordered.
        if (mHeader != null && getSortColumn() == column) {
            eraseArrowFromHeader(column);
            setArrowToHeader(column, order);
        }

        if (getSortColumn() == column) {
            sortItems();
            refreshListView();
        }

        // The callback runs only when events are wanted and a nonzero callback was given, whether
        // or not the column is the sort column.
        if (!noEvent) {
            if(callback != 0) {
                RapaGUI.runEventCallback(callback, 0);
            }
        }
    }

    public void setSortOrderMN(int column, Object object) {
        RapaGUI.addTagItem(mCols.get(column), -2147483009, object);
    }

    public int sortCompare(HWListViewRow left, HWListViewRow right, final int col, int order) {
        String s1 = left.entries.get(col);
        String s2 = right.entries.get(col);
        // Order 1 swaps the operands to reverse the result; any other order sorts ascending.
        // Example: "apple" against "Banana" is negative for order 0 and positive for order 1.
        if (order == 1) {
            String tmp = s1;
            s1 = s2;
            s2 = tmp;
        }

        if (mCompareItems != 0) {
            // A nonzero handle hands the comparison to native code.
            return RapaGUI.nativeCompareItems(mCompareItems, s1, s2);
        } else {
            return s1.compareToIgnoreCase(s2);
        }
    }

    public void sortItems() {
        final int column = getSortColumn();
        final int order = getSortOrder(column);

        // Collections.sort is stable, so rows with equal keys keep their current relative order.
        Collections.sort(mRows, new Comparator<HWListViewRow>() {
            @Override
            public int compare(HWListViewRow h1, HWListViewRow h2) {
                return sortCompare(h1, h2, column, order);
            }
        });
    }
}
