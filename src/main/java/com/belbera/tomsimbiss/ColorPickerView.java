/*
 * Draws a hue ring around a filled circle and turns touches into a color choice. Touching outside
 * the center circle picks the color at that angle on the ring and paints the middle with it. A
 * touch that starts in the center draws a halo, and releasing it inside the center reports the
 * middle's color to the listener. The middle's color lives in mCenterPaint, which is both the
 * drawn preview and the value that getCurrentColor returns.
 */
package com.belbera.tomsimbiss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

class ColorPickerView extends View
{
    private ColorPickerDialog.OnColorChangedListener mListener;
    private Paint mPaint;
    private Paint mCenterPaint;
    private int[] mColors;
    /**
     * True while a gesture that began inside the center circle is in progress; it decides whether
     * moves pick colors or only update the halo.
     */
    private boolean mTrackingCenter;
    private boolean mHighlightCenter;

    private int mCenterX;
    private int mCenterY;
    private int mCenterRadius;

     private final static int CENTER_X = 100;
     private final static int CENTER_Y = 100;
     private final static int CENTER_RADIUS = 32;

    public ColorPickerView(Context c)
    {
        super(c);
        initColorPickerView();
    }


    public ColorPickerView(Context c, AttributeSet attrs)
    {
      super(c, attrs);
      initColorPickerView();
    }


    public ColorPickerView(Context c, AttributeSet attrs, int def_style)
    {
      super(c, attrs, def_style);
      initColorPickerView();
    }

    /**
     * Linear blend from s to d by fraction p, rounded; e.g. ave(255, 0, 0.5f) = 255 +
     * round(-127.5) = 128.
     */
    private int ave(int s, int d, float p)
    {
        return s + java.lang.Math.round(p * (d - s));
    }

    private void initColorPickerView()
    {
    	mCenterX = RapaGUI.dpToPx(CENTER_X);
    	mCenterY = RapaGUI.dpToPx(CENTER_Y);
    	mCenterRadius = RapaGUI.dpToPx(CENTER_RADIUS);
    	
        // Seven stops around the ring, with red at both ends so the sweep wraps without a seam.
        mColors = new int[] {
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
            0xFFFFFF00, 0xFFFF0000
        };
        // The gradient is centered at the origin because onDraw translates the canvas before
        // drawing.
        Shader s = new SweepGradient(0, 0, mColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(RapaGUI.dpToPx(32));

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fully transparent until setInitialColor sets an opaque color.
        mCenterPaint.setColor(Color.TRANSPARENT);
        mCenterPaint.setStrokeWidth(RapaGUI.dpToPx(5));
    }

    /**
     * Maps unit in [0,1] onto the stop array: with 7 stops, unit 0.25 gives p = 1.5, so i = 1 and
     * a half-way blend of 0xFFFF00FF and 0xFF0000FF, giving 0xFF8000FF.
     */
    private int interpColor(int colors[], float unit)
    {
        if (unit <= 0)
        {
            return colors[0];
        }

        if (unit >= 1)
        {
            return colors[colors.length - 1];
        }

        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i+1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

   public int getCurrentColor() {
	  return mCenterPaint.getColor() & 0xffffff; // return as rgb
   }

    private static final float PI = 3.1415926f;

    @Override protected void onDraw(Canvas canvas)
    {
        // The radius is pulled in by half the stroke width so the stroke's outer edge meets the
        // view edge; at 100 px with a 32 px stroke, r is 84.
        float r = mCenterX - mPaint.getStrokeWidth() * 0.5f;

        canvas.translate(mCenterX, mCenterX);

        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
        canvas.drawCircle(0, 0, mCenterRadius, mCenterPaint);

        if (mTrackingCenter)
        {
            // setAlpha changes the paint's color, so the color is saved here and restored after
            // the halo is drawn, keeping the selection intact.
            int color = mCenterPaint.getColor();
            mCenterPaint.setStyle(Paint.Style.STROKE);

            if (mHighlightCenter)
            {
                mCenterPaint.setAlpha(0xFF);
            }
            else
            {
                mCenterPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0,
                              mCenterRadius + mCenterPaint.getStrokeWidth(),
                              mCenterPaint);

            mCenterPaint.setStyle(Paint.Style.FILL);
            mCenterPaint.setColor(color);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Fixed size of twice the center offsets, ignoring the measure specs.
        setMeasuredDimension(mCenterX*2, mCenterY*2);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX() - mCenterX;
        float y = event.getY() - mCenterY;
        boolean inCenter = (java.lang.Math.sqrt(x*x + y*y) <= mCenterRadius);

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mTrackingCenter = inCenter;
                // This case has no break after the if, so a down outside the center falls through
                // to the move case and a single tap on the ring already selects a color.
                if (inCenter)
                {
                    mHighlightCenter = true;
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (mTrackingCenter)
                {
                    if (mHighlightCenter != inCenter)
                    {
                        mHighlightCenter = inCenter;
                        invalidate();
                    }
                }
                else
                {
                    // atan2 works with y growing downward: a touch straight below the center gives
                    // PI/2, so unit 0.25, and straight above gives -0.25, shifted to 0.75.
                    float angle = (float)java.lang.Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle/(2*PI);
                    if (unit < 0)
                    {
                        unit += 1;
                    }
                   mCenterPaint.setColor(interpColor(mColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTrackingCenter)
                {
                    if (inCenter)
                    {
                        mListener.colorChanged(mCenterPaint.getColor());
                    }
                    mTrackingCenter = false;    // so we draw w/o halo
                    invalidate();
                }
                break;
        }
        return true;
    }

    
    public void setInitialColor(int c)
    {
        // Alpha is forced to 0xFF so the preview is opaque whatever alpha the caller passes.
        mCenterPaint.setColor(c | 0xff000000);
    }

    public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener l)
    {
        mListener = l;
    }
}
