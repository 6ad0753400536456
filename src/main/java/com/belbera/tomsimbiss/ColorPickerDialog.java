/*
 * Shows a modal color chooser made of a ColorPickerView and OK and Cancel buttons, and hands the
 * outcome back through HollywoodActivity's static request-result setters. Tapping the wheel's
 * center and pressing OK both go through finishColorPicker, which closes the dialog and stores the
 * color without alpha along with a result code of 1. Cancel stores 0 instead. Each path stores its
 * result before it calls resumeOrWakeup on the activity singleton.
 */
package com.belbera.tomsimbiss;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	private int mInitialColor;
	private String mDlgTitle;
	private Context mContext;
	private View mResultView;
	private ColorPickerView mColorView;

	// closes the picker and reports the chosen color as the request result
	private void finishColorPicker(int color)
	{
		cancel();
		HollywoodActivity.setListRequestResult(color & 0xffffff); // strip alpha from argb
		HollywoodActivity.setSystemRequestResult(1); // ok
		// When a result view was given, it is also updated through RapaGUI.setPopColor with the
		// full color, alpha included.
		if (mResultView != null)
			RapaGUI.setPopColor(mResultView, color, false);
	}

	public ColorPickerDialog(Context context, int initialColor, String title, View resultView)
	{
		super(context);
		mContext = context;
		mInitialColor = initialColor;
		mDlgTitle = title;
		mResultView = resultView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout mainLayout = new LinearLayout(mContext);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mColorView = new ColorPickerView(mContext);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.FILL_PARENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mColorView.setLayoutParams(params);
		mColorView.setInitialColor(mInitialColor);
		// The view reports a color only when a touch that began in the center circle is released
		// there, so this is a second way to confirm besides OK.
		mColorView.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener()
		{
			public void colorChanged(int colour)
			{
				finishColorPicker(colour);
				HollywoodActivity.mSingleton.resumeOrWakeup();
			}
		});

		LinearLayout btLayout = new LinearLayout(mContext);
		btLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button ok = new Button(mContext);
		ok.setText("OK");
		ok.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// getCurrentColor already drops alpha, so the mask in finishColorPicker changes
				// nothing on this path.
				finishColorPicker(mColorView.getCurrentColor());

				HollywoodActivity.mSingleton.resumeOrWakeup();
			}
		});

		btLayout.addView(ok);

		Button cancel = new Button(mContext);
		cancel.setText("Cancel");
		cancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				cancel();
				HollywoodActivity.setSystemRequestResult(0); // cancelled
				HollywoodActivity.mSingleton.resumeOrWakeup();
			}
		});

		btLayout.addView(cancel);

		mainLayout.addView(mColorView);
		mainLayout.addView(btLayout);

		// Adds 4 dp of padding, converted to pixels, on every side of the content.
		int pad = RapaGUI.dpToPx(4);
		mainLayout.setPadding(pad, pad, pad, pad);

		setContentView(mainLayout);
		setTitle(mDlgTitle);
	}
}
