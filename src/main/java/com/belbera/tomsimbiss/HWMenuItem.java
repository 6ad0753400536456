/*
 * One menu entry with a name, an ID, flags and child entries for a submenu; Image starts null and
 * AndroidID at 0.
 */
package com.belbera.tomsimbiss;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

class HWMenuItem
{
	public BitmapDrawable Image;
	public int AndroidID;
	public String Name;
	public Object ID;
	public int Flags;
	public ArrayList<HWMenuItem> Children;

	HWMenuItem(String name, Object id, ArrayList<HWMenuItem> children, int flags)
	{
		Name = name;
		ID = id;
		Children = children;
		Image = null;
		Flags = flags;
	}
}
