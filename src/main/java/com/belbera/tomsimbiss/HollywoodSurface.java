/*
 * Shows the native Hollywood display on a SurfaceView and passes key, touch, mouse, wheel, sensor
 * and surface lifecycle events to static HollywoodActivity callbacks, each tagged with the mOSD
 * handle that setData stores. surfaceChanged reports new sizes and, outside RapaGUI mode, resumes
 * focus and sensors; surfaceDestroyed pauses sensors and tells the native side. Drag gestures
 * scroll the optional mHorizBar and mVertBar, and onSizeChanged keeps their visible extents
 * current. The mouse button fields persist between onTouch calls, so buttons are reported only
 * when they change.
 */
package com.belbera.tomsimbiss;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

class HollywoodSurface extends SurfaceView implements SurfaceHolder.Callback,
                                                       View.OnKeyListener,
                                                       View.OnTouchListener,
                                                       SensorEventListener
{
    private static final String TAG = "Hollywood";

    /**
     * Touch action codes sent to onNativeTouch by the loop in onTouch.
     */
    private static final int HWTOUCHEVENT_DOWN = 0;
    private static final int HWTOUCHEVENT_UP   = 1;
    private static final int HWTOUCHEVENT_MOVE = 2;

    /**
     * Initialised true and never changed in this class, so the constructor always builds the
     * gesture detector.
     */
    private boolean mUseScrollbars = true;
    private GestureDetector.OnGestureListener mGestureListener;
    private GestureDetector mGestureDetector;

    /**
     * Set by setData; when true, surfaceChanged skips the orientation check and neither surface
     * callback toggles the sensors.
     */
    private boolean mRapaGUIMode;

    // Parameters
    private long mOSD;
    /**
     * Surface size from the latest surfaceChanged, recorded even when that call is skipped; both
     * start at 1.
     */
    public float mWidth;
    public float mHeight;
    /**
     * Size last given to setData or applied by changeHollywoodSize, used to skip layout requests
     * that would change nothing.
     */
    public int mPixelWidth;
    public int mPixelHeight;
    /**
     * Orientation sent with onNativeSurfaceChanged; outside RapaGUI mode it is refreshed on each
     * accepted surface change, and in RapaGUI mode it keeps its last value.
     */
    public int mOrientation;
    /**
     * Optional scroll bars, null unless assigned from outside; gesture scrolls and size changes go
     * only to the bars that are set.
     */
    public MyScrollCanvas mHorizBar;
    public MyScrollCanvas mVertBar;

    // Touch
    private boolean mLeftDown;
    private boolean mRightDown;
    private boolean mMiddleDown;

    // Sensors
    protected Display mDisplay;
    protected SensorManager mSensorManager;


    // Functions

    // Constructor
    public HollywoodSurface(Context context)
    {
        super(context);
        // Routes surfaceCreated, surfaceChanged and surfaceDestroyed to this object.
        getHolder().addCallback(this);
        // Focus lets key events reach onKey; handleResume repeats these steps when the surface
        // comes back.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener(this);
        setOnTouchListener(this);

        // Sensors
        mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        // Initialization of standard values
        mWidth = 1;
        mHeight = 1;

        if (mUseScrollbars)
        {
            mGestureListener = new GestureDetector.SimpleOnGestureListener()
            {
                // Each bar that is set gets both distances; for example, a drag with distanceX 12
                // and distanceY -5 reaches both bars unchanged, and returning true marks the
                // scroll as consumed.
                public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
                {
                    if (mHorizBar != null)
                    {
                        mHorizBar.doScrollBy(distanceX,distanceY,false,true);
                    }

                    if (mVertBar != null)
                    {
                        mVertBar.doScrollBy(distanceX,distanceY,false,true);
                    }

                    return true;
                } // onScroll
            };

            mGestureDetector = new GestureDetector(context,mGestureListener);
        }
    } // HollywoodSurface

    /**
     * Fixes the view at w by h through its LinearLayout parameters, so the parent must be a
     * LinearLayout or the cast fails. Weight 0 keeps the parent from stretching the view. Nothing
     * happens when the size equals the last recorded one.
     */
    public void changeHollywoodSize(int w, int h)
    {
        if (mPixelWidth != w || mPixelHeight != h)
        {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)getLayoutParams();
            layout.width = w;
            layout.height = h;
            layout.weight = 0;
            requestLayout();

            mPixelWidth = w;
            mPixelHeight = h;
        }

    } // changeHollywoodSize

    /**
     * Registers or unregisters this listener for the device's default sensor of the given type,
     * with game-rate delivery when enabled.
     */
    public void enableSensor(int sensor, boolean enabled)
    {
        if (enabled)
        {
            mSensorManager.registerListener(this,mSensorManager.getDefaultSensor(sensor),SensorManager.SENSOR_DELAY_GAME,null);
        } else
        {
            mSensorManager.unregisterListener(this,mSensorManager.getDefaultSensor(sensor));
        }
    } // enableSensor

    public Surface getNativeSurface()
    {
        Surface theSurface = getHolder().getSurface();
        Log.v(TAG,"getNativeSurface(): "+theSurface);
        return theSurface;
    } // getNativeSurface

    public long getOSD()
    {
        return mOSD;
    } // getOSD

    /**
     * Stops accelerometer and gyroscope updates; surfaceDestroyed calls this outside RapaGUI mode.
     */
    public void handlePause()
    {
       enableSensor(Sensor.TYPE_ACCELEROMETER,false);
       enableSensor(Sensor.TYPE_GYROSCOPE,false);
    } // handlePause

    /**
     * Restores focus and listeners, then turns the accelerometer and gyroscope back on;
     * surfaceChanged calls this after each accepted change outside RapaGUI mode.
     */
    public void handleResume()
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener(this);
        setOnTouchListener(this);

        enableSensor(Sensor.TYPE_ACCELEROMETER,true);
        enableSensor(Sensor.TYPE_GYROSCOPE,true);
    } // handleResume

    /**
     * Scroll events from pointer-class sources become wheel events: a negative vertical axis value
     * such as -1.0 sends 1, and any other value sends 0. Other generic events from a mouse tool
     * are sent as a move with button 0 at the pointer position. Everything else goes to the
     * default handling.
     */
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if ((0 != (event.getSource() & InputDevice.SOURCE_CLASS_POINTER))
                && event.getAction() == MotionEvent.ACTION_SCROLL)
        {
            HollywoodActivity.onNativeWheel(event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f ? 1 : 0,mOSD);
            return true;
        } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)
        {
            HollywoodActivity.onNativeMouse(0,(int)event.getX(),(int)event.getY(),0,false,mOSD);
            return true;
        }

        return super.onGenericMotionEvent(event);
    } // onGenericMotionEvent

    // Events
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        Log.v(TAG,"onKey: "+event.getAction()+" "+keyCode);
        // Down and up actions are both forwarded with the meta state; returning false lets the
        // system handle the key as well.
        HollywoodActivity.onNativeKey(event.getAction(),keyCode,event.getMetaState(),mOSD);

        return false; // Pass through to system
    } // onKey

    /**
     * Runs before the input method sees the key. Releasing Back while the soft keyboard is flagged
     * visible clears the flag and tells the native side, and the event still goes to super so the
     * keyboard closes as usual.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        Log.v(TAG,"onKeyPreIme: "+event.getAction()+" "+keyCode);

        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (HollywoodActivity.mKeyboardVisible)
            {
                HollywoodActivity.mKeyboardVisible = false;
                HollywoodActivity.onNativeKeyboardVisible(false);
            }
        }

        return super.onKeyPreIme(keyCode,event);
    } // onKeyPreIme

    public void onSensorChanged(SensorEvent event)
    {
        // Only accelerometer and gyroscope readings are forwarded, as their first three values.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER || event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
        {
            HollywoodActivity.onNativeSensor(event.sensor.getType(),event.values[0],event.values[1],event.values[2],mOSD);
        }
    } // onSensorChanged

    /**
     * Sets each bar's visible extent to the view size minus padding, then calls doScrollBy with
     * zero distances so the bar runs its scroll handling against the new extent.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w,h,oldw,oldh);

        if (mHorizBar != null)
        {
            mHorizBar.mVisibleWidth = getWidth()-getPaddingRight()-getPaddingLeft();
            mHorizBar.doScrollBy(0,0,false,false);
        }

        if (mVertBar != null)
        {
            mVertBar.mVisibleHeight = getHeight()-getPaddingBottom()-getPaddingTop();
            mVertBar.doScrollBy(0,0,false,false);
        }
    } // onSizeChanged

    // Mouse and touch
    public boolean onTouch(View v, MotionEvent event)
    {
        // The gesture detector sees every event first so drags can scroll the bars; the event is
        // still handled below.
        if (mGestureDetector != null)
        {
            mGestureDetector.onTouchEvent(event);
        }

        final int pointerCount = event.getPointerCount();

        // Left button state reported for the primary pointer: 1 = pressed, 0 = released, -1 = moved
        int newMouseAction = 0;

        // ACTION_CANCEL and any other action not listed keep 0, so they read as a release.
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                newMouseAction = 1;
                break;

            case MotionEvent.ACTION_UP:
                newMouseAction = 0;
                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE:
                newMouseAction = -1;
                break;
        }

        // Only events whose source is exactly the mouse take this path; touchscreen and stylus
        // events use the touch branch.
        if (event.getSource() == InputDevice.SOURCE_MOUSE)
        {
            // Button queries need API 21, so on older releases mouse events are consumed without
            // any native call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                final int mX = (int)event.getX(0);
                final int mY = (int)event.getY(0);

                boolean mLeftState = event.isButtonPressed(MotionEvent.BUTTON_PRIMARY);
                boolean mRightState = event.isButtonPressed(MotionEvent.BUTTON_SECONDARY);
                boolean mMiddleState = event.isButtonPressed(MotionEvent.BUTTON_TERTIARY);

                // Example: pressing the left button makes primary true while mLeftDown is false,
                // so 1 is sent and stored. Moves while the button is held send nothing, and the
                // release sends 0.
                if (mLeftState != mLeftDown) // Hollywood left = Android primary
                {
                    HollywoodActivity.onNativeMouse(MotionEvent.BUTTON_PRIMARY,mX,mY,mLeftState ? 1 : 0,false,mOSD);
                    mLeftDown = mLeftState;
                }

                if (mRightState != mRightDown)
                {
                    HollywoodActivity.onNativeMouse(MotionEvent.BUTTON_SECONDARY,mX,mY,mRightState ? 1 : 0,false,mOSD);
                    mRightDown = mRightState;
                }

                if (mMiddleState != mMiddleDown)
                {
                    HollywoodActivity.onNativeMouse(MotionEvent.BUTTON_TERTIARY,mX,mY,mMiddleState ? 1: 0,false,mOSD);
                    mMiddleDown = mMiddleState;
                }
            }
        } else
        {
            // Both start at the pointer that caused the action; the switch then clears whichever
            // does not apply, and -1 matches no pointer index.
            int actionPointerIndexDown = event.getActionIndex();
            int actionPointerIndexUp = event.getActionIndex();

            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                    actionPointerIndexUp = -1;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    actionPointerIndexDown = -1;
                    break;

                // On a first finger down or a last finger up, the only pointer is index 0.
                case MotionEvent.ACTION_DOWN:
                    actionPointerIndexDown = 0;
                    actionPointerIndexUp = -1;
                    break;

                case MotionEvent.ACTION_UP:
                    actionPointerIndexDown = -1;
                    actionPointerIndexUp = 0;
                    break;

                // Plain moves and cancels mark no pointer as going down or up, so every pointer is
                // sent as a move.
                default:
                    actionPointerIndexDown = -1;
                    actionPointerIndexUp = -1;
                    break;
            }

            // The primary pointer also drives the left mouse button
            if (event.getActionMasked() != MotionEvent.ACTION_POINTER_DOWN
                    && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP)
            {
                // The mouse path sends BUTTON_PRIMARY too, so touch and mouse drive the same
                // left button. Secondary finger changes are left out so the left button follows
                // only the first finger.
                HollywoodActivity.onNativeMouse(MotionEvent.BUTTON_PRIMARY,(int)event.getX(0),(int)event.getY(0),newMouseAction,true,mOSD);
            }

            int i = 0;
            int action;

            // Trace: finger A touches (ACTION_DOWN), sending A as down. Finger B touches
            // (ACTION_POINTER_DOWN, index 1), sending A as move and B as down. B lifts
            // (ACTION_POINTER_UP, index 1), sending A as move and B as up.
            while (i < pointerCount)
            {
                if (i == actionPointerIndexUp)
                {
                    action = HWTOUCHEVENT_UP;
                } else if (i == actionPointerIndexDown)
                {
                    action = HWTOUCHEVENT_DOWN;
                } else
                {
                    action = HWTOUCHEVENT_MOVE;
                }

                // Coordinates are truncated to ints. Pressure, size, touch and tool axes and
                // orientation are per pointer, while the down time and event time are shared by
                // the whole event.
                HollywoodActivity.onNativeTouch(action,
                                                (int)event.getX(i),
                                                (int)event.getY(i),
                                                event.getPointerId(i),
                                                event.getPressure(i),
                                                event.getDownTime(),
                                                event.getEventTime(),
                                                event.getSize(i),
                                                event.getTouchMajor(i),
                                                event.getTouchMinor(i),
                                                event.getToolMajor(i),
                                                event.getToolMinor(i),
                                                event.getOrientation(i),
                                                mOSD);

                i++;
            }
        }

        // Always consumed, so the view's default touch handling never runs.
        return true;
    } // onTouch

    public void onAccuracyChanged(Sensor s, int accuracy)
    {
        // n/a
    } // onAccuracyChanged

    /**
     * Stores the initial size, the native handle and the RapaGUI flag; changeHollywoodSize
     * compares against this size, and every native callback uses the handle.
     */
    public void setData(int w, int h, long osd, boolean rg)
    {
        mRapaGUIMode = rg;

        mPixelWidth = w;
        mPixelHeight = h;
        mOSD = osd;
    } // setData

    public void surfaceChanged(SurfaceHolder holder, int fmt, int width, int height)
    {
        Log.v(TAG,"surfaceChanged()");

        // Recorded before any check, so a skipped call still keeps the new size.
        mWidth = width;
        mHeight = height;

        Log.v(TAG,"Got new surface size: "+width+"x"+height);

        // In RapaGUIMode, it's not a full screen window, so never skip
        if (!mRapaGUIMode)
        {
            // If we're expecting a fixed orientation, don't continue if the
            // screen size doesn't match it yet
            int or = HollywoodActivity.mSingleton.getRequestedOrientation();
            boolean doSkip = false;

            // Example: with landscape requested and a 1080 by 1920 surface, width is below height,
            // so the method returns without telling the native side, and a later 1920 by 1080
            // change passes. Any other requested orientation, such as reverse landscape, never
            // skips.
            if (or != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            {
                switch (or)
                {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                        if (mWidth < mHeight)
                        {
                            doSkip = true;
                        }
                        break;

                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                        if (mWidth > mHeight)
                        {
                            doSkip = true;
                        }
                        break;
                }
            }

            if (doSkip)
            {
                Log.v(TAG,"Surface doesn't seem ready. Skipping.");
                return;
            } else
            {
                mOrientation = HollywoodActivity.mSingleton.getCurrentOrientation();
            }
        }

        // Sends the surface size, the device screen size from the activity (queried with true) and
        // the orientation.
        HollywoodActivity.onNativeSurfaceChanged(width,
                                                 height,
                                                 HollywoodActivity.mSingleton.getDeviceScreenWidth(true),
                                                 HollywoodActivity.mSingleton.getDeviceScreenHeight(true),
                                                 mOrientation,
                                                 mOSD);

        if (!mRapaGUIMode)
        {
            // Focus and sensors come back after every accepted change, including the first one.
            handleResume();
        }
    } // surfaceChanged

    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.v(TAG,"surfaceCreated()");
        // Marks the surface for GPU use.
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    } // surfaceCreated

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.v(TAG,"surfaceDestroyed()");

        // Outside RapaGUI mode the sensors stop with the surface; the native side is told in both
        // modes.
        if (!mRapaGUIMode)
        {
            handlePause();
        }

        HollywoodActivity.onNativeSurfaceDestroyed(mOSD);
    } // surfaceDestroyed

} // HollywoodSurface
