/*
 * Tag-value pair with an int and an object payload, plus static lookups over lists of them. Each
 * lookup scans the list from the front and returns the first item whose Tag matches, so later
 * duplicates are never seen. When none matches, it returns null, false, 0 or the caller's default.
 */
package com.belbera.tomsimbiss;

import java.util.ArrayList;

class HWTagItem
{
	public int Tag;
	public int Data;
	public Object ObjectData;
	public int IgnoreCount;

	HWTagItem(int theTag, int theData, Object theObjectData)
	{
		Tag = theTag;
		Data = theData;
		ObjectData = theObjectData;
		IgnoreCount = 0;
	}

	/**
	 * True if any item carries the tag, whatever its data.
	 */
	public static boolean HaveTagItem(ArrayList<HWTagItem> tagList, int theTag)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return true;
			}
		}
		return false;
	}

	public static HWTagItem FindTagItem(ArrayList<HWTagItem> tagList, int theTag)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return tag;
			}
		}
		return null;
	}

	/**
	 * With no matching item, GetTagItem(list, t, 7) returns 7; the two-argument form below returns
	 * 0 instead.
	 */
	public static int GetTagItem(ArrayList<HWTagItem> tagList, int theTag, int theDefault)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return tag.Data;
			}
		}
		return theDefault;
	}

	public static int GetTagItem(ArrayList<HWTagItem> tagList, int theTag)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return tag.Data;
			}
		}
		return 0;
	}

	/**
	 * Any nonzero Data counts as true, for example 2 or -1.
	 */
	public static boolean GetBoolTagItem(ArrayList<HWTagItem> tagList, int theTag)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return tag.Data != 0;
			}
		}
		return false;
	}

	public static boolean GetBoolTagItem(ArrayList<HWTagItem> tagList, int theTag, boolean theDefault)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return tag.Data != 0;
			}
		}
		return theDefault;
	}

	/**
	 * Casts ObjectData to String, so a match holding another type throws ClassCastException, and a
	 * match holding null returns null just like no match.
	 */
	public static String GetStringTagItem(ArrayList<HWTagItem> tagList, int theTag)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return (String) tag.ObjectData;
			}
		}
		return null;
	}

	public static Object GetObjectTagItem(ArrayList<HWTagItem> tagList, int theTag)
	{
		int i;
		HWTagItem tag;

		for (i = 0; i < tagList.size(); i++)
		{
			tag = tagList.get(i);

			if (tag.Tag == theTag)
			{
				return tag.ObjectData;
			}
		}
		return null;
	}
}
