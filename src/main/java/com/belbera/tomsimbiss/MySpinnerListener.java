/*
 * Turns the item-selected callbacks of spinners into RapaGUI events: one instance serves every
 * spinner, keeps each spinner's last reported position in a weak map, and forwards a call only
 * when the new position differs from the stored one.
 */
package com.belbera.tomsimbiss;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.util.WeakHashMap;

/**
 * Shared touch and item-selected listener of all Cycle.mui spinners. A spinner reports its
 * position again after each layout that follows a new listener or adapter; only a real change
 * of the selected position is sent as an event, whether the user or the code made it.
 */
class MySpinnerListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener
{
	// Last position reported by each spinner; the first report only sets it.
	private WeakHashMap<View,Integer> mPositions = new WeakHashMap<View,Integer>();

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Never consumed, so the spinner still opens its drop-down.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		Integer last = mPositions.put(parent, position);

		// last is unboxed here, so positions are compared by value; a null last marks the
		// spinner's first report, which is never forwarded.
		if (last != null && last != position)
		{
			RapaGUI.doRapaGUIEvent(parent, -2143152248, 0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
