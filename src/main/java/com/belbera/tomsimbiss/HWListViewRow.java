/*
 * Groups the texts, icons and ids of one list-view row as three lists, stored by reference as
 * given.
 */
package com.belbera.tomsimbiss;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

class HWListViewRow
{
	public ArrayList<String> entries;
	public ArrayList<BitmapDrawable> icons;
	public ArrayList<Integer> ids;

	public HWListViewRow(ArrayList<String> entries, ArrayList<BitmapDrawable> icons, ArrayList<Integer> ids)
	{
		this.entries = entries;
		this.icons = icons;
		this.ids = ids;
	}
}
