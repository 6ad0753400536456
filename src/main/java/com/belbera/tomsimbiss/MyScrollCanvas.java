/*
 * A View that works in one of two modes: it scrolls a large virtual canvas drawn by native code
 * when a non-zero object pointer is given, and otherwise it acts as a bare one-axis scrollbar.
 * Both modes keep their own clamped position in mScrollX/mScrollY and move the View by the same
 * amount, while the compute* overrides feed the framework scrollbars from the visible and virtual
 * sizes. In canvas mode onSizeChanged takes the visible size from the padded view size, and onDraw
 * paints the back bitmap and reports each new position to native code. In scrollbar mode a
 * position change is sent as a RapaGUI event instead. Touch drags reach doScrollBy through a
 * GestureDetector.
 */
package com.belbera.tomsimbiss;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationTargetException;

class MyScrollCanvas extends View {

    public int mVisibleWidth;
    public int mVisibleHeight;
    public int mVirtWidth;
    public int mVirtHeight;
    private boolean mCanvasMode;
    private boolean mAutoScale;
    private long mObjPtr;
    private boolean mHoriz;
    private Bitmap mBackBM;
    private int mDrawX;
    private int mDrawY;
    private int mScrollBarSize;

    MyScrollCanvas(Context context, int vx, int vy, int px, boolean bars,
                   boolean autoscale, long objptr, boolean horiz, int mini, int maxi, int small, View v) {
        super(context);

        // Canvas mode is chosen only by a non-zero objptr, which is also the handle passed to
        // nativeScrollcanvas.
        mCanvasMode = (objptr != 0);
        mVirtWidth = vx;
        mVirtHeight = vy;
        mAutoScale = autoscale;
        mObjPtr = objptr;
        mHoriz = horiz;

        if (!mCanvasMode) {
            // In scrollbar-only mode only the scrolled axis uses maxi as its range and small as
            // its visible part; the other axis gets a fixed 10 dp.
            if (horiz) {
                mVirtWidth = maxi;
                mVisibleWidth = small;
                mVirtHeight = RapaGUI.dpToPx(10);
            } else {
                mVirtWidth = RapaGUI.dpToPx(10);
                mVirtHeight = maxi;
                mVisibleHeight = small;
            }
        }

        // Canvas mode enables both bars, while scrollbar mode enables only the bar of its own
        // axis.
        if (mCanvasMode || !mHoriz) {
            this.setVerticalScrollBarEnabled(true);
        }

        if (mCanvasMode || mHoriz) {
            this.setHorizontalScrollBarEnabled(true);
        }

        // Scrollbars of a plain View have to be initialized through the hidden framework method
        TypedArray a = context.obtainStyledAttributes(R.styleable.View);
        try {
            View.class.getDeclaredMethod("initializeScrollbars", TypedArray.class).invoke(this, a);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        a.recycle();

        mDetector = new GestureDetector(context, mListener);

        // When bars is false, fading is switched off, so the bars stay drawn instead of hiding
        // after a scroll.
        if (!bars) {
            this.setScrollbarFadingEnabled(false);
        }

        // This is read after the scrollbar setup above, and only the thickness on the mHoriz axis
        // is kept.
        mScrollBarSize = mHoriz ? this.getHorizontalScrollbarHeight() : this.getVerticalScrollbarWidth();

        // A scrollbar starts at its first visible entry mini.
        if (!mCanvasMode) doScrollTo(horiz ? mini : 0, horiz ? 0 : mini, true);
    }

    private GestureDetector mDetector;

    /**
     * Forwards drags to doScrollBy without quiet. distanceX/Y are the previous position minus the
     * current one, so dragging left or up gives positive values and scrolls the content forward.
     */
    private GestureDetector.OnGestureListener mListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            doScrollBy(distanceX, distanceY, false, false);

            return true;
        }
    };
    /**
     * Tracked scroll position, kept within 0..getScrollRange*. The View offset is moved by the
     * same delta, so the two stay equal.
     */
    private int mScrollX;
    private int mScrollY;
    /**
     * -1 never matches a clamped position, so the first onDraw, and the first after a resize,
     * always notifies native code.
     */
    private int mLastPosX = -1;
    private int mLastPosY = -1;

    /**
     * Largest valid offset: the virtual size minus the visible size, never negative. For example,
     * a range of 100 with an extent of 10 gives 90.
     */
    private int getScrollRangeX() {
        int r = computeHorizontalScrollRange();
        int e = computeHorizontalScrollExtent();
        return Math.max(0, r - e);
    }

    private int getScrollRangeY() {
        int r = computeVerticalScrollRange();
        int e = computeVerticalScrollExtent();
        return Math.max(0, r - e);
    }

    /**
     * These overrides size and place the framework scrollbars from the virtual model rather than
     * from content layout. The offset is floored at 0.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        return mVisibleWidth;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return Math.max(0, getScrollX());
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mVirtWidth;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mVisibleHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, getScrollY());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mVirtHeight;
    }

    /**
     * Adds the delta to the tracked position, clamps it, then moves the View by the real change.
     * The compound assignment truncates the float: at 85 with a range of 90, x = 12.7 gives 97,
     * which clamps to 90, so scrollBy moves 5.
     */
    public void doScrollBy(float x, float y, boolean quiet, boolean noinval) {
        int scrollX = mScrollX;
        int scrollY = mScrollY;
        int width = getScrollRangeX();
        int height = getScrollRangeY();

        mScrollX += x;
        mScrollY += y;

        if (mScrollX < 0) mScrollX = 0;
        if (mScrollY < 0) mScrollY = 0;
        if (mScrollX > width) mScrollX = width;
        if (mScrollY > height) mScrollY = height;

        int deltaX = mScrollX - scrollX;
        int deltaY = mScrollY - scrollY;

        // With no movement the bars are woken so the limit shows. If awakenScrollBars issues no
        // redraw, invalidate forces one, unless noinval is set.
        if (deltaX == 0 && deltaY == 0) {
            if (!noinval) {
                if (!awakenScrollBars()) {
                    invalidate();
                }
            }
        } else {
            scrollBy(deltaX, deltaY);

            if (!mCanvasMode && !quiet) {
                RapaGUI.doRapaGUIEvent(this, -2143103822, 0);
            }
        }
    }

    /**
     * Absolute counterpart of doScrollBy. It clamps the target to 0..range and always calls
     * scrollTo. In scrollbar mode every non-quiet call sends the event, even when the position
     * stays the same.
     */
    public void doScrollTo(int destX, int destY, boolean quiet) {
        int width = getScrollRangeX();
        int height = getScrollRangeY();

        mScrollX = destX;
        mScrollY = destY;

        if (mScrollX < 0) {
            mScrollX = 0;
        }
        if (mScrollY < 0) {
            mScrollY = 0;
        }
        if (mScrollX > width) {
            mScrollX = width;
        }
        if (mScrollY > height) {
            mScrollY = height;
        }

        scrollTo(mScrollX, mScrollY);

        if (!mCanvasMode && !quiet) {
            RapaGUI.doRapaGUIEvent(this, -2143103822, 0);
        }
    }

    /**
     * These report the total and visible size of the mHoriz axis. In scrollbar mode they are the
     * constructor's maxi and small.
     */
    public int getMUIEntries() {
        return mHoriz ? mVirtWidth : mVirtHeight;
    }

    public int getMUIVisible() {
        return mHoriz ? mVisibleWidth : mVisibleHeight;
    }

    public int getScrollbarSize() {
        return mScrollBarSize;
    }

    public boolean isAutoScale() {
        return mAutoScale;
    }

    public boolean isHoriz() {
        return mHoriz;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCanvasMode) {
            int virtX = mVirtWidth;
            int virtY = mVirtHeight;
            int visibleX = mVisibleWidth;
            int visibleY = mVisibleHeight;
            // The pixel offsets drive the change check, and they are passed alongside the logical
            // values.
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            int logScrollX = scrollX;
            int logScrollY = scrollY;

            if (mAutoScale) {
                // Visible and virtual dimensions of the canvas are in dp
                visibleX = RapaGUI.pxToDp(mVisibleWidth);
                visibleY = RapaGUI.pxToDp(mVisibleHeight);
                virtX = RapaGUI.pxToDp(virtX);
                virtY = RapaGUI.pxToDp(virtY);

                // The scroll position is passed on in dp as well
                logScrollX = RapaGUI.pxToDp(scrollX);
                logScrollY = RapaGUI.pxToDp(scrollY);
            }

            // The canvas is already translated by the scroll offset, so mDrawX/mDrawY are content
            // coordinates. The whole bitmap is stretched to the visible pixel size.
            if (mBackBM != null) {
                canvas.drawBitmap(mBackBM, null, new Rect(mDrawX, mDrawY, mDrawX + mVisibleWidth, mDrawY + mVisibleHeight), null);
            }

            // Native code is told only when the position differs from the last report, not on
            // every redraw.
            if (scrollX != mLastPosX || scrollY != mLastPosY) {
                // The area passed is always the full visible rectangle from 0,0, in the same units
                // as the other logical sizes.
                RapaGUI.nativeScrollcanvas(mObjPtr, scrollX, scrollY, logScrollX, logScrollY,
                        virtX, virtY, visibleX, visibleY, 0, 0, visibleX, visibleY);
                mLastPosX = scrollX;
                mLastPosY = scrollY;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mCanvasMode) {
            // The visible size excludes padding. doScrollBy(0,0) re-clamps the position to the new
            // range, and resetting the last position makes the next onDraw send the new sizes.
            mVisibleWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            mVisibleHeight = getHeight() - getPaddingBottom() - getPaddingTop();

            doScrollBy(0, 0, false, false);

            mLastPosX = -1;
            mLastPosY = -1;

            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the whole gesture after the
        // first touch.
        mDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Takes ownership of bm and recycles the previous bitmap. Alpha is switched off, so the bitmap
     * is drawn opaque.
     */
    public void setBackBitmap(int newpx, int newpy, Bitmap bm) {
        if (mBackBM != null) {
            mBackBM.recycle();
        }

        bm.setHasAlpha(false);
        mBackBM = bm;

        mDrawX = newpx;
        mDrawY = newpy;

        invalidate();
    }

}
