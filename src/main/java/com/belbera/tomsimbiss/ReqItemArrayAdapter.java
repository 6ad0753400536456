/*
 * Supplies ReqItem rows to a list. In multi-select mode files get a checkbox layout while folders
 * keep the plain one. The view type keeps recycled rows matched to their layout, and one shared
 * click listener writes checkbox changes back to the item's Selected field.
 */
package com.belbera.tomsimbiss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

class ReqItemArrayAdapter extends ArrayAdapter<ReqItem> {
    private Context mContext;
    private List<ReqItem> mItems;
    private boolean mMultiSelect;
    private View.OnClickListener mListener;

    public ReqItemArrayAdapter(Context context, boolean multiS, List<ReqItem> items) {
        super(context, R.layout.filerequest_row, items);
        this.mContext = context;
        this.mItems = items;
        this.mMultiSelect = multiS;

        // getView stores the row position in the checkbox tag, so this single listener can find
        // the item.
        this.mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                mItems.get(pos).Selected = ((CheckBox) view).isChecked();
            }
        };

    }

    @Override
    public ReqItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        ReqItem item = mItems.get(position);

        // This must agree with the layout chosen in getView and stay below getViewTypeCount, or a
        // recycled row with the wrong layout would be passed back.
        if (!mMultiSelect) return 0;

        return isFolder(item) ? 1 : 0;   // 0 -> file, 1 -> directory
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ReqItem item = mItems.get(position);

        int type = mMultiSelect ? R.layout.filerequest_rowmulti : R.layout.filerequest_row;
        if ((type == R.layout.filerequest_rowmulti) && isFolder(item)) {
            type = R.layout.filerequest_row;
        }

        // Only a new row is inflated. A convertView is reused as it is, because its view type
        // already matches the layout.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(type, null);
        }

        TextView tv1 = row.findViewById(R.id.TextView01);
        TextView tv2 = row.findViewById(R.id.TextView02);
        CheckBox cb1 = row.findViewById(R.id.CheckBox01);

        tv1.setText(item.Name);
        tv2.setText(item.Subtext);

        // Only the multi-select layout contains CheckBox01. The tag and listener are set again
        // each time because recycled rows change position.
        if (cb1 != null) {
            cb1.setChecked(item.Selected);
            cb1.setTag(position);
            cb1.setOnClickListener(mListener);
        }

        return row;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiSelect ? 2 : 1;
    }

    /**
     * Subtext must be non-null, and only the exact strings "Folder" and "Parent Directory" count
     * as folders.
     */
    public boolean isFolder(ReqItem item) {
        return (item.Subtext.equals("Folder") || item.Subtext.equals("Parent Directory"));
    }
}
