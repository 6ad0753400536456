/*
 * Holds one display's views and window settings: its root and Hollywood views, titles, title bar,
 * options menu, full-screen and imm mode flags, and its menu items.
 */
package com.belbera.tomsimbiss;

import android.view.View;

import java.util.ArrayList;

class HWDisplay
{
	public View RootView;
	public View HollywoodView;
	public String Title;
	public String SubTitle;
	public boolean HideTitleBar;
	public boolean FullScreen;
	public boolean HideOptionsMenu;
	public int ImmMode;
	public boolean NoCyclerMenu;
	public boolean UserCloseWindow;
	public ArrayList<HWMenuItem> MenuItems;
	public Long OSD;

	HWDisplay(View root, View hollywood, String title, String subtitle, boolean hidetitle, boolean hideoptions, boolean fullscr, int imm, boolean nocycler, ArrayList<HWMenuItem> items, long osd)
	{
		RootView = root;
		HollywoodView = hollywood;
		Title = title;
		SubTitle = subtitle;
		HideTitleBar = hidetitle;
		HideOptionsMenu = hideoptions;
		FullScreen = fullscr;
		ImmMode = imm;
		NoCyclerMenu = nocycler;
		// Not a constructor argument; each new display starts with this flag false.
		UserCloseWindow = false;
		MenuItems = items;
		OSD = Long.valueOf(osd);
	}
}
